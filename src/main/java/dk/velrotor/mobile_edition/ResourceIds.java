/*
 * Gives the mobile edition code short names for the app's shared resources. These are the category
 * label's text colour and the category background drawable, both taken from com.velrotor.reader.R.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

/**
 * Holds no state. Each constant only repeats an id from the app's R class, so changing a constant
 * here changes what every user of it draws.
 */
public final class ResourceIds {
  public static final int category_text_color = R.color.mobile_edition_category_text;

  public static final int category_background = R.drawable.mobile_edition_category_background;
}
