/*
 * Names the mobile edition's booleans for a single column layout, showing categories and dimming
 * teasers already read.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

public final class BoolIds {
  public static final int oneColumn = R.bool.mobile_edition_one_column;

  public static final int show_category = R.bool.mobile_edition_show_category;

  public static final int dim_read_teasers = R.bool.mobile_edition_dim_read_teasers;
}
