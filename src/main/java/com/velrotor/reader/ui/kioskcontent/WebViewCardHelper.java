/*
 * Sets up a web view inside a kiosk card from resource flags, loads a prepared URL into it and
 * decides where tapped links go. `bind` reads five resource values once and hands them to its
 * listeners. It shows a loading view until the page finishes, applies the cache, scale, rendering
 * and debugging settings, adds a touch listener that shares a scroll gesture with the parent, and
 * starts the load. Every navigation the page starts goes through `handleUrl`, which either ignores
 * the URL or routes it to `openInternalUrl`, the activity's scheme handling, an external viewer, a
 * mail app or `WebActivity`.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.WebActivity;

public class WebViewCardHelper {
    private static final String LOG_TAG = WebViewCardHelper.class.getSimpleName();
    public BaseActivity activity;
    private final VolatileResources resources;
    /**
     * Coordinates of the most recent `ACTION_DOWN`, kept across events so later moves can be
     * measured against them; one pair serves every web view bound by this helper instance.
     */
    float startY = 0;
    float startX = 0;

    public WebViewCardHelper(BaseActivity activity) {
        this.activity = activity;
        resources = Application.getVolatileResources();
    }

    public void bind(String value, WebCardViewHolder holder) {
        // These values are read once per bind and captured by the listeners below, so a bound card
        // keeps them until it is bound again.
        final boolean openExternal = resources.getBoolean(R.bool.kiosk_web_view_open_external);
        final boolean noScrolling = resources.getBoolean(R.bool.kiosk_web_view_no_scrolling);
        final boolean hardwareAcceleration = resources.getBoolean(R.bool.kiosk_web_view_hardware_acceleration);
        final boolean disableCaching = resources.getBoolean(R.bool.kiosk_web_view_disable_caching);
        final int initialScalePercentage = resources.getInteger(R.integer.kiosk_web_view_initial_scale_percentage);

        // The web view is made invisible rather than gone, so it keeps its layout space while the
        // loading view shows; `onPageFinished` swaps the two back.
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.webView.setVisibility(View.INVISIBLE);
        holder.webView.setWebChromeClient(new WebChromeClient());
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.getSettings().setDomStorageEnabled(true);

        // A negative resource value keeps the web view's default scale; otherwise the value is a
        // percentage, so 100 shows the page at 100%.
        if (initialScalePercentage >= 0) {
            holder.webView.setInitialScale(initialScalePercentage);
        }

        // The application cache and file access are only turned on when caching is allowed, and
        // the cache lives in the app's own cache directory.
        if (!disableCaching) {
            String appCachePath = Application.getAppContext().getCacheDir().getAbsolutePath();
            holder.webView.getSettings().setAppCachePath(appCachePath);
            holder.webView.getSettings().setAppCacheEnabled(true);
            holder.webView.getSettings().setAllowFileAccess(true);
        }
        // `LOAD_NO_CACHE` fetches everything from the network; `LOAD_DEFAULT` uses cached copies
        // according to their HTTP headers.
        holder.webView.getSettings().setCacheMode(disableCaching ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

        // With acceleration off the view renders on a software layer instead of the GPU.
        if (!hardwareAcceleration) {
            holder.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Remote content debugging is enabled process-wide, only on API 19 and later where the
        // call exists, and only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (Application.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        holder.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleUrl(url, openExternal);
                }
            });
        holder.webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent mv) {
                    if (noScrolling) {
                        // Consuming only move events stops the page from scrolling while taps and
                        // other events still reach it.
                        return mv.getAction() == MotionEvent.ACTION_MOVE;
                    } else {
                        // Keep the gesture in the web view while it stays near its starting height
                        ViewParent parent = v.getParent();
                        switch (mv.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startY = mv.getY(); 
                                startX = mv.getX();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Example with `startY` 100: moves with y strictly between 75 and
                                // 125 keep the parent from intercepting. Outside that band, if x
                                // stays within 10 of `startX` (a mostly vertical swipe), the
                                // parent may intercept and scroll. Any other move leaves the last
                                // request unchanged.
                                if (startY - 25 < mv.getY() && mv.getY() < startY + 25) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                } else if (startX - 10 < mv.getX() && mv.getX() < startX + 10) {
                                    parent.requestDisallowInterceptTouchEvent(false);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                // A cancelled gesture gives touch handling back to the parent so
                                // it is not left blocked.
                                parent.requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }

                    // Returning false lets the web view also process every event it was not told
                    // to consume.
                    return false;
                }
            });
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        holder.webView.setFocusable(false);
        holder.webView.setFocusableInTouchMode(false);
        // The load starts after the clients are installed so the first `onPageFinished` reaches
        // the listener.
        holder.webView.loadUrl(URLHelper.prepareUrl(value));
        // Color 0 is fully transparent, so the card background shows through the page.
        holder.webView.setBackgroundColor(0);
        holder.webView.setContentDescription("Kiosk web card");
    }

    /**
     * Routes a URL the page tried to open and always returns true. When the filter resource is
     * non-empty and the URL lacks it, nothing happens. Otherwise the first matching case wins, in
     * this order: `vlinternal` links, the app's own scheme, external opening when configured,
     * `mailto`, and finally `WebActivity`. Because of this order, with external opening on,
     * `mailto` links go out as `VIEW` intents rather than `SENDTO`.
     */
    protected boolean handleUrl(String url, boolean openExternal) {
        boolean urlNotNeede = true;
        // An empty filter string turns the filter off, so every URL is handled.
        String value = resources.getString(R.string.kiosk_web_view_clicked_urls_contains);

        // Check, if limits for the web view are there and has been set
        if (value.length() > 0 && !url.contains(value)) return urlNotNeede;

        try {
            // The target, title and tab index travel as query parameters of the `vlinternal` link.
            if (url.startsWith("vlinternal://")) {
                Uri uri = Uri.parse(url);
                openInternalUrl(uri.getQueryParameter("url"), uri.getQueryParameter("title"), uri.getQueryParameter("gototab"));
            } else if (url.startsWith(resources.getString(R.string.scheme) + "://")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                activity.handleSchemeIntent(intent);
            } else if (openExternal) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                activity.startActivity(intent);
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                activity.startActivity(intent);
            } else {
                WebActivity.start(activity, url, null, null, urlNotNeede, false);
            }
        } catch (ActivityNotFoundException e) {
            Context context = Application.getAppContext();
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            L.error(LOG_TAG, e.getMessage(), e);
        }

        return urlNotNeede;
    }

    /**
     * A `gototab` value takes precedence over `url`. A number switches the activity's tab; a
     * non-numeric value is only logged and opens nothing. Without it the URL opens in
     * `WebActivity` with the given title.
     */
    private void openInternalUrl(String url, String title, String gototab) {
        if (gototab != null) {
            try {
                int tab = Integer.parseInt(gototab);
                activity.selectTab(tab);
            } catch (NumberFormatException e) {
                L.error(LOG_TAG, e.getMessage(), e);
            }
        } else {
            WebActivity.start(activity, url, null, title, true, false);
        }
    }
}
