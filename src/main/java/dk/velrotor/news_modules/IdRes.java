package dk.velrotor.news_modules;

/**
 * Short names for view ids that the news module screens look up. The R used here is this
 * package's, because it has no import.
 */
public final class IdRes {
  public static final int recyclerViewModules = R.id.recyclerViewModules;

  public static final int toolbar = R.id.toolbar;

  public static final int progressBar = R.id.progressBar;

  public static final int recyclerView = R.id.recyclerView;

  public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;

  public static final int kiosk_info_button = R.id.kiosk_info_button;

  public static final int module_pages_tab_layout = R.id.module_pages_tab_layout;

  public static final int modules_view_pager = R.id.modules_view_pager;

  public static final int region_button = R.id.region_button;

  public static final int app_id = R.id.app_id;

  /**
   * Generic ids such as button and content may be shared by several layouts.
   */
  public static final int button = R.id.button;

  public static final int content = R.id.content;

  public static final int device_id = R.id.device_id;

  public static final int internal_app_info = R.id.internal_app_info;

  public static final int internal_overlay = R.id.internal_overlay;

  public static final int toolbar_actionbar = R.id.toolbar_actionbar;

  public static final int version = R.id.version;

  public static final int webview = R.id.webview;

  /**
   * The private constructor keeps this constant holder from being instantiated.
   */
  private IdRes() {
  }
}
