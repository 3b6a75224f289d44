/*
 * Holds four compile-time integer constants: articleTeaserStringId and its Alt, Third and Fourth
 * variants, all as fixed values.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserStringIds {
  public static final int articleTeaserStringId = 2132017959;

  public static final int articleTeaserStringIdAlt = 2132018026;

  public static final int articleTeaserStringIdThird = 2132018045;

  public static final int articleTeaserStringIdFourth = 2132018150;
}
