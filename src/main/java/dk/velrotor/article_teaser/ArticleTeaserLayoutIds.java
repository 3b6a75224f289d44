/*
 * Holds three compile-time integer constants: the base articleTeaserLayoutId plus its Alt and
 * Third variants.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserLayoutIds {
  public static final int articleTeaserLayoutId = 2131623987;

  public static final int articleTeaserLayoutIdAlt = 2131623988;

  public static final int articleTeaserLayoutIdThird = 2131623989;
}
