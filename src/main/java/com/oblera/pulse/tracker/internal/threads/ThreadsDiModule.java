/*
 * The threads are created through the SingletonProvider fields rather than in the constructor, so
 * a thread starts only when its provider first builds the wrapper.
 */
package com.oblera.pulse.tracker.internal.threads;

import android.os.HandlerThread;

import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;

/**
 * The two worker threads of the tracker: the business thread runs identification, dispatch and
 * network tasks; the client thread stores what callers put in.
 */
public class ThreadsDiModule {

    final Provider<HandlerWrapper> businessThreadHandlerProvider = new SingletonProvider<HandlerWrapper>() {
        @Override
        protected HandlerWrapper create() {
            return createThreadHandler("PulseBusinessThread");
        }
    };

    final Provider<HandlerWrapper> clientThreadHandlerProvider = new SingletonProvider<HandlerWrapper>() {
        @Override
        protected HandlerWrapper create() {
            return createThreadHandler("PulseClientThread");
        }
    };

    /**
     * start must come before getLooper, because getLooper waits until the started thread has
     * prepared its looper and returns null for a thread that was never started.
     */
    HandlerWrapper createThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return HandlerWrapper.create(thread.getLooper());
    }

    public HandlerWrapper provideBusinessThreadHandler() {
        return businessThreadHandlerProvider.get();
    }

    public HandlerWrapper provideClientThreadHandler() {
        return clientThreadHandlerProvider.get();
    }
}
