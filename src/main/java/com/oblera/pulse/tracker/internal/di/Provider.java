package com.oblera.pulse.tracker.internal.di;

/**
 * Supplies an instance of T; the DI modules hand these out instead of the objects themselves.
 */
public interface Provider<T> {
    T get();
}
