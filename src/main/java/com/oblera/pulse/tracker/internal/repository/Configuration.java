/*
 * Holds the tracker's stored configuration as a single database row whose key is forced to 0. It
 * carries the config and event endpoints, a minimum version and a refresh interval. The DAO writes
 * and reads it by that fixed key, so each save overwrites the previous one. DEFAULT provides
 * values to use when nothing has been stored.
 */
package com.oblera.pulse.tracker.internal.repository;

import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

/**
 * DB entity used to store the Tracker configuration.
 *
 * Tracker only cares about storing the most recent configuration, hence the single row data model.
 */
public class Configuration {
    static final String TABLE_NAME = "Configuration";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_CIS = "cis";
    static final String COLUMN_DATA_COLLECTOR = "data_collector";
    static final String COLUMN_MIN_VERSION = "min_version";
    static final String COLUMN_CIS_REFRESH_INTERVAL = "cis_refresh_interval";


    /**
     * Always 0, so every saved configuration targets the same table row.
     */
    final long id;
    public final String cis;
    public final String datacollector;
    public final Integer minVersion;

    /** A timeout in milliseconds after which CIS should be asked for updated configuration. */
    public final Integer cisRefreshInterval;

    /**
     * The refresh interval is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    public static final Configuration DEFAULT =
        new Configuration("https://config.example/", "https://events.example/", 1, 30 * 60 * 1000);

    Configuration(long id, String cis, String datacollector, Integer minVersion, Integer cisRefreshInterval) {
        // Any id other than 0L fails this check. That includes a value read back from a row that
        // was written with a different key.
        AssertionUtils.assertEquals("ID must be always 0L, was: " + id, 0L, id);
        // Stores 0L rather than the argument, so the key stays fixed even if the assertion does
        // not stop construction.
        this.id = 0L;
        this.cis = cis;
        this.datacollector = datacollector;
        this.minVersion = minVersion;
        this.cisRefreshInterval = cisRefreshInterval;
    }

    /**
     * Public entry point; callers cannot supply an id, so the single-row rule holds for every
     * instance they create.
     */
    public Configuration(String cis, String datacollector, Integer minVersion, Integer cisRefreshInterval) {
        this(0L, cis, datacollector, minVersion, cisRefreshInterval);
    }

    /**
     * Compares the four settings but not id. Since id is always 0, this equals the full-row
     * comparison, and any field may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Configuration that = (Configuration) o;

        if (cis != null ? !cis.equals(that.cis) : that.cis != null) return false;
        if (datacollector != null ? !datacollector.equals(that.datacollector) : that.datacollector != null)
            return false;
        if (minVersion != null ? !minVersion.equals(that.minVersion) : that.minVersion != null)
            return false;
        return cisRefreshInterval != null ? cisRefreshInterval.equals(that.cisRefreshInterval) : that.cisRefreshInterval == null;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with null counted as 0, so equal configurations
        // hash equally.
        int result = cis != null ? cis.hashCode() : 0;
        result = 31 * result + (datacollector != null ? datacollector.hashCode() : 0);
        result = 31 * result + (minVersion != null ? minVersion.hashCode() : 0);
        result = 31 * result + (cisRefreshInterval != null ? cisRefreshInterval.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Configuration{" +
            "cis='" + cis + '\'' +
            ", datacollector='" + datacollector + '\'' +
            ", minVersion=" + minVersion +
            ", cisRefreshInterval=" + cisRefreshInterval +
            '}';
    }
}
