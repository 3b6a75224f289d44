/*
 * Holds one compile-time integer constant, articleTeaserDrawableId, for reference by name.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserDrawableIds {
  public static final int articleTeaserDrawableId = 2131231175;
}
