/*
 * Shows one FullRSS article in a WebView, choosing between a stored local copy and the article's
 * own URL. newInstance puts the item in the arguments, onCreate reads it back, and onCreateView
 * configures the WebView and then calls loadContent. Links the page tries to follow are handed to
 * an external ACTION_VIEW activity rather than loaded in place, and a single tap can close the
 * article unless such a link was opened since the last resume. The text zoom set through
 * adjustTextZoom is saved as a preference and restored on the next view creation.
 */
package com.velrotor.reader.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.share.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.Charsets;

public class RssDetailFragment extends Fragment implements View.OnTouchListener {

    private static final String logTag = RssDetailFragment.class.getSimpleName();

    private ProgressBar progressBar;
    private WebView webView;
    private FullRSS rss;
    private GestureDetector gestureDetector;
    /**
     * Set when a link is sent to another app and cleared in onResume; while it is true, a
     * confirmed single tap does not close the article.
     */
    private boolean openedExternalUrl;

    /**
     * True from onCreateView until onDestroyView; getWebView relies on it because the webView
     * field keeps its value until onDestroy.
     */
    private boolean webViewAttached;

    /**
     * Returns true when the WebView had history and went back one page; false tells the caller to
     * handle the back action itself.
     */
    public boolean tryGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Closes the article by sending a back press to the host activity, and does nothing when the
     * fragment is detached.
     */
    protected void finishArticle() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void share() {
        new ShareDialog().showRssSharingDialog(getActivity(), rss);
    }

