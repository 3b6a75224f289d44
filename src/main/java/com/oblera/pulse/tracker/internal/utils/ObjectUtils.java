package com.oblera.pulse.tracker.internal.utils;

public final class ObjectUtils {

	/**
	 * Returns {@code true} if provided references are equal, {@code false} otherwise.
	 * @param a an object.
	 * @param b an object to be compared with {@code a} for equality.
	 * @return {@code true} if the arguments are equal to each other and {@code false} otherwise.
	 */
	public static boolean equals(Object a, Object b) {
		// A null a is equal only to a null b, and the same instance is equal without calling
		// equals.
		return (a == b) || (a != null && a.equals(b));
	}

	/**
	 * Checks that the specified object reference is not {@code null}.
	 * @param obj the object reference to check for nullity
	 * @param <T> the type of the reference
	 * @return {@code obj} if not {@code null}
	 * @throws NullPointerException if {@code obj} is {@code null}
	 */
	public static <T> T requireNonNull(T obj) {
		if (obj == null) throw new NullPointerException();
		return obj;
	}

	private ObjectUtils() {
	}
}
