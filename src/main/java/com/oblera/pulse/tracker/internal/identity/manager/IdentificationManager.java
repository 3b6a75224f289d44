/*
 * Starts identification whenever configuration arrives or changes, provided a CIS URL is known.
 * Each setup builds a new processor and a source bound to it, then calls offerNext on the source.
 * When the processor reports completion, every registered listener is told to re-read the
 * database.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import android.util.Log;

import com.oblera.pulse.tracker.internal.config.ConfigurationManager;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.utils.SafeList;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

/**
 * Coordinates the process of identification (getting the user / environment ID and the JWE)
 */
public class IdentificationManager {

	private final Provider<String> cisUrlProvider;
	private final ConfigurationManager configurationManager;
	/**
	 * Replaced on each setup that finds a URL; an empty URL leaves the previous processor and
	 * source in place.
	 */
	private Processor processor;
	private Source source;
	private final SourceFactory sourceFactory;
	private final ProcessorFactory processorFactory;
	private final SafeList<IdentificationManager.Listener> listeners;

	IdentificationManager(
			ConfigurationManager configurationManager,
			Provider<String> cisUrlProvider,
			ProcessorFactory processorFactory,
			SourceFactory sourceFactory) {
		this.configurationManager = configurationManager;
		this.cisUrlProvider = cisUrlProvider;
		this.sourceFactory = sourceFactory;
		this.processorFactory = processorFactory;
		this.listeners = new SafeList<>();

		configurationManager.addAndInvokeListener(new ConfigurationManager.Listener() {
			@Override
			public void onConfigured() {
				setup();
			}
		});
	}

	public interface Listener {
		/**
		 * Called whenever identification is processed to update LiveData.
		 * Listeners should check the database to know the new values.
		 */
		void onIdentificationDone();
	}

	public void addListener(IdentificationManager.Listener listener) {
		listeners.add(listener);
	}

	void invokeListeners() {
		for (IdentificationManager.Listener listener : this.listeners) {
			listener.onIdentificationDone();
		}
	}

	public void removeListener(IdentificationManager.Listener listener) {
		listeners.remove(listener);
	}

	void setup() {
		// The URL is fetched from the provider on every setup, so a configuration that supplies it
		// later enables identification.
		if (TextUtils.isEmpty(cisUrlProvider.get())) {
			// Any failure from Log is swallowed, so setup still returns quietly.
			try {
				Log.w("PULSE", "Identification routine disabled because URL unknown.");
			} catch (Exception ignored) {
				// logging failures are ignored
			}
			return;
		}
		this.processor = processorFactory.create(new Listener() {
			@Override
			public void onIdentificationDone() {
				invokeListeners();
			}
		});
		// The source is created after the processor because it takes it, and offerNext runs only
		// once both fields are set.
		this.source = sourceFactory.create(processor);
		this.source.offerNext();
	}
}
