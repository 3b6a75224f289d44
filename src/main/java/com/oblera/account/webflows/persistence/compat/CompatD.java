/*
 * Declares an empty final class that has no fields or methods.
 */
package com.oblera.account.webflows.persistence.compat;

public final class CompatD {
}
