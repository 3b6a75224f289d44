package com.oblera.pulse.tracker.internal.config;

import com.oblera.pulse.tracker.internal.repository.Configuration;

import retrofit2.Response;

class ConfigurationServiceWrapper {

    private final ConfigurationService service;

    ConfigurationServiceWrapper(ConfigurationService service) {
        this.service = service;
    }

    /**
     * Blocks the calling thread. Null when the call failed, the status was not 2xx or the body
     * held no configuration of this name.
     */
    public Configuration fetchConfiguration() {
        try {
            final Response<Configuration> response = service.configuration().execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
