package com.oblera.pulse.tracker.internal.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Helper class to operate on strings or {@link CharSequence CharSequences}.
 */
public final class TextUtils {

	public static int getByteLength(final String s, final Charset charset) {
		// A null string counts as zero bytes.
		return (s == null) ? 0 : s.getBytes(charset).length;
	}

	public static boolean isEmpty(final CharSequence s) {
		return (s == null) || (s.length() == 0);
	}

	public static boolean isValidBaseUrl(final String baseUrl) {
		try {
			// endpoint is valid only if it has been properly formatted
			new URL(baseUrl);
		} catch (final MalformedURLException ignored) {
			return false;
		}

		// endpoint is valid only if it ends with a trailing slash
		return baseUrl.endsWith("/");
	}

	private TextUtils() {
	}
}
