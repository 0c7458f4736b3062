package com.google.gson.internal;

/**
 * Holds what a callback works on: b.
 */
public final class c_2 {

    public final Object b;

    public c_2(Object b) {
        this.b = b;
    }
}
