/*
 * Hosts a single WebView with JavaScript and DOM storage enabled, fed from the fragment arguments
 * that newInstance builds. The inner Client hides the progress bar when a page finishes. It sends
 * main-frame load errors to failed(), which tries the fallback once and then shows the error
 * message, and it decides whether links leave the page. WebView history is saved in
 * onSaveInstanceState and restored in onViewCreated, and onDestroyView destroys the view and
 * clears the reference that goBack and onSaveInstanceState check.
 */
package com.velrotor.reader.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.L

/**
 * Shows one web page: [EXTRA_URL], or [EXTRA_HTML] when given. When the page fails to load, the
 * [EXTRA_FALLBACK_URL] is tried once, else a message is shown. Links stay in the page when
 * [EXTRA_HANDLES_LINKS] is set, else they open in the browser.
 */
open class WebFragment : Fragment() {

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var errorMessage: TextView? = null
    /**
     * Once set, this stays true for the fragment instance, so a fallback page that also fails ends
     * in the error message instead of loading again.
     */
    private var fallbackTried = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.web_fragment, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progress_bar)
        errorMessage = view.findViewById(R.id.errorMessage)
        val webView: WebView = view.findViewById(R.id.webview)
        this.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = Client()
        // With no arguments, an empty bundle makes every lookup null, which leads to the error
        // message.
        val args = arguments ?: Bundle()
        val html = args.getString(EXTRA_HTML)
        val url = args.getString(EXTRA_URL)
        when {
            // restoreState returns null when nothing was restored, and the code then falls through
            // to the arguments. A restored history skips the fresh load.
            savedInstanceState != null && webView.restoreState(savedInstanceState) != null -> Unit
            // HTML takes priority over the URL. The URL becomes the base, so relative links and
            // resources in the HTML resolve against it, and it may be null.
            !html.isNullOrEmpty() -> webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null)
            !url.isNullOrEmpty() -> webView.loadUrl(url)
            else -> showError()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    /**
     * The view is destroyed before the field is cleared. Later calls to goBack then return false,
     * and onSaveInstanceState saves nothing.
     */
    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Goes back in the page's history; false when there is none. */
    fun goBack(): Boolean {
        val view = webView ?: return false
        if (!view.canGoBack()) return false
        view.goBack()
        return true
    }

    private fun showError() {
        progressBar?.visibility = View.GONE
        errorMessage?.visibility = View.VISIBLE
        errorMessage?.setText(R.string.no_network)
    }

    private fun failed(view: WebView) {
        val fallback = arguments?.getString(EXTRA_FALLBACK_URL)
        if (!fallbackTried && !fallback.isNullOrEmpty()) {
            fallbackTried = true
            L.d(TAG, "Page failed, loading the fallback $fallback")
            view.loadUrl(fallback)
        } else {
            showError()
        }
    }

    private inner class Client : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            progressBar?.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Only the main document counts. A failed image or script inside a loaded page neither
            // starts the fallback nor shows the error.
            if (request.isForMainFrame) failed(view)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // The flag defaults to true, and missing arguments also give a result that is not
            // false. In both cases returning false lets the WebView follow the link itself.
            if (arguments?.getBoolean(EXTRA_HANDLES_LINKS, true) != false) return false
            return try {
                startActivity(Intent(Intent.ACTION_VIEW, request.url))
                true
            } catch (e: ActivityNotFoundException) {
                L.e(TAG, "No app opens ${request.url}", e)
                // When no app can open the link, returning false lets the WebView load it in the
                // page instead.
                false
            }
        }
    }

    companion object {
        private const val TAG = "WebFragment"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_FALLBACK_URL = "extra_fallback_url"
        const val EXTRA_HTML = "extra_html"
        const val EXTRA_HANDLES_LINKS = "com.velrotor.reader.web_view_handles_links"

        /**
         * handlesLinks defaults to true, so links stay inside the page unless the caller passes
         * false.
         */
        @JvmStatic
        fun newInstance(url: String?, html: String? = null, handlesLinks: Boolean = true): WebFragment =
            WebFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_URL, url)
                    putString(EXTRA_HTML, html)
                    putBoolean(EXTRA_HANDLES_LINKS, handlesLinks)
                }
            }
    }
}
