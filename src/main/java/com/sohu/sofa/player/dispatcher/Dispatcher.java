/*
 * Implements both IRequest and ICallback with every method body empty, so calling any of its nine
 * methods changes no state and has no effect.
 */
package com.sohu.sofa.player.dispatcher;

/**
 * description: 分发器
 * <p/>
 */
public class Dispatcher implements IRequest, ICallback {

    @Override
    public void onBufferBegin() {

    }

    @Override
    public void onBufferEnd() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void requestStart() {

    }

    @Override
    public void requestResume() {

    }

    @Override
    public void requestPause() {

    }

    @Override
    public void requestStop() {

    }

    @Override
    public void requestRelease() {

    }
}
