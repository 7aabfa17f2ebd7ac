/*
 * Declares five no-argument request methods, which Dispatcher implements with empty bodies.
 */
package com.sohu.sofa.player.dispatcher;

/**
 * description: 请求
 * <p/>
 */
public interface IRequest {

    void requestStart();

    void requestResume();

    void requestPause();

    void requestStop();

    void requestRelease();
}
