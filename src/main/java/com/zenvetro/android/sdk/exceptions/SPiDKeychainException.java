/*
 * Unchecked SPiDException subtype with no added fields, constructors or methods.
 */
package com.zenvetro.android.sdk.exceptions;

@SuppressWarnings("serial")
public class SPiDKeychainException extends SPiDException {
}
