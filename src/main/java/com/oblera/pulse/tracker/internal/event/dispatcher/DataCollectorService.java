/*
 * Retrofit endpoint that POSTs one Batch to api/v1/track under the configured base URL.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface DataCollectorService {

    @POST("api/v1/track")
    Call<ResponseBody> dispatch(@Body Batch batch);
}
