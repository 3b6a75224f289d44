/*
 * Names the back navigation icon for live feed screens.
 */
package dk.velrotor.live_feed;

public final class DrawableRes {
  public static final int ic_navigation_back = R.drawable.ic_navigation_back;

  private DrawableRes() {
  }
}
