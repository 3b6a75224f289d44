package com.zenvetro.android.sdk.exceptions;

/**
 * An error occurred when calling the SPiD API.
 */
@SuppressWarnings("serial")
public class SPiDApiException extends SPiDException {
}
