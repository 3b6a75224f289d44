/*
 * Unchecked SDK exception subtype that adds no state or behaviour to SPiDException.
 */
package com.zenvetro.android.sdk.exceptions;

public class SPiDAccessTokenException extends SPiDException {
}
