package com.oblera.pulse.tracker.internal.network;

import okhttp3.a0_2;
import okhttp3.u_2;

class DefaultHeadersInterceptor implements u_2 {

    private final String userAgent;

    DefaultHeadersInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public a0_2 intercept(u_2.a_2 chain) {
        a0_2 response = chain.b(chain.request().i()
                .a("Content-Type", "application/json")
                .a("Accept", "application/json")
                .a("User-Agent", userAgent)
                .b());
        return response;
    }

}
