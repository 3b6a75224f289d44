/*
 * Holds one compile-time integer constant, articleTeaserColorId, for reference by name.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserColorIds {
  public static final int articleTeaserColorId = 2131100752;
}
