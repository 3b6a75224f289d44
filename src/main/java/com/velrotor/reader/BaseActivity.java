package com.velrotor.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.parsers.DeepLinkParserKt;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.NetworksUtility;

/**
 * Base of the screens that open and download issues themselves: progress, messages, the
 * header bar that hides while the content scrolls, and the open-or-download flow with its
 * login step.
 */
public abstract class BaseActivity extends BaseKtActivity implements GoogleApiClient.ConnectionCallbacks {

    static final int REQUEST_LOGIN = 9001;

    protected boolean autoHideHeaderBar = true;

    /** Whether the screen animates in when it opens. */
    protected boolean animateEntry = true;

    private boolean toolbarShown = true;

    /** Whether the header bar is in view; the scrolling view hides and shows it. */
    protected boolean headerShown = true;

    private View headerBar;

    private PendingOpen pendingOpen;

    public AppResources getResourceProvider() {
        return getAppResources();
    }

    public void setProgressVisible(boolean visible) {
        runOnUiThread(() -> {
            View progress = findViewById(R.id.progress_bar);
            if (progress != null) {
                progress.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setSpinner(boolean visible) {
        setProgressVisible(visible);
    }

    public void showProgress(boolean visible) {
        setProgressVisible(visible);
    }

    public void showMessage(String message) {
        View anchor = findViewById(R.id.main_content);
        if (anchor != null) {
            Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /** Called when the user may have logged in or out: screens redraw what depends on it. */
    public void refreshAccount() {
        invalidateOptionsMenu();
    }

    /** The drawer of the screens that have one (the current screens have the tab bar instead). */
    public void initNavigationDrawer() {
        setupNavigationDrawerItems();
    }

    protected String getNavigationDrawerItemId() {
        return null;
    }

    public void setHeaderBar(View headerBar) {
        this.headerBar = headerBar;
    }

    /** Hides the header bar while [view] scrolls down and shows it again when it scrolls up. */
    public void setScrollingView(View view) {
        if (!(view instanceof RecyclerView)) {
            return;
        }
        ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (headerBar == null || !autoHideHeaderBar || dy == 0) {
                    return;
                }
                float target = dy > 0 ? -headerBar.getHeight() : 0f;
                if (headerBar.getTranslationY() != target) {
                    headerShown = target == 0f;
                    headerBar.animate().translationY(target).start();
                }
            }
        });
    }

    /** The toolbar of the layout (toolbar_actionbar) as the action bar, with the screen's navigation icon. */
    public Toolbar setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getNavigationIconResource() != 0) {
                toolbar.setNavigationIcon(getNavigationIconResource());
            }
        }
        return toolbar;
    }

    /** The toolbar's navigation icon; 0 for none. */
    protected int getNavigationIconResource() {
        return 0;
    }

