/*
 * Names the boolean resource for showing the demo banner.
 */
package dk.velrotor.demo;

public final class DemoBools {
  public static final int showBanner = R.bool.demo_show_banner;
}
