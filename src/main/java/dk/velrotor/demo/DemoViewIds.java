/*
 * Gives fixed names to the view ids of the demo card's title, cover, click area and banner, and of
 * the tab's layout and toolbar, for the demo module's Java code.
 */
package dk.velrotor.demo;

/** View ids of the demo module card and the demo tab. */
public final class DemoViewIds {
  public static final int titleView = R.id.demo_title_view;

  public static final int coverImage = R.id.demo_cover_image;

  public static final int coverContainer = R.id.demo_cover_container;

  public static final int clickContainer = R.id.demo_click_container;

  public static final int bannerContainer = R.id.demo_banner_container;

  public static final int demoLayout = R.id.demo_layout;

  public static final int bannerLayout = R.id.demo_banner_layout;

  public static final int toolbar = R.id.demo_toolbar;
}
