package com.zenvetro.android.sdk.exceptions;

/**
 * An error occurred during the authentication flow.
 */
@SuppressWarnings("serial")
public class SPiDOAuthException extends SPiDException {
}
