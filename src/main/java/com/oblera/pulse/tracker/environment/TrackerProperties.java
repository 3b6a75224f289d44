package com.oblera.pulse.tracker.environment;

/**
 * Facts about this tracker SDK, sent in every event and in the User-Agent.
 */
public class TrackerProperties {
    private static final String NAME = "Pulse Android SDK";
    private static final String TYPE = "Android";
    private static final String VERSION_NAME = "5.0.0";
    private static final int VERSION_CODE = 500;

    TrackerProperties() {
    }

    public String getName() {
        return NAME;
    }

    public String getType() {
        return TYPE;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }

    public String getVersionCode() {
        return Integer.toString(VERSION_CODE);
    }
}