    /** Shows the toolbar while {@code recyclerView} scrolls up and hides it while it scrolls down. */
    public void enableToolbarAutoHide(RecyclerView recyclerView) {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy != 0) {
                    autoShowOrHideToolbar(dy < 0);
                }
            }
        });
    }

    public void autoShowOrHideToolbar(boolean show) {
        if (show != toolbarShown) {
            toolbarShown = show;
            onToolbarAutoShowOrHide(show);
        }
    }

    /** Moves the toolbar in or out; screens with a header bar animate it. */
    protected void onToolbarAutoShowOrHide(boolean show) {
    }

    /** After the login screen answered OK: the screen redraws what depends on the account. */
    public void handleLoginSuccess() {
        refreshAccount();
    }

    /** Screens that are not in front defer a download until they are. */
    public boolean shouldDeferDownload() {
        return false;
    }

    /** Whether opening the issue (at the article, if given) starts its download at once: the user asked for it. */
    public boolean shouldOpenArticle(ProvisionalKt.ProvisionalItem provisional, String articleRef) {
        return true;
    }

    public void deferOpenOrStartDownload(ProvisionalKt.ProvisionalItem provisional, String articleRef,
            boolean reorderArticleToFront, int startingPage, boolean retryAuthIfFailed) {
        pendingOpen = new PendingOpen(provisional, articleRef, startingPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PendingOpen open = pendingOpen;
        if (open != null) {
            pendingOpen = null;
            openOrStartDownload(open.provisional, open.articleRef, false, open.startingPage, true);
        }
    }

    public void openOrStartDownload(ProvisionalKt.ProvisionalItem provisional, String articleRef,
            boolean archive, int requestId, boolean autoStartIfNotDownloading) {
        OpenOrStartDownloadTask.Companion.openOrStartDownloadTask(this, provisional, articleRef,
                archive, requestId, autoStartIfNotDownloading);
    }

    /** Opens the issue when it is stored, else starts its download (page: the request id passed on). */
    public void openProvisional(ProvisionalKt.ProvisionalItem provisional, String articleRef, boolean archive, int page) {
        openOrStartDownload(provisional, articleRef, archive, page, true);
    }

    /** Opens the issue at the article (or page) when it is stored, else starts its download. */
    public void openCatalog(ProvisionalKt.ProvisionalItem provisional, String articleRef, boolean reorderToFront, int page) {
        openOrStartDownload(provisional, articleRef, false, page, true);
    }

    public void setLoading(boolean loading) {
        setProgressVisible(loading);
    }

    public void setSpinnerVisible(boolean visible) {
        setProgressVisible(visible);
    }

    public void showDownloadError() {
        showMessage(getString(R.string.error_downloading));
    }

    /** Follows a link of the app's own scheme as a deep link. */
    public void handleSchemeIntent(Intent intent) {
        DeepLinkParserKt.handleDeepLinking(intent, this, getAppResources(), getKioskRepository(), getNavigator(), getUserPrefs());
    }

    /** Shows the main screen on the tab bar item at [tab]. */
    public void selectTab(int tab) {
        getNavigator().startNavigateToTabbarItem(tab);
    }

    /** Opens the login screen for the issue; the result comes back with {@link #REQUEST_LOGIN}. */
    public void onAuthenticationFailed(ProvisionalKt.ProvisionalItem provisional, int requestId,
            String articleRef, String message) {
        Intent intent = new Intent().setClassName(this, "com.velrotor.reader.ui.LoginBuyActivity");
        intent.putExtra("loginbuy.provisional_key", (java.io.Serializable) provisional);
        intent.putExtra("refid", articleRef);
        intent.putExtra("error_login_key", message);
        if (supportsLogin != null) {
            intent.putExtra("com.velrotor.areader.kiosk.supports_login", supportsLogin.booleanValue());
            intent.putExtra("com.velrotor.areader.kiosk.supports_subscription_number", supportsSubscriptionNumber.booleanValue());
            intent.putExtra("com.velrotor.areader.kiosk.supports_buy", supportsBuy.booleanValue());
            intent.putExtra("com.velrotor.areader.kiosk.supports_voucher", supportsVoucher.booleanValue());
        }
        runOnUiThread(() -> startActivityForResult(intent, REQUEST_LOGIN));
    }

    // The older screens (KioskActivity): which login screen tabs a kiosk offers (null: the settings'),
    // saved sign-in credentials, the network check on resume, the kiosk's configuration id and the drawer.
    protected Boolean supportsLogin, supportsSubscriptionNumber, supportsBuy, supportsVoucher;

    protected GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addApi(Auth.CREDENTIALS_API).build();
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initNavigationDrawer();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onNetworkAvailabilityChecked(NetworksUtility.isConnected());
    }

    @Override
    public void onConnected(android.os.Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    protected void onNetworkAvailabilityChecked(boolean isOnline) {
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /** The kiosk of the configuration this screen shows: the drawer item's, else the selected one. */
    public String getKioskConfigId() {
        String id = getIntent().getStringExtra("extra_nav_drawer_item_id");
        return AppConfig.getInstance().getKiosks().getKiosk(id) != null ? id : AppConfig.getInstance().getCurrentKiosk().getJsonObject().optString("id");
    }

    /** The layout's toolbar (toolbar_actionbar) as the action bar. */
    public Toolbar getActionBarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    public void showErrorMessage(int message) {
        showMessage(getString(message));
    }

    public boolean isNavigationDrawerOpen() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        return drawer != null && drawer.isDrawerOpen(GravityCompat.START);
    }

    public void openNavigationDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void closeNavigationDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /** Each entry of the drawer's list (navdrawer_items_list) closes the drawer and opens its screen. */
    private void setupNavigationDrawerItems() {
        android.view.ViewGroup items = findViewById(R.id.navdrawer_items_list);
        for (int i = 0; items != null && i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            item.setOnClickListener(v -> {
                closeNavigationDrawer();
                onNavigationDrawerItemClicked(v);
            });
        }
    }

    /** A drawer entry was tapped: screens with a drawer open the entry's screen. */
    protected void onNavigationDrawerItemClicked(View item) {
    }

    private static final class PendingOpen {
        final ProvisionalKt.ProvisionalItem provisional;
        final String articleRef;
        final int startingPage;

        PendingOpen(ProvisionalKt.ProvisionalItem provisional, String articleRef, int startingPage) {
            this.provisional = provisional;
            this.articleRef = articleRef;
            this.startingPage = startingPage;
        }
    }
}
