/*
 * Teaches Retrofit to read a Configuration from a response whose JSON object maps configuration
 * names to configurations. The factory claims only the Configuration type. Its ResponseConverter
 * lets the next converter parse the whole map, then picks the entry for the configured name.
 */
package com.oblera.pulse.tracker.internal.config;

import com.oblera.pulse.tracker.internal.repository.Configuration;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

class ConverterFactory extends Converter.Factory {
    private final String configurationName;

    ConverterFactory(String configurationName) {
        this.configurationName = configurationName;
    }

    @Override
    public Converter<ResponseBody, Configuration> responseBodyConverter(Type type,
            Annotation[] annotations,
            Retrofit retrofit)
    {

        // Returning null makes Retrofit try the next factory, so every other type goes straight to
        // the later converters.
        if (type == null || type != Configuration.class || retrofit == null) return null;

        // Passing this makes Retrofit skip this factory, so the envelope is parsed by a factory
        // registered after it, such as Gson.
        Converter<ResponseBody, ConfigurationEnvelope> delegate =
                retrofit.nextResponseBodyConverter(this, ConfigurationEnvelope.class, annotations);

        return new ResponseConverter(delegate, configurationName);
    }

    private static class ConfigurationEnvelope extends HashMap<String, Configuration> {
        @Override
        public String toString() {
            return "ConfigurationEnvelope" + super.toString();
        }
    }

    static class ResponseConverter implements Converter<ResponseBody, Configuration> {
        private final Converter<ResponseBody, ConfigurationEnvelope> delegate;
        private final String configurationName;

        ResponseConverter(
                Converter<ResponseBody, ConfigurationEnvelope> delegate,
                String configurationName)
        {
            this.delegate = delegate;
            this.configurationName = configurationName;
        }

        @Override
        public Configuration convert(ResponseBody value) throws IOException {
            ConfigurationEnvelope envelope = delegate.convert(value);
            // For a body {"prod": {...}, "test": {...}} and the name "prod", the prod entry is
            // returned. A name missing from the map yields null.
            return envelope != null ? envelope.get(configurationName) : null;
        }
    }

}
