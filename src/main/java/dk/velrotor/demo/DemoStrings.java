/*
 * Names the string resources for the demo toolbar title and the demo title.
 */
package dk.velrotor.demo;

public final class DemoStrings {
  public static final int toolbarTitle = R.string.demo_toolbar_title;

  public static final int demoTitle = R.string.demo_title;
}
