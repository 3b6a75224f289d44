/*
 * Re-exports three layout ids from R as constants; the private constructor prevents instances.
 */
package app.webmodule;

public final class Layouts {
  public static final int module_list = R.layout.module_list;

  public static final int webview_module = R.layout.webview_module;

  public static final int webview_module_fill = R.layout.webview_module_fill;

  private Layouts() {
  }
}
