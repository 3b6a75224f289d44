/*
 * Holds a single fixed int constant.
 */
package dk.velrotor.news_modules;

public final class NewsModulesDrawableIds {
  public static final int idFirst = 2131231008;

}
