package com.zenvetro.android.sdk.exceptions;

/**
 * An API response was not formatted as expected.
 */
@SuppressWarnings("serial")
public class SPiDInvalidResponseException extends SPiDException {
}
