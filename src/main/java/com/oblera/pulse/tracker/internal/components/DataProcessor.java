package com.oblera.pulse.tracker.internal.components;

/**
 * Processes items supplied by a DataSource, one at a time.
 */
public abstract class DataProcessor<T> {
    private DataSource.Token token;

    /**
     * Used by DataSource to process data it has retrieved.
     */
    void processData(DataSource.Token token, T data) {
        this.token = token;
        process(data);
    }

    /**
     * Instructs instance to offer DataSource the next piece of data it has retrieved.
     */
    protected final void requestNewItem() {
        if (token != null) {
            DataSource.Token localToken = token;
            // Cleared before proceeding, so a second call for the same item does nothing until
            // processData hands over the token again.
            token = null;
            localToken.proceedToNext();
        }
    }

    protected DataProcessor() {
    }

    /* Called when this DataProcessor receives data to process from DataSource. */
    protected abstract void process(T data);
}
