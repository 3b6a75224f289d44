/*
 * Gives the view ids of the teaser cards fixed names. Card code can then find the headline,
 * subtitle, page count, content layout, images, play button and duration by these names rather
 * than naming the resources directly.
 */
package dk.velrotor.article_teaser;

/** View ids of the article teaser cards. */
public final class ArticleTeaserIds {
  public static final int headline = R.id.article_teaser_headline;

  public static final int subtitle = R.id.article_teaser_subtitle;

  public static final int pageCount = R.id.article_teaser_page_count;

  public static final int contentLayout = R.id.article_teaser_content;

  public static final int root = R.id.article_teaser_root;

  public static final int teaserImage = R.id.article_teaser_image;

  public static final int backgroundImage = R.id.article_teaser_background_image;

  public static final int imageContainer = R.id.article_teaser_image_container;

  public static final int playButton = R.id.article_teaser_play_button;

  public static final int durationView = R.id.article_teaser_duration;
}
