package com.oblera.pulse.tracker.internal.di;

/**
 * A Provider that calls create() once, on the first get(), and returns that instance afterwards.
 */
public abstract class SingletonProvider<T> implements Provider<T> {
    private T instance;

    protected abstract T create();

    @Override
    public synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
