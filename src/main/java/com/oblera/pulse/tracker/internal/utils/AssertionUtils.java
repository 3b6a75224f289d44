/*
 * Runtime checks that throw AssertionError when an expected condition, equality or nullness does
 * not hold. Each check comes in a variant with a message and a deprecated variant without one.
 * Equality goes through ObjectUtils.equals, so two nulls count as equal and a null expected value
 * never causes a NullPointerException. The checks throw directly instead of using the assert
 * keyword, so they run whether or not JVM assertions are enabled.
 */
package com.oblera.pulse.tracker.internal.utils;

/**
 * A collection of runtime assertion helpers.
 * <p>
 * Use {@code assert} helpers to ensure some code invariants.
 */
public final class AssertionUtils {

	/**
	 * A null message produces an AssertionError with no detail message instead of one reading
	 * "null"; each helper that takes a message uses the same two-step throw.
	 */
	public static void assertEquals(String message, Object expected, Object actual) {
		if (ObjectUtils.equals(expected, actual)) return;
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	public static void assertFalse(String message, boolean condition) {
		if (!condition) return;
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	public static void assertNotEquals(String message, Object expected, Object actual) {
		if (!ObjectUtils.equals(expected, actual)) return;
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	public static void assertNotNull(String message, Object actual) {
		if (actual != null) return;
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	public static void assertNull(String message, Object actual) {
		if (actual == null) return;
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	public static void assertTrue(String message, boolean condition) {
		if (condition) return;
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	/**
	 * Throws on every call, so callers can place it on branches that must never be reached.
	 */
	public static void fail(String message) {
		if (message != null) throw new AssertionError(message);
		throw new AssertionError();
	}

	/**
	 * Each deprecated variant behaves like its messaged counterpart called with a null message,
	 * throwing a bare AssertionError.
	 */
	@Deprecated
	public static void assertFalse(boolean condition) {
		if (condition) throw new AssertionError();
	}

	@Deprecated
	public static void assertNotNull(Object actual) {
		if (actual == null) throw new AssertionError();
	}

	@Deprecated
	public static void assertNull(Object actual) {
		if (actual != null) throw new AssertionError();
	}

	@Deprecated
	public static void assertTrue(boolean condition) {
		if (!condition) throw new AssertionError();
	}

	@Deprecated
	public static void fail() {
		throw new AssertionError();
	}

	@Deprecated
	public static void assertEquals(Object expected, Object actual) {
		if (!ObjectUtils.equals(expected, actual)) throw new AssertionError();
	}

	@Deprecated
	public static void assertNotEquals(Object expected, Object actual) {
		if (ObjectUtils.equals(expected, actual)) throw new AssertionError();
	}

	private AssertionUtils() {
	}
}
