package com.oblera.pulse.tracker.environment;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("SameParameterValue")
public final class ConfigurationOptions {
    /**
     * This configuration options enables HTTP request logging for debugging purposes.
     */
    @Deprecated
    public static final String ENABLE_HTTP_LOGGING = "enable_http_logging";
    @Deprecated
    public static final boolean ENABLE_HTTP_LOGGING_VALUE = false;

    /**
     * The minimum interval between dispatches to Oblera CIS, in milliseconds.
     */
    public static final String INTERVAL_BETWEEN_DISPATCHES = "interval_between_dispatches";
    public static final long INTERVAL_BETWEEN_DISPATCHES_VALUE = 120000;

    /**
     * The specific URL to use for Oblera CIS collection.
     */
    public static final String CIS_URL = "cis_url";
    public static final String CIS_URL_VALUE = null;

    /**
     * The specific URL to use for data collection.
     */
    public static final String DATA_COLLECTOR_URL = "data_collector_url";
    public static final String DATA_COLLECTOR_URL_VALUE = null;

    /**
     * The specific URL to use for configuration retrieval.
     */
    public static final String CONFIGURATION_URL = "configuration_url";
    public static final String CONFIGURATION_URL_VALUE = null;

    /**
     * The name to use for configuration retrieval.
     */
    public static final String CONFIGURATION_NAME = "configuration_name";
    public static final String CONFIGURATION_NAME_VALUE = "default";

    /**
     * The name to use for the database.
     */
    public static final String DATABASE_NAME = "database_name";
    public static final String DATABASE_NAME_VALUE = "PulseDatabase";

    /**
     * Enables advanced testing with chaos functionality.
     */
    public static final String ENABLE_ADVANCED_TESTING = "enable_advanced_testing";
    public static final boolean ENABLE_ADVANCED_TESTING_VALUE = false;

    /**
     * Delays the Pulse database setup.
     */
    @Deprecated
    public static final String PREPARATION_DELAY = "preparation_delay";
    @Deprecated
    public static final long PREPARATION_DELAY_VALUE = 30000;

    /**
     * The base delay when using exponential backoff and retry when data collection fails.
     */
    public static final String NETWORK_BACKOFF_BASE_DELAY = "network_backoff_base_delay";
    public static final long NETWORK_BACKOFF_BASE_DELAY_VALUE = 20000;

    /**
     * Jitter the exponential backoff function when data collection fails.
     */
    public static final String NETWORK_BACKOFF_ADD_JITTER = "network_backoff_add_jitter";
    public static final boolean NETWORK_BACKOFF_ADD_JITTER_VALUE = true;

    private ConfigurationOptions() {}

    static Map<String, Object> createDefault() {
        final Map<String, Object> options = new HashMap<>();

        options.put(ENABLE_HTTP_LOGGING, ENABLE_HTTP_LOGGING_VALUE);
        options.put(INTERVAL_BETWEEN_DISPATCHES, INTERVAL_BETWEEN_DISPATCHES_VALUE);
        options.put(CIS_URL, CIS_URL_VALUE);
        options.put(DATA_COLLECTOR_URL, DATA_COLLECTOR_URL_VALUE);
        options.put(CONFIGURATION_URL, CONFIGURATION_URL_VALUE);
        options.put(CONFIGURATION_NAME, CONFIGURATION_NAME_VALUE);
        options.put(DATABASE_NAME, DATABASE_NAME_VALUE);
        options.put(ENABLE_ADVANCED_TESTING, ENABLE_ADVANCED_TESTING_VALUE);
        options.put(NETWORK_BACKOFF_BASE_DELAY, NETWORK_BACKOFF_BASE_DELAY_VALUE);
        options.put(NETWORK_BACKOFF_ADD_JITTER, NETWORK_BACKOFF_ADD_JITTER_VALUE);

        return options;
    }
}
