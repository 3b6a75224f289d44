/*
 * Gives the mobile edition's text resources module-local names. Each constant points at an id from
 * com.velrotor.reader.R whose resource name has the mobile_edition_ prefix.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

public final class StringIds {
  /**
   * This id is passed to formatting or lookup code as given; the class itself only holds the id.
   */
  public static final int provisional_date_format = R.string.mobile_edition_provisional_date_format;

  public static final int show_less = R.string.mobile_edition_show_less;

  public static final int show_all_count = R.string.mobile_edition_show_all_count;

  public static final int default_category = R.string.mobile_edition_default_category;

  public static final int page_number = R.string.mobile_edition_page_number;
}
