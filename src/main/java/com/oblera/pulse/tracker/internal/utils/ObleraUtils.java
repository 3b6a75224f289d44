/*
 * Builds colon-separated "sdrn" identifier strings from a vendor and a value, and formats and
 * parses UTC timestamps with millisecond precision. Both date methods share one per-thread
 * SimpleDateFormat, so they use the same pattern and time zone.
 */
package com.oblera.pulse.tracker.internal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class to produce various formatting.
 */
public final class ObleraUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
	 * first get(); UTC is set explicitly so that the literal 'Z' in the pattern matches the real
	 * offset.
	 */
	private static final ThreadLocal<SimpleDateFormat> TIMESTAMP_FORMAT =
			new ThreadLocal<SimpleDateFormat>() {
				@Override
				protected SimpleDateFormat initialValue() {
					final SimpleDateFormat format =
							new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					return format;
				}
			};

	/**
	 * Locale.US keeps the output independent of the device locale; for example, ("v", "app1")
	 * gives "sdrn:v:application:app1", and a null argument appears as the text "null".
	 */
	public static String formatApplicationSignature(final String vendor, final String app) {
		return String.format(Locale.US, "sdrn:%s:application:%s", vendor, app);
	}

	public static String formatClientId(final String vendor, final String id) {
		return String.format(Locale.US, "sdrn:%s:client:%s", vendor, id);
	}

	public static String formatDate(final Date date) {
		return TIMESTAMP_FORMAT.get().format(date);
	}

	public static String formatEnvironmentId(final String vendor, final String env) {
		return String.format(Locale.US, "sdrn:%s:environment:%s", vendor, env);
	}

	public static String formatSessionId(final String vendor, final String id) {
		return String.format(Locale.US, "sdrn:%s:session:%s", vendor, id);
	}

	public static String formatUserId(final String vendor, final String id) {
		return String.format(Locale.US, "sdrn:%s:user:%s", vendor, id);
	}

	/**
	 * Reads text in the same pattern as formatDate and interprets it as UTC; throws ParseException
	 * when the start of the text does not match the pattern.
	 */
	public static Date parseDate(final String date) throws ParseException {
		return TIMESTAMP_FORMAT.get().parse(date);
	}

	private static final String APPLICATION_SIGNATURE = "sdrn:%s:application:%s";
	private static final String CLIENT_ID = "sdrn:%s:client:%s";
	private static final String ENVIRONMENT_ID = "sdrn:%s:environment:%s";
	private static final String SESSION_ID = "sdrn:%s:session:%s";
	private static final String USER_ID = "sdrn:%s:user:%s";

	private ObleraUtils() {
	}
}
