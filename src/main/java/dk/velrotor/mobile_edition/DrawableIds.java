/*
 * Names the mobile edition's placeholder drawables for a failed cover and a teaser image.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

public final class DrawableIds {
  public static final int cover_error_placeholder = R.drawable.cover_error;

  public static final int teaser_image_placeholder = R.drawable.article_teaser_placeholder;
}
