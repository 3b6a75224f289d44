package com.oblera.pulse.tracker.internal.event.dispatcher;

import android.util.Log;

import com.oblera.pulse.tracker.internal.config.ConfigurationManager;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

/**
 * Coordinates sending stored events to the data collector, once configuration is done.
 */
public class DispatchManager {

    private final ConfigurationManager configurationManager;
    private final Provider<String> dataCollectorUrlProvider;
    private final ProcessorFactory processorFactory;
    private final SourceFactory sourceFactory;
    private Processor processor;
    private Source source;

    DispatchManager(
            ConfigurationManager configurationManager,
            Provider<String> dataCollectorUrlProvider,
            ProcessorFactory processorFactory,
            SourceFactory sourceFactory) {
        this.configurationManager = configurationManager;
        this.dataCollectorUrlProvider = dataCollectorUrlProvider;
        this.processorFactory = processorFactory;
        this.sourceFactory = sourceFactory;

        configurationManager.addAndInvokeListener(new ConfigurationManager.Listener() {
            @Override
            public void onConfigured() {
                setup();
            }
        });
    }

    interface Listener {
        /**
         * Called when the events of an identity have been dealt with.
         */
        void onDispatchDone();
    }

    void setup() {
        // Retrofit rejects an empty base URL, so dispatch stays off until a URL is known.
        if (TextUtils.isEmpty(dataCollectorUrlProvider.get())) {
            try {
                Log.w("PULSE", "Dispatch routine disabled because URL unknown.");
            } catch (Exception ignored) {
                // logging failures are ignored
            }
            return;
        }
        this.processor = processorFactory.create(new Listener() {
            @Override
            public void onDispatchDone() {
                try {
                    Log.d("PULSE", "Dispatch done.");
                } catch (Exception ignored) {
                    // logging failures are ignored
                }
            }
        });
        this.source = sourceFactory.create(processor);
        this.source.offerNext();
    }
}
