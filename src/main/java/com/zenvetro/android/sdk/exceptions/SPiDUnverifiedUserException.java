/*
 * Subtype of SPiDOAuthException, so handlers that catch SPiDOAuthException also catch it.
 */
package com.zenvetro.android.sdk.exceptions;

@SuppressWarnings("serial")
public class SPiDUnverifiedUserException extends SPiDOAuthException {
}
