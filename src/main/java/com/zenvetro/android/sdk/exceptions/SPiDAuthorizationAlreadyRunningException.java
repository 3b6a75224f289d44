/*
 * Unchecked SDK exception subtype that adds nothing beyond its SPiDException base.
 */
package com.zenvetro.android.sdk.exceptions;

public class SPiDAuthorizationAlreadyRunningException extends SPiDException {
}