    public WebView getWebView() {
        // Returns null after onDestroyView even though webView still refers to the view at that
        // point.
        return webViewAttached ? webView : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The key must match the one written by newInstance, and getArguments is dereferenced
        // directly, so the fragment needs to be created through newInstance.
        rss = (FullRSS) args.getSerializable("extra_rss_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Gestures are read from the touch events that onTouch forwards, which is how a single tap
        // reaches WebViewGestureListener.
        gestureDetector = new GestureDetector(Application.getContext(), new WebViewGestureListener());
        View v = inflater.inflate(R.layout.rss_detail_layout, container, false);
        progressBar = v.findViewById(R.id.progress_bar);
        // The progress bar stays on top and the WebView stays hidden until onPageFinished swaps
        // their visibility.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        webView = v.findViewById(R.id.web_view);
        webView.setVisibility(View.GONE);
        webView.setOnTouchListener(this);
        webViewAttached = true;
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        // Restores the zoom saved by adjustTextZoom, falling back to the WebView's current zoom
        // when nothing has been stored.
        int prevTextZoomValue = ReaderPreferenceUtilities.getInt("com.velrotor.areader.web.view.text.zoom_value", s.getTextZoom());
        s.setTextZoom(prevTextZoomValue);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                View progress = progressBar;
                if (progress != null) progress.setVisibility(View.GONE);
                View webViewLocal = webView;
                if (webViewLocal != null) webViewLocal.setVisibility(View.VISIBLE);
            }

            // Every navigation the page starts goes out as an ACTION_VIEW intent, and returning
            // true stops the WebView from loading it, so links never open inside this view.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openedExternalUrl = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    // We'll get ActivityNotFoundException if no one will handle the intent.
                    L.error(logTag, "Unable to open URL " + url);
                }
                return true;
            }
        });

        // Replaces the plain chrome client so page console output reaches the app log; returning
        // true marks each message as handled.
        if (L.isLoggingEnabled()) {
            webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    L.debug(logTag, cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId());
                    return true;
                }
            });
        }

        // Remote debugging of web contents is turned on only in debug builds, and only on KitKat
        // or later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Application.isDebugBuild()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Application.isDebugBuild()) {
            webView.clearCache(true);
        }

        loadContent();

        return v;
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView and drops the reference; getWebView already returns null by now
        // because onDestroyView ran first.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        Application.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        webViewAttached = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the WebView pause its own processing while the fragment is not in the foreground.
        webView.onPause();
    }

    @Override
    public void onResume() {
        // Coming back from an external link re-enables closing the article with a tap.
        openedExternalUrl = false;
        // Only a fragment flagged visible is marked read, so fragments that resume without being
        // shown stay unread.
        if (getUserVisibleHint()) {
            rss.markAsRead();
        }
        webView.onResume();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so an event it reports as handled is consumed here.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Uses the stored file when Storage has the item's local name: offline it loads the file's
     * text with images stripped, online it loads the file by file URL. Without a stored copy it
     * loads the remote URL, and it does nothing once the view has been destroyed.
     */
    public synchronized void loadContent() {
        String localName = rss.getLocalFileName();
        // Null once the fragment's view has been destroyed
        WebView webView = getWebView();
        if (webView != null) {
            if (Storage.getInstance().hasFile(localName)) {
                File f = Storage.getInstance().getFile(localName);
                if(!NetworksUtility.isConnected()){
                    loadLocalRss(f);
                } else {
                    L.debug(logTag, "Loading local RSS url " + f.getAbsolutePath());
                    webView.loadUrl("file://" + f.getAbsolutePath());
                }
            } else {
                L.debug(logTag, "Loading RSS url " + rss.getUrl());
                webView.loadUrl(rss.getUrl());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards against the hint being set before the fragment is attached; onResume
        // covers that case later.
        if (isVisibleToUser && isAdded()) {
            rss.markAsRead();
        }
    }

    /**
     * Creates the fragment with the item in its arguments, which onCreate reads back under the
     * same key.
     */
    public static RssDetailFragment newInstance(FullRSS rss) {
        RssDetailFragment fragment = new RssDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_rss_item", rss);
        fragment.setArguments(args);
        return fragment;
    }

    class WebViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap closes the article only when the close_article_on_tap flag resource is true
            // and no external link was opened since the last resume.
            if (!openedExternalUrl && Application.getVolatileResources().getBoolean(R.bool.close_article_on_tap)) {
                finishArticle();
            }
            return true;
        }

    }

    /**
     * Reads the whole file, decodes it with the platform default charset, removes the img tags and
     * loads the markup with an empty base URL; an IOException is only logged.
     */
    private void loadLocalRss(File f){
        String fileContents;
        FileInputStream f_in;
        try {
            f_in = new FileInputStream(f);
            byte[] buffer = new byte[f_in.available()];
            f_in.read(buffer);
            f_in.close();

            fileContents = new String(buffer);
            // Strip all images when offline
            Matcher matcher = Pattern.compile("<img[^>]+>", Pattern.DOTALL).matcher(fileContents);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(sb, "");
            }
            matcher.appendTail(sb);

            // The MIME type comes from a string resource, and UTF-8 is declared as the encoding
            // for the Java string.
            getWebView().loadDataWithBaseURL("", sb.toString(), Application.getVolatileResources().getString(R.string.text_html), Charsets.UTF_8.name(), null);
        } catch (IOException e) {
            L.error(logTag, e.getMessage(), e);
        }
    }

    /**
     * Clamps the new zoom to between 50 and 200 and saves it for the next view. For example, 190 +
     * 20 gives 200, 60 - 20 gives 50, and 100 + 25 gives 125. The method does nothing after
     * onDestroy.
     */
    public void adjustTextZoom(int increase) {
        if(webView != null) {
            WebSettings s = webView.getSettings();
            int adjustedTextZoom;
            if(s.getTextZoom() + increase < 50) {
                adjustedTextZoom = 50;
            } else if (s.getTextZoom() + increase < 200) {
                adjustedTextZoom = s.getTextZoom() + increase;
            } else {
                adjustedTextZoom = 200;
            }
            s.setTextZoom(adjustedTextZoom);
            ReaderPreferenceUtilities.putInt("com.velrotor.areader.web.view.text.zoom_value", adjustedTextZoom);
        }
    }
}
