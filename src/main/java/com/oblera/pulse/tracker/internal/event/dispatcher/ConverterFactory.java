package com.oblera.pulse.tracker.internal.event.dispatcher;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * An instance of this class is responsible for creation of {@link Converter} objects inside {@link Retrofit}.
 *
 * @see Retrofit
 */
class ConverterFactory extends Converter.Factory {

    //region Constants
    static final MediaType APPLICATION_JSON = MediaType.parse("application/json");
    //endregion

    //region Converter.Factory
    @Override
    public Converter<Batch, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning null for any other type lets Retrofit try the next registered factory.
        return type != null && type == Batch.class ? new RequestConverter() : null;
    }
    //endregion

    //region Nested Class: RequestConverter
    static class RequestConverter implements Converter<Batch, RequestBody> {

        @Override
        public RequestBody convert(Batch batch) {
            // One event goes out as a bare object and several as a JSON array; the stored bodies
            // are not parsed again.
            String json = batch.getJsonString();

            return RequestBody.create(APPLICATION_JSON, json);
        }
    }
    //endregion
}
