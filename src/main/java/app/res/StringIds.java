/*
 * Holds two fixed integer identifiers, appNameStringId and appTitleStringId, as compile-time
 * constants.
 */
package app.res;

public final class StringIds {
  public static final int appNameStringId = 2132018291;

  public static final int appTitleStringId = 2132018391;
}
