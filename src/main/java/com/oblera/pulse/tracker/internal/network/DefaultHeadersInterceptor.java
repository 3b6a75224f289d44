/*
 * Adds JSON Content-Type and Accept headers and the configured User-Agent to each request, then
 * returns the response unchanged.
 */
package com.oblera.pulse.tracker.internal.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class DefaultHeadersInterceptor implements Interceptor {

    private final String userAgent;

    DefaultHeadersInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends rather than replaces, so an existing header of the same name is kept
        // alongside these.
        Response response = chain.proceed(chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", userAgent)
                .build());
        return response;
    }

}
