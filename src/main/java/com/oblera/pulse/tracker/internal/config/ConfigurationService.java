package com.oblera.pulse.tracker.internal.config;

import com.oblera.pulse.tracker.internal.repository.Configuration;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * ConfigurationService defines methods to be used by retrofit to create an HTTP Object, which will be used by
 * ConfigurationServiceWrapper. This class according to Retrofit's guidelines must be an interface.
 */
interface ConfigurationService {
    /**
     * Resolved against the configuration URL given as baseUrl; the body maps configuration names
     * to Configurations.
     */
    @GET("android-config.json")
    Call<Configuration> configuration();
}
