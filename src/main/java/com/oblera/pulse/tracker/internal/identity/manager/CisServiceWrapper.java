/*
 * Runs the identify call synchronously on the calling thread and reduces every outcome to an
 * Identity or null.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import android.util.Log;

import com.oblera.pulse.tracker.internal.repository.Identity;

import retrofit2.Call;
import retrofit2.Response;

class CisServiceWrapper {

	private final CisService service;

	CisServiceWrapper(CisService cisService) {
		this.service = cisService;
	}

	private Response<Identity> obtainResponse(Call<Identity> call) {
		try {
			// Any exception from execute, whether from the network or from conversion, becomes a
			// null response.
			return call.execute();
		} catch (Exception e) {
			return null;
		}
	}

	private Identity parseResponse(Response<Identity> response) {
		if (response != null && response.isSuccessful()) {
			// A null body on a successful status can mean the response converter rejected the
			// payload, since ConverterFactory.ResponseConverter returns null for invalid data.
			Identity result = response.body();
			if (result == null) {
				try {
					Log.w("PULSE", "Got response from CIS server but can't parse it. Either server is broken, or Proguard is misconfigured.");
				} catch (Exception ignored) {
				}
			}

			return result;
		} else {
			// Ignore silently
			return null;
		}
	}

	private Call<Identity> prepareCall(Identity identity) {
		return service.identify(identity);
	}

	public Identity fetchIdentity(Identity identity) {
		return parseResponse(obtainResponse(prepareCall(identity)));
	}
}
