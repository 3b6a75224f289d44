/*
 * Shows one live feed URL, passed in the live_feed_url_key extra, in a WebView under a toolbar
 * whose back button closes the screen. onCreate sets up the toolbar and WebView settings and
 * installs the client from getWebViewClient. It then loads the URL, or shows a not-available toast
 * when the extra is missing or there is no network. Subclasses can supply another client by
 * overriding getWebViewClient.
 */
package dk.velrotor.live_feed

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.android.material.appbar.MaterialToolbar
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.velrotor.reader.base.utils.NetworksUtility

open class LiveFeedInternalWebActivity : RxAppCompatActivity() {

    protected lateinit var mWebView: WebView
    protected lateinit var toolbar: MaterialToolbar

    /**
     * Called once in onCreate before any load, so an override applies from the first page.
     */
    protected open fun getWebViewClient(): WebViewClient {
        return InternalWebViewClient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_live_feed_internal_web)

        toolbar = findViewById(IdRes.toolbar_actionbar)
        toolbar.setNavigationIcon(DrawableRes.ic_navigation_back)
        toolbar.setNavigationOnClickListener { finish() }


        mWebView = findViewById(IdRes.web_view)
        mWebView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
        }

        // A transparent background lets the layout show through until the page paints.
        mWebView.setBackgroundColor(0)
        mWebView.webViewClient = getWebViewClient()

        // Remote inspection is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        val liveFeedURLString = intent.getStringExtra("live_feed_url_key")

        if (liveFeedURLString != null && NetworksUtility.isNetworkAvailable()) {
            mWebView.loadUrl(liveFeedURLString)
        } else {
            Toast.makeText(
                applicationContext,
                resources.getString(StringRes.live_feed_not_available),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Both overloads load each link in this same WebView and return true, so navigation stays in
     * the app; the String overload serves older platforms.
     */
    class InternalWebViewClient : WebViewClient() {
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
        }

    }


}
