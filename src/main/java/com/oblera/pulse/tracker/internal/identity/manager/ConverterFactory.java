/*
 * Lets Retrofit send and receive Identity objects in the identify endpoint's JSON shape. For a
 * request, the local Identity is mapped to IdentityData, with the advertising ID added and the
 * numeric tracking flag turned into a Boolean. The next factory in the chain, Gson in this setup,
 * then serializes it. For a response, the next factory parses an IdentityEnvelope, and its data is
 * checked and mapped back to a new Identity, or to null when incomplete. Types other than Identity
 * are declined so later factories handle them.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

class ConverterFactory extends Converter.Factory {

	private final PulseEnvironment pulseEnvironment;

	ConverterFactory(PulseEnvironment pulseEnvironment) {
		this.pulseEnvironment = pulseEnvironment;
	}

	// <RequestConverter>

	static class IdentityData {
		/* IMPORTANT!
		* Those field names are serialized to JSON, so please do not change the names without taking into account the implications.
		*/
		public final String environmentId;
		public final String jwe;
		public final String userId;
		public final String deviceId;
		public final String adId;
		/**
		 * Boxed so it can be absent: the request leaves it null when the app's choice is unknown,
		 * and a response without it fails validation.
		 */
		public final Boolean doTracking;

		IdentityData(String environmentId, String jwe, String userId, String deviceId, String adId, Boolean doTracking) {
			this.environmentId = environmentId;
			this.jwe = jwe;
			this.userId = userId;
			this.deviceId = deviceId;
			this.adId = adId;
			this.doTracking = doTracking;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			IdentityData that = (IdentityData) o;

			if (environmentId != null ? !environmentId.equals(that.environmentId) : that.environmentId != null)
				return false;
			if (jwe != null ? !jwe.equals(that.jwe) : that.jwe != null)
				return false;
			if (userId != null ? !userId.equals(that.userId) : that.userId != null)
				return false;
			if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
				return false;
			if (adId != null ? !adId.equals(that.adId) : that.adId != null)
				return false;
			return doTracking != null ? doTracking.equals(that.doTracking) : that.doTracking == null;

		}

		@Override
		public int hashCode() {
			int result = environmentId != null ? environmentId.hashCode() : 0;
			result = 31 * result + (jwe != null ? jwe.hashCode() : 0);
			result = 31 * result + (userId != null ? userId.hashCode() : 0);
			result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
			result = 31 * result + (adId != null ? adId.hashCode() : 0);
			result = 31 * result + (doTracking != null ? doTracking.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "IdentityData{" +
					"environmentId='" + environmentId + '\'' +
					", jwe='" + jwe + '\'' +
					", userId='" + userId + '\'' +
					", deviceId='" + deviceId + '\'' +
					", adId='" + adId + '\'' +
					", doTracking=" + doTracking +
					'}';
		}
	}

	/**
	 * Reads the advertising ID from the environment on each conversion rather than once at
	 * construction.
	 */
	static class RequestConverter implements Converter<Identity, RequestBody> {

		private final Converter<IdentityData, RequestBody> delegate;

		private final PulseEnvironment pulseEnvironment;

		RequestConverter(Converter<IdentityData, RequestBody> delegate, PulseEnvironment pulseEnvironment) {
			this.delegate = delegate;
			this.pulseEnvironment = pulseEnvironment;
		}

		@Override
		public RequestBody convert(Identity identity) throws IOException {
			// 1 = tracking allowed, 2 = tracking not allowed, anything else = unknown
			Boolean doTracking = identity.doTrackingApp == 1 ? Boolean.TRUE : identity.doTrackingApp == 2 ? Boolean.FALSE : null;

			// Both deviceId and adId in the payload are filled from this single value.
			final String advertisingId = pulseEnvironment.getAdvertisingId();

			IdentityData data = new IdentityData(
					identity.environmentId,
					identity.jweToken,
					identity.userId,
					advertisingId,
					advertisingId,
					doTracking
			);

			return delegate.convert(data);
		}
	}

	// </RequestConverter>

	// <ResponseConverter>

	static class IdentityEnvelope {
		/**
		 * Only data is read by ResponseConverter; status, type and code appear only in toString.
		 */
		public IdentityData data;
		public String status;
		public String type;
		public Integer code;

		@Override
		public String toString() {
			return "IdentityEnvelope{" +
					"data=" + data +
					", status='" + status + '\'' +
					", type='" + type + '\'' +
					", code=" + code +
					'}';
		}
	}

	static class ResponseConverter implements Converter<ResponseBody, Identity> {

		private final Converter<ResponseBody, IdentityEnvelope> delegate;

		ResponseConverter(Converter<ResponseBody, IdentityEnvelope> delegate) {
			this.delegate = delegate;
		}

		/**
		 * A response counts only when the environment ID and the JWE are both non-empty and the
		 * tracking flag is present; userId may be missing.
		 */
		private static boolean isValidResponse(IdentityData data) {
			return !TextUtils.isEmpty(data.environmentId) &&
					!TextUtils.isEmpty(data.jwe) &&
					data.doTracking != null;
		}

		@Override
		public Identity convert(ResponseBody value) throws IOException {
			final IdentityEnvelope envelope = this.delegate.convert(value);

			// Both the envelope and its data can be null, and either one gives a null result.
			final IdentityData data = envelope != null ? envelope.data : null;

			if (data != null && isValidResponse(data)) {
				if (data.doTracking != null) {
					// Example: data with doTracking true and a userId that TextUtils reports as
					// empty yields an Identity with a null userId and a tracking value of 1. False
					// would give 2, matching the request mapping. The other numeric arguments and
					// the final flag are fixed here.
					return new Identity(
							0,
							0,
							TextUtils.isEmpty(data.environmentId) ? null : data.environmentId,
							TextUtils.isEmpty(data.userId) ? null : data.userId,
							TextUtils.isEmpty(data.jwe) ? null : data.jwe,
							0,
							Boolean.TRUE.equals(data.doTracking) ? 1 : 2,
							true
					);
				}
			}
			return null;
		}

	}

	// </ResponseConverter>

	@Override
	public Converter<Identity, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// Returning null lets Retrofit move on to the next registered factory. The check compares
		// the exact class, so subclasses of Identity are not converted here.
		if (type == null || type != Identity.class || retrofit == null) {
			return null;
		}

		// Passing this as skipPast makes Retrofit look only at factories added after this one, so
		// the IdentityData body goes to Gson instead of back here.
		Converter<IdentityData, RequestBody> delegate = retrofit.nextRequestBodyConverter(
				this,
				IdentityData.class,
				parameterAnnotations,
				methodAnnotations
		);

		return new RequestConverter(delegate, pulseEnvironment);
	}

	@Override
	public Converter<ResponseBody, Identity> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		if (type == null || type != Identity.class || retrofit == null) {
			return null;
		}

		// As for requests, a later factory parses the raw body into an IdentityEnvelope, which
		// ResponseConverter then validates.
		Converter<ResponseBody, IdentityEnvelope> delegate = retrofit.nextResponseBodyConverter(
				this,
				IdentityEnvelope.class,
				annotations);

		return new ResponseConverter(delegate);
	}
}
