package dk.velrotor.article_teaser;

public final class ArticleTeaserBoolIds {
  /** Whether narrated teaser cards show their image. */
  public static final int articleTeaserBoolId = R.bool.article_teaser_show_narrated_image;
}
