/*
 * Three fixed int literals, plus categoryTitleColor, which takes its value from
 * R.color.category_title_color.
 */
package dk.velrotor.news_modules;

public final class NewsModulesResourceIds {
  public static final int idThird = 2131100758;

  public static final int idSecond = 2131100752;

  public static final int idFirst = 2131100749;

  public static final int categoryTitleColor = R.color.category_title_color;

}
