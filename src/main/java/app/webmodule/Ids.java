/*
 * Re-exports three view ids from this package's R class as int constants.
 */
package app.webmodule;

public final class Ids {
  public static final int module_title = R.id.module_title;

  public static final int webview = R.id.webview;

  public static final int recycler_view = R.id.recycler_view;

  private Ids() {
  }
}
