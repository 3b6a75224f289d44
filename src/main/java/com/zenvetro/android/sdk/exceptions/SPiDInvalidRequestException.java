package com.zenvetro.android.sdk.exceptions;

/**
 * A request for the SPiD API was invalid.
 */
@SuppressWarnings("serial")
public class SPiDInvalidRequestException extends SPiDException {
}
