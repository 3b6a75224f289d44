/*
 * Names the plural strings used for teaser durations in minutes and in seconds.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserPluralIds {
  public static final int articleTeaserPluralId = R.plurals.article_teaser_minutes;

  public static final int articleTeaserPluralIdAlt = R.plurals.article_teaser_seconds;
}
