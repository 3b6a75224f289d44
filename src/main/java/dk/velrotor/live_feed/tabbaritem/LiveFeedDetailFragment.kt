/*
 * Shows one feed item's page in a WebView, with a progress bar covering it until a page finishes
 * loading. The item arrives as a serializable argument set by newInstance and read back in
 * onCreate. onCreateView configures the WebView, ties text zoom to a stored preference and calls
 * loadContent, which chooses between a stored copy and the item's source URL. DetailWebViewClient
 * hands links inside the page to other apps instead of loading them in place. The WebView
 * reference lasts until onDestroy, but getWebView returns it only while the view is attached.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.live_feed.R
import dk.velrotor.my_downloads.IntPreferenceLiveData
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern

class LiveFeedDetailFragment : BaseFragment() {
    private val logTag = LiveFeedDetailFragment::class.java.simpleName
    private var rssItem: FullRSS? = null
    private var externalLinkOpened = false
    private val extraRssItemKey = "extra_rss_item"
    private var webView: WebView? = null
    private var webViewAttached = false

    fun getWebView(): WebView? {
        return if (webViewAttached) {
            webView
        } else null
    }

    fun getLogTag(): String {
        return logTag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rssItem = requireArguments().getSerializable(extraRssItemKey) as FullRSS?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View =
            inflater.inflate(R.layout.live_feed_detail_page, container, false)

        val uiBlocker: ProgressBar = root.findViewById(R.id.uiBlocker)
        uiBlocker.visibility = View.VISIBLE
        uiBlocker.bringToFront()

        val webView: WebView = root.findViewById(R.id.webView)
        this.webView = webView
        webView.visibility = View.GONE
        webViewAttached = true
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        // File URLs may not read other files or other origins. Whether file URLs load at all is
        // switched per source in loadContent.
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.allowContentAccess = true
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webChromeClient = WebChromeClient()

        webView.webViewClient = DetailWebViewClient(uiBlocker, webView, this)
        if (L.isLog()) {
            // With logging on, this client replaces the plain one set above and sends page console
            // output to the log. Returning true marks each message as handled.
            webView.webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                    L.d(
                        logTag,
                        "${cm.message()} -- From line ${cm.lineNumber()} of ${cm.sourceId()}"
                    )
                    return true
                }
            }
        }

        val sharedPrefs =
            requireContext().getSharedPreferences("live.feed.actvitiy", 0)
        // Text zoom follows the stored "zoomText" preference live; with the default of 100 it sets
        // textZoom to 100.
        IntPreferenceLiveData(sharedPrefs, "zoomText", 100).observe(viewLifecycleOwner) {
            applyZoom(webView.settings, it)
        }

        loadContent(webView)

        return root
    }

    private fun applyZoom(settings: WebSettings, integer: Int) {
        settings.textZoom = integer;
    }

    override fun onDestroy() {
        // The WebView is destroyed only together with the fragment, not with its view;
        // onDestroyView just marks it detached.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        webViewAttached = false
        super.onDestroyView()
    }

    @Synchronized
    fun loadContent(webView: WebView) {
        val localName = rssItem!!.localFileName
        if (Storage.getInstance().doesFileExists(localName)) {
            val file = Storage.getInstance().getFile(localName)
            if (!NetworksUtility.isNetworkAvailable()) {
                webView.settings.allowFileAccess = false
                loadLocalHtml(file)
            } else {
                val localUrl = "file://" + file.absolutePath
                L.d(logTag, "Loading local RSS url ${file.absolutePath}")
                webView.settings.allowFileAccess = true
                webView.loadUrl(localUrl)
            }
        } else {
            L.d(logTag, "Loading RSS url ${rssItem!!.source}")
            webView.settings.allowFileAccess = false
            webView.loadUrl(rssItem!!.source)
        }
    }

    private fun loadLocalHtml(file: File) {
        try {
            val stream = FileInputStream(file)
            val bytes = ByteArray(stream.available())
            stream.read(bytes)
            stream.close()
            var htmlText = String(bytes)

            // Remove all img tags from the stored HTML
            val matcher = Pattern.compile("<img[^>]+>", Pattern.DOTALL).matcher(htmlText)
            val sb = StringBuffer()
            while (matcher.find()) {
                matcher.appendReplacement(sb, "")
            }
            matcher.appendTail(sb)
            htmlText = sb.toString()

            val resource = ContextHolder.getInstance().appResources
            // getWebView returns null once the view is destroyed, so a call that arrives after
            // that loads nothing.
            getWebView()?.loadDataWithBaseURL(
                "",
                htmlText,
                resource.getString(R.string.live_feed_mime_type),
                Charsets.UTF_8.name(),
                null
            )
        } catch (e: IOException) {
            // A read failure is only logged, and nothing is loaded into the WebView.
            L.e(logTag, e.message, e)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Marks the item read when the pager reports this page as visible to the user and the
        // fragment is added.
        if (isVisibleToUser && isAdded) {
            rssItem!!.hasBeenRead()
        }
    }

    fun setExternalLinkOpened(b: Boolean) {
        externalLinkOpened = b;
    }

    class DetailWebViewClient(
        private val bar: ProgressBar,
        private val webView: WebView,
        private val fragment: LiveFeedDetailFragment
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            bar.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }

        /**
         * Returning true stops the WebView from following any link. The URL is opened instead with
         * ACTION_VIEW by whatever app handles it, and a failure such as no matching app is only
         * logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            fragment.setExternalLinkOpened(true)
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                view.context.startActivity(intent)
            } catch (e: Exception) {
                L.e(fragment.getLogTag(), "Unable to open URL $url")
            }
            return true
        }
    }

    companion object {
        fun newInstance(rssItem: FullRSS): LiveFeedDetailFragment {
            val fragment = LiveFeedDetailFragment()
            // The key is an instance field, but every instance holds the same literal, so onCreate
            // of the new fragment reads the value stored here.
            fragment.arguments = bundleOf(fragment.extraRssItemKey to rssItem)

            return fragment
        }
    }
}
