/*
 * Declares the Retrofit POST to the identify endpoint, which sends an Identity body and expects an
 * Identity back.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.repository.Identity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface CisService {
	@Headers({
			"Origin: null",
	})
	@POST("api/v1/identify")
	Call<Identity> identify(@Body Identity identity);
}
