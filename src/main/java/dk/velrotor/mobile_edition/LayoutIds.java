/*
 * Names the mobile edition's layouts: the module itself, teasers with the image on top, on the
 * left or without one, the expand/collapse button, the cover card, the category list and the
 * provisional card.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

public final class LayoutIds {
  public static final int mobileEditionModule = R.layout.mobile_edition_module;

  public static final int teaser_top_image = R.layout.mobile_edition_teaser_top_image;

  public static final int teaser_left_image = R.layout.mobile_edition_teaser_left_image;

  public static final int teaser_text_only = R.layout.mobile_edition_teaser_text_only;

  public static final int teaser_expand_collapse_button = R.layout.mobile_edition_expand_collapse_button;

  public static final int cover_card = R.layout.mobile_edition_cover_card;

  public static final int category_list = R.layout.mobile_edition_category_list;

  public static final int provisional_card = R.layout.mobile_edition_provisional_card;
}
