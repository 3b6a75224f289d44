/*
 * Runs at most one configuration download per instance. configure() either notifies listeners at
 * once when no URL is known, or starts a NetworkTask whose callback stores the result through
 * ConfigurationDao and then notifies. isConfigured is set only by notifyListeners, and it lets
 * listeners added afterwards be called immediately.
 */
package com.oblera.pulse.tracker.internal.config;

import android.util.Log;

import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.repository.Configuration;
import com.oblera.pulse.tracker.internal.repository.ConfigurationDao;
import com.oblera.pulse.tracker.internal.utils.SafeList;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

/**
 * Manages Configuration. It delegates the download to a NetworkTask, saves the downloaded Configuration and tells
 * listeners when it has been configured.
 */
public class ConfigurationManager {
    private final Provider<String> baseUrlProvider;
    private final NetworkTaskFactory networkTaskFactory;
    private final ConfigurationDao configurationDao;
    private final SafeList<Listener> listeners;

    private boolean isConfigured;
    /**
     * Never reset to null, so once a task has been created, later configure() calls return early,
     * even before the task finishes.
     */
    private NetworkTask networkTask;

    ConfigurationManager(Provider<String> baseUrlProvider, NetworkTaskFactory networkTaskFactory,
            ConfigurationDao configurationDao)
    {
        this.baseUrlProvider = baseUrlProvider;
        this.networkTaskFactory = networkTaskFactory;
        this.configurationDao = configurationDao;
        this.listeners = new SafeList<Listener>();
    }

    public void addAndInvokeListener(Listener listener) {
        listeners.add(listener);

        // A listener added after configuration would otherwise never hear of it, since configure()
        // returns early from then on and will not notify again.
        if (isConfigured) {
            listener.onConfigured();
        }
    }

    /**
     * Starts the networkTask unless it is already running or configuration is done, and calls notifyListeners() when
     * finished. Without a URL, listeners are notified right away.
     */
    public void configure() {
        if (networkTask != null) return;
        if (isConfigured) return;
        if (TextUtils.isEmpty(baseUrlProvider.get())) {
            // Any exception from logging is swallowed so that listeners are still notified below.
            try {
                Log.w("PULSE", "Configuration routine disabled because URL unknown.");
            } catch (Exception e) {
                // Logging failures are ignored.
            }
            notifyListeners();
        } else {
            networkTask = networkTaskFactory.create(new NetworkTask.Callback() {
                @Override
                public void onConfigurationDownloaded(Configuration configuration) {
                    // The configuration is stored before notifying, so listeners reacting to
                    // onConfigured can read it from the DAO.
                    saveConfiguration(configuration);
                    notifyListeners();
                }
            });
            networkTask.start();
        }
    }

    void notifyListeners() {
        isConfigured = true;
        for (Listener listener : listeners) {
            listener.onConfigured();
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    void saveConfiguration(Configuration configuration) {
        configurationDao.insert(configuration);
    }

    public interface Listener {
        void onConfigured();
    }

}
