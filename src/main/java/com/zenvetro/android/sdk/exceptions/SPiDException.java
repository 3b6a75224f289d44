package com.zenvetro.android.sdk.exceptions;

import java.util.Map;

/**
 * Base class of the SPiD SDK exceptions.
 */
@SuppressWarnings("serial")
public class SPiDException extends RuntimeException {

	private String error;

	private String errorType;

	private Map<String, String> descriptions;

	/**
	 * Boxed, so the field stays null until set; UNKNOWN_ERROR_CODE is -1.
	 */
	private Integer errorCode;

	/**
	 * An error code that should be used when the error code was unknown.
	 */
	public static final Integer UNKNOWN_ERROR_CODE = -1;
}
