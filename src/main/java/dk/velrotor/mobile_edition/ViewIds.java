/*
 * Maps short view-id names used by the mobile edition's cards to ids in com.velrotor.reader.R, so
 * holders look views up through these constants.
 */
package dk.velrotor.mobile_edition;

import com.velrotor.reader.R;

/** View ids of the mobile edition module and its cards. */
public final class ViewIds {
  /**
   * The module's list view has an id with the mobile_edition_ prefix.
   */
  public static final int recyclerView = R.id.mobile_edition_recycler_view;

  /**
   * These ids carry no module prefix in R, so any layout that uses the same names resolves to the
   * same values.
   */
  public static final int expand_collapse_button = R.id.expand_collapse_button;

  public static final int category_list_card = R.id.category_list_card;

  public static final int category = R.id.category;

  public static final int category_list_recycler_view = R.id.category_list_recycler_view;

  public static final int cover_image_card = R.id.cover_image_card;

  /**
   * The short names title, date, image and headline point at the cover_-prefixed ids. For example,
   * ViewIds.title is R.id.cover_title.
   */
  public static final int title = R.id.cover_title;

  public static final int date = R.id.cover_date;

  public static final int image = R.id.cover_image;

  public static final int headline = R.id.cover_headline;

  public static final int front_page_image = R.id.front_page_image;

  public static final int top_story = R.id.top_story;

  /**
   * The article_ ids keep their resource names unchanged.
   */
  public static final int article_teaser = R.id.article_teaser;

  public static final int article_image = R.id.article_image;

  public static final int article_title = R.id.article_title;

  public static final int article_headline = R.id.article_headline;

  public static final int article_date = R.id.article_date;

  public static final int article_summary = R.id.article_summary;

  public static final int article_caption = R.id.article_caption;

  /**
   * ProvisionalViewHolder looks up its card, front page, title, date and top-story views through
   * these five provisional_ ids.
   */
  public static final int provisional_card = R.id.provisional_card;

  public static final int provisional_front_page = R.id.provisional_front_page;

  public static final int provisional_title = R.id.provisional_title;

  public static final int provisional_date = R.id.provisional_date;

  public static final int provisional_top_story = R.id.provisional_top_story;
}
