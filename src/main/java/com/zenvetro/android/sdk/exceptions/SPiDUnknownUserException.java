package com.zenvetro.android.sdk.exceptions;

/**
 * An error occurred when looking up a non-existing user.
 */
@SuppressWarnings("serial")
public class SPiDUnknownUserException extends SPiDException {
}
