/*
 * Gives the news modules' fragment layouts Java names, some in camelCase. For example,
 * fragmentModuleList is R.layout.fragment_module_list.
 */
package dk.velrotor.news_modules;

public final class LayoutRes {
  public static final int fragmentTabbarModules = R.layout.fragment_tabbar_modules;

  public static final int fragmentModuleList = R.layout.fragment_module_list;

  public static final int fragment_modules_pages = R.layout.fragment_modules_pages;

  /**
   * This is the layout that pairs with the alternate-layout switch in BoolRes.
   */
  public static final int fragment_modules_pages_alternate = R.layout.fragment_modules_pages_alternate;

  public static final int fragment_version = R.layout.fragment_version;

  private LayoutRes() {
  }
}
