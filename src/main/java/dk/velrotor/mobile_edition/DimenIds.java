/*
 * Names the maximum image height dimension of the mobile edition.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

public final class DimenIds {
  public static final int max_image_height = R.dimen.mobile_edition_max_image_height;
}
