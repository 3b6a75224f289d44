/*
 * Names the two dialog styles from this package's R. Note that alertDialog points at
 * appDialogTheme.
 */
package dk.velrotor.news_modules;

public final class DialogThemes {
  public static final int alertDialog = R.style.appDialogTheme;

  public static final int alertDialogTheme = R.style.AlertDialogTheme;

  private DialogThemes() {
  }
}
