/*
 * Shows an info page in a WebView, choosing between a remote address and a fallback, and can
 * refresh a locally cached copy of the info HTML in the background. onCreateView configures the
 * WebView and attaches clients that drive the progress bar and hand mailto links to a mail app. It
 * starts safe browsing when the WebView supports it. It then builds the info URL from a resource
 * template, picks the configured fallback, and swaps that fallback for the cached file when the
 * URL lies under the info host path. The page loads from the URL when a network is available and
 * the URL is non-empty, otherwise from the fallback.
 */
package dk.velrotor.news_modules.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import com.velrotor.reader.base.utils.storage.Storage

import com.velrotor.reader.R

import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Response

open class InfoTabBarFragment : InfoTabBarBaseFragment() {
    lateinit var infoWebview: WebView
    private var loadingBar: ProgressBar? = null
    protected lateinit var mFallbackUrl: String

    private var toolbarTitle: String? = null

    /**
     * Set, together with checkedHost, in cacheFallbackIfPresent when the current URL lies under
     * the info host path.
     */
    private var hostMatched = false

    private var checkedHost = false

    /**
     * True only when the fallback was switched to the cached file.
     */
    private var usingCachedFile = false

    private val privacyPolicyTextKey = "PRIVACY_POLICY_TEXT"
    private val privacyPolicyUrlKey = "PRIVACY_POLICY_URL"

    /**
     * Stays empty until onCreateView builds it. Both cacheFallbackIfPresent and the load decision
     * read it, so it must be assigned before either runs.
     */
    private var currentUrl: String = ""

    /**
     * Performs a blocking HTTP request and file write, which is why onCreateView launches it on
     * Dispatchers.IO.
     */
    private fun downloadInfoHtml() {
        val url = URLHelper.enrichUrl(
            Application.getVR().getString(R.string.url_info_html_download)
        )
        // Skips the download when the enriched resource URL is not a valid HTTP URL.
        if (!URLHelper.isValidHttpUrl(url)) {
            L.d(TAG, "Can't download info html from url $url")
            return
        }
        val storage = Storage.getInstance()
        val fileName = Application.getVR().getString(R.string.info_html_file_name)
        L.d(
            TAG,
            "Downloading info view html from url: " + url
        )
        var response: Response? = null
        var inputStream: InputStream? = null
        try {
            response = URLHelper.getHttpResponse(url)
            inputStream = response.body!!.byteStream()
            // Streams the response body straight into storage under the configured info file name.
            storage.writeFile(inputStream, fileName)
        } catch (e: HttpException) {
            // On a 404 the cached copy is deleted, so later fallbacks stop using it. Any other
            // HTTP code leaves the existing file in place.
            if (e.code == 404) {
                storage.deleteFile(fileName)
            }
        } catch (e: IOException) {
            L.e(TAG, e.message, e)
        } finally {
            // Runs whether the download succeeded or failed. Either value may still be null if the
            // request threw before it was assigned.
            Utils.closeQuietly(inputStream)
            Utils.closeResponse(response)
        }
    }

    private fun cacheFallbackIfPresent() {
        // Only URLs under the info host path may use the cached file as fallback. For any other
        // URL the resource fallback stays.
        if (currentUrl.startsWith(
                Application.getVR().getString(
                    com.velrotor.reader.R.string.url_info_view_host_path
                )
        )
        ) {
            val fileName = Application.getVR().getString(R.string.info_html_file_name)
            if (Storage.getInstance().doesFileExists(fileName)) {
                val file = Storage.getInstance().getFile(fileName)
                L.d(
                    TAG,
                    "We have cached info.html, so set it as fallback: " + file.absolutePath
                )
                // Points the fallback at the cached copy, so an offline load shows the last
                // downloaded page.
                mFallbackUrl = "file://" + file.absolutePath
                usingCachedFile = true
            }
            // The host flags are set whenever the prefix matches, even if no cached file exists.
            hostMatched = true
            checkedHost = hostMatched
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
                R.layout.fragment_info_tab_bar,
                container,
            false
        )
        val toolbar =
                root.findViewById<Toolbar>(R.id.info_toolbar_menu)
        infoWebview = root.findViewById(R.id.info_ebView)
        loadingBar = root.findViewById<View>(R.id.info_progress_bar) as? ProgressBar

        val settings = infoWebview.settings
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden. Wide viewport with
        // overview mode lays the page out at its declared width, then zooms out to fit the screen.
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        // Both clients share one progress bar: the chrome client updates its value, and the web
        // view client shows and hides it.
        infoWebview.setWebChromeClient(
            ProgressChromeClient(
                loadingBar!!
            )
        )
        infoWebview.setWebViewClient(
            InfoWebViewClient(
                this,
                loadingBar!!
            )
        )
        // Safe browsing is started only where the WebView reports support for it, and its result
        // is only logged.
        if (WebViewFeature.isFeatureSupported("START_SAFE_BROWSING")) {
            WebViewCompat.startSafeBrowsing(
                requireContext()
            ) { success: Boolean -> logSafeBrowsingResult(success) }
        }
        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
        }

