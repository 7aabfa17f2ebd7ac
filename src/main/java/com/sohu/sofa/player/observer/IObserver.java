package com.sohu.sofa.player.observer;

/**
 * description: 观察者
 * <p/>
 */
public interface IObserver {
}
