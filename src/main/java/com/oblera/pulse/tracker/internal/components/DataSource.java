package com.oblera.pulse.tracker.internal.components;

import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

/**
 * DataSource and DataProcessor together process data one item at a time. DataSource retrieves an item and posts it,
 * together with its Token, to the DataProcessor on the handler's thread. When DataProcessor finishes processing the
 * item, it calls requestNewItem(), which uses Token.proceedToNext() to make DataSource offer the next item.
 */
public abstract class DataSource<T> {
    private final HandlerWrapper handler;
    private final DataProcessor<T> dataProcessor;
    private final Token token;
    private final Runnable dispatchDataRunnable;

    private T item;

    protected DataSource(HandlerWrapper handler, DataProcessor<T> dataProcessor) {
        this.handler = handler;
        this.dataProcessor = dataProcessor;
        this.dispatchDataRunnable = new DispatchDataRunnable();
        this.token = new Token();
    }

    void clear() {
        // Dropping the queued dispatch first keeps it from running later with a null item, which
        // dispatchData asserts against.
        handler.removeCallbacks(dispatchDataRunnable);
        this.item = null;
    }

    void dispatchData() {
        AssertionUtils.assertNotNull("Attempted to dispatch null to DataProcessor.", item);
        dataProcessor.processData(token, item);
    }

    /* Call this method when a new piece of data is available, it will be consumed in the "near" future. */
    public final void offerNext() {
        // A non-null item is still queued or being processed; returning here keeps only one item
        // in flight at a time.
        if (item != null) return;
        item = retrieveData();
        if (item == null) return;
        handler.post(dispatchDataRunnable);
    }

    /* Should supply data on demand; null means that nothing is available. */
    protected abstract T retrieveData();


    class Token {
        void proceedToNext() {
            // clear() must come first, because offerNext() returns early while the previous item
            // is still set.
            DataSource.this.clear();
            DataSource.this.offerNext();
        }
    }

    class DispatchDataRunnable implements Runnable {
        @Override
        public void run() {
            DataSource.this.dispatchData();
        }
    }

}
