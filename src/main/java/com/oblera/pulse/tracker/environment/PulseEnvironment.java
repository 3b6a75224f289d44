/*
 * Holds the tracker's fixed configuration, built once from a Builder. The constructor takes the
 * builder's context, client id, URL, options and interceptors, fixes the organization and deploy
 * stage, and creates the property objects and the location and advertising id providers. The
 * getters then return those values unchanged, with two exceptions. Location and advertising id are
 * asked of their providers on each call. The LiveData getters return static fields of
 * LiveDataHolder, which every environment shares.
 */
package com.oblera.pulse.tracker.environment;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Everything a tracker knows about the app, the device and its own settings. Made with {@link Builder}.
 */
public class PulseEnvironment {
    /**
     * Every environment gets this organization, because no builder method changes it; it is also
     * passed on to ApplicationProperties.
     */
    private static final String DEFAULT_ORGANIZATION = "oblera";

    private final Context applicationContext;
    private final String configurationUrl;
    private final String organization;
    private final String deployStage;
    private final String deployTag;
    private final Map<String, Object> configurationOptions;
    private final List<Interceptor> interceptors;
    private final List<Interceptor> networkInterceptors;
    private final TrackerProperties trackerProperties;
    private final ApplicationProperties applicationProperties;
    private final DeviceProperties deviceProperties;
    private final ProviderProperties providerProperties;
    private final LocationProvider locationProvider;
    private final AdvertisingIdProvider advertisingIdProvider;

    private PulseEnvironment(Builder builder) {
        // The application context is stored instead of the one given, so an Activity passed to the
        // Builder is not held by the environment.
        this.applicationContext = builder.context.getApplicationContext();
        this.configurationUrl = builder.configurationUrl;
        this.organization = DEFAULT_ORGANIZATION;
        this.deployStage = DeployStage.PRO;
        this.deployTag = null;
        // The builder's own map is taken, not copied, so an option set on the builder after
        // build() is visible here as well.
        this.configurationOptions = builder.configurationOptions;
        // These are read-only views over the builder's lists: callers cannot add through the
        // getters, but a later addInterceptor on the same builder still shows up here.
        this.interceptors = Collections.unmodifiableList(builder.interceptors);
        this.networkInterceptors = Collections.unmodifiableList(builder.networkInterceptors);
        // Order matters: DeviceProperties takes the tracker properties, and ProviderProperties
        // takes both the application and device properties, so each is built before the object
        // that uses it.
        this.trackerProperties = new TrackerProperties();
        this.applicationProperties = new ApplicationProperties(applicationContext, organization, null, null, null);
        this.deviceProperties = new DeviceProperties(applicationContext, trackerProperties, null, null);
        this.providerProperties = new ProviderProperties(applicationProperties, deviceProperties,
                builder.clientId, null, null, null);
        // Both providers are created once here; every getLocation and getAdvertisingId call then
        // delegates to them.
        this.locationProvider = LocationProviderFactory.create(applicationContext);
        this.advertisingIdProvider = AdvertisingIdProviderFactory.create(applicationContext, false);
    }

    /** Blocks while Play services are asked; not for the main thread. */
    public String getAdvertisingId() {
        return advertisingIdProvider.get();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public ApplicationProperties getApplicationProperties() {
        return applicationProperties;
    }

    /** The value of a {@link ConfigurationOptions} key, or null. */
    public Object getConfigurationOption(String name) {
        // A key that was never set, and is not among the defaults from
        // ConfigurationOptions.createDefault, yields null.
        return configurationOptions.get(name);
    }

    public String getConfigurationUrl() {
        return configurationUrl;
    }

    public String getDeployStage() {
        return deployStage;
    }

    public String getDeployTag() {
        return deployTag;
    }

    public DeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    public LiveData<Boolean> getDoTrackingLiveData() {
        // This is a static holder field, so every environment and every engine observe the same
        // tracking flag.
        return LiveDataHolder.doTrackingLiveData;
    }

    public LiveData<String> getEnvironmentIdLiveData() {
        return LiveDataHolder.environmentIdLiveData;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public LiveData<String> getJweTokenLiveData() {
        return LiveDataHolder.jweTokenLiveData;
    }

    public Location getLocation() {
        // The provider is asked on each call, so the result can change between calls and may be
        // null.
        return locationProvider.get();
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public String getOrganization() {
        return organization;
    }

    public ProviderProperties getProviderProperties() {
        return providerProperties;
    }

    public TrackerProperties getTrackerProperties() {
        return trackerProperties;
    }

    public LiveData<String> getUserIdLiveData() {
        return LiveDataHolder.userIdLiveData;
    }

    public static class Builder {
        private final Context context;
        private final String clientId;
        private final Map<String, Object> configurationOptions = ConfigurationOptions.createDefault();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Interceptor> networkInterceptors = new ArrayList<>();
        /**
         * Stays null unless configurationUrl() is called before build().
         */
        private String configurationUrl;

        /**
         * @param clientId the provider id of the app, sent in every event.
         */
        public Builder(Context context, String clientId) {
            this.context = context;
            this.clientId = clientId;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /** Sets one of the {@link ConfigurationOptions}. */
        public Builder configurationOption(String name, Object value) {
            // A later call with the same name replaces the earlier value, since this is a plain
            // Map put.
            configurationOptions.put(name, value);
            return this;
        }

        /** The base URL the configuration ("android-config.json") is downloaded from. */
        public Builder configurationUrl(String configurationUrl) {
            this.configurationUrl = configurationUrl;
            return this;
        }

        public PulseEnvironment build() {
            return new PulseEnvironment(this);
        }
    }
}
