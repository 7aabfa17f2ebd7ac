/*
 * Declares four no-argument notification methods, which Dispatcher implements with empty bodies.
 */
package com.sohu.sofa.player.dispatcher;

/**
 * description: 回调接口
 * <p/>
 */
public interface ICallback {

    void onBufferBegin();

    void onBufferEnd();

    void onFirstFrame();

    void onComplete();

}