        val appResources = ContextHolder.getInstance().getAppResources()
        if (appResources.getBoolean(
                R.bool.download_info_html
            )
        ) {
            // The download is tied to the fragment's lifecycle scope, and the page load below does
            // not wait for it. The fallback decision uses whatever file exists at this moment.
            lifecycleScope.launch(
                Dispatchers.IO
            ) {
                downloadInfoHtml()
            }
        }

        val b = arguments
        currentUrl = b?.getString("com.velrotor.reader.url.info").toString()
        // enrichUrl is applied to the url_info_view template first. PRIMARY_CUSTOMER and the two
        // privacy-policy placeholders are then filled with URI-encoded resource values; for
        // example, "Privacy & terms" becomes "Privacy%20%26%20terms". format then produces the
        // final string.
        currentUrl = URLHelper.enrichUrl(Replace.`in`(
            R.string.url_info_view
        ))
                .replaceOptional("PRIMARY_CUSTOMER", Uri.encode(appResources.getString(R.string.primary_customer)))
                .replaceOptional(privacyPolicyTextKey, Uri.encode(appResources.getString(R.string.privacy_policy_text)))
                .replaceOptional(privacyPolicyUrlKey, Uri.encode(appResources.getString(R.string.privacy_policy_url))).format().toString()
        // Must be assigned before cacheFallbackIfPresent, which may overwrite it with the cached
        // file path.
        mFallbackUrl = appResources.getString(
                R.string.url_info_fallback)
        cacheFallbackIfPresent()

        toolbar.setTitle(appResources.getString(R.string.info_title))
        toolbarTitle = "Info"

        L.d("infoTest", "info url: $currentUrl")
        // Offline, the fallback loads, whether that is the resource URL or the cached file. Online
        // with a non-empty URL, the remote page loads.
        if (NetworksUtility.isNetworkAvailable() && currentUrl.length > 0) {
            infoWebview.loadUrl(currentUrl)
        } else {
            infoWebview.loadUrl(mFallbackUrl)
        }
        return root
    }

    override fun onDestroyView() {
        // The WebView is destroyed before the base class tears down the view, so infoWebview must
        // not be used after this call.
        infoWebview.destroy()
        super.onDestroyView()
    }

    /**
     * Logs WebView events, shows the progress bar while a page loads and hides it when the page
     * finishes, and intercepts mailto links.
     */
    private class InfoWebViewClient(
        private val fragment: InfoTabBarFragment,
        private val progressBar: ProgressBar
    ) : WebViewClientCompat() {
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            super.onReceivedError(view, request, error)
            Log.d(TAG, "onReceivedError: $error")
        }

        override fun onSafeBrowsingHit(
            view: WebView,
            request: WebResourceRequest,
            threatType: Int,
            callback: SafeBrowsingResponseCompat
        ) {
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(TAG, "onSafeBrowsingHit: $threatType")
        }

        override fun doUpdateVisitedHistory(
            view: WebView?,
            url: String?,
            isReload: Boolean
        ) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(TAG, "onPageCommitVisible: $url")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(TAG, "onReceivedHttpError: $errorResponse")
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String
        ): Boolean {
            // Mail links go to a mail app through ACTION_SENDTO. NEW_TASK is added because the
            // context comes from ContextHolder rather than this fragment's activity. Returning
            // true stops the WebView from loading the link itself, even when no app could handle
            // it.
            if (url.startsWith("mailto:")) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    ContextHolder.getInstance().getContext().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.d(TAG, "No activity for mail link: $url")
                }
                return true
            }
            Log.d(TAG, "shouldOverrideUrlLoading: $url")
            // Returning false lets the WebView load every other URL itself.
            return false
        }
    }

    private class ProgressChromeClient(private val progressBar: ProgressBar) :
        WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress is a percentage from 0 to 100 and is copied straight onto the bar.
            progressBar.progress = newProgress
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Returning false leaves JavaScript alerts to the WebView's default handling.
            return false
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            // Returning false likewise leaves JavaScript prompts to the default handling.
            return false
        }
    }

    companion object {
        val TAG: String = InfoTabBarFragment::class.java.simpleName
        /**
         * Stores the URL under the same argument key that onCreateView reads.
         */
        fun newInstance(
            url: String
        ): InfoTabBarFragment {
            val fragment =
                InfoTabBarFragment()
            val args = Bundle()
            args.putString("com.velrotor.reader.url.info", url)
            fragment.setArguments(args)
            return fragment
        }

        private fun logSafeBrowsingResult(success: Boolean) {
            Log.d(
                TAG,
                "WebViewCompat.startSafeBrowsing: $success"
            )
        }
    }
}
