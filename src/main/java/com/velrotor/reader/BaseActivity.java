package com.velrotor.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.parsers.DeepLinkParserKt;

/**
 * Base of the screens that open and download issues themselves: progress, messages, the
 * header bar that hides while the content scrolls, and the open-or-download flow with its
 * login step.
 */
public abstract class BaseActivity extends BaseKtActivity {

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

    /** The current screens have no navigation drawer; the tab bar of the main screen replaces it. */
    public void initNavigationDrawer() {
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

    public boolean shouldOpenArticle(ProvisionalKt.ProvisionalItem provisional, String articleRef) {
        return articleRef != null && !articleRef.isEmpty();
    }

    public void deferOpenOrStartDownload(ProvisionalKt.ProvisionalItem provisional, String articleRef,
            boolean reorderArticleToFront, int startingPage, boolean retryAuthIfFailed) {
        pendingOpen = new PendingOpen(provisional, articleRef);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PendingOpen open = pendingOpen;
        if (open != null) {
            pendingOpen = null;
            openOrStartDownload(open.provisional, open.articleRef, false, 0, true);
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
        runOnUiThread(() -> startActivityForResult(intent, REQUEST_LOGIN));
    }

    private static final class PendingOpen {
        final ProvisionalKt.ProvisionalItem provisional;
        final String articleRef;

        PendingOpen(ProvisionalKt.ProvisionalItem provisional, String articleRef) {
            this.provisional = provisional;
            this.articleRef = articleRef;
        }
    }
}
