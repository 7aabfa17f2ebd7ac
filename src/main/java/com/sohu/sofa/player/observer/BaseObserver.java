/*
 * Declares an empty abstract class with no members, usable only as a supertype.
 */
package com.sohu.sofa.player.observer;

public abstract class BaseObserver {
}
