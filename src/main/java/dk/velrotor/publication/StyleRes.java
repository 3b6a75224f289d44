/*
 * Names this package's two date-picker theme overlays, so code picks one of them by constant.
 */
package dk.velrotor.publication;

public final class StyleRes {
  public static final int ThemeOverlay_App_DatePicker = R.style.ThemeOverlay_App_DatePicker;

  public static final int ThemeOverlay_Quarterly_DatePicker = R.style.ThemeOverlay_Quarterly_DatePicker;
}
