/*
 * Names the publication module's locale tag, date formats and date messages from this package's R.
 */
package dk.velrotor.publication;

public final class StringRes {
  /**
   * The locale tag is read from resources, so it can differ per build without code changes.
   */
  public static final int localeTag = R.string.publication_locale_tag;

  public static final int defaultModuleDateFormat = R.string.publication_default_module_date_format;

  public static final int archiveDate = R.string.publication_archive_date;

  public static final int dateNotFoundMessage = R.string.publication_date_not_found_message;

  public static final int dateDefault = R.string.publication_date_default;
}
