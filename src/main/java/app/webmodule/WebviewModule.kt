/*
 * Shows a configured web page as one module in a module list and decides where links tapped in it
 * go. createViewHolder picks a full-container or a regular layout, and for a full-container module
 * not set to open internally it launches the page in another app at once. bindViewHolder styles
 * the title, limits web view file and content access, sizes the view, installs the touch listener
 * and loads the region URL or the configured one. After the first page finishes, later navigations
 * reported through shouldOverrideUrlLoading go to handleUrl, which sends each to an in-app web
 * screen, another app, a mail client or an app switch.
 */
package app.webmodule

import android.app.ActionBar
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import com.velrotor.reader.ui.WebActivity
import dk.velrotor.news_modules.UniverseActivity

open class WebviewModule :
    VLModule<WebviewViewHolder, WebviewModuleConfiguration>() {

    /**
     * Set in configureWebView to the holder's WebView on each bind.
     */
    lateinit var webView: WebView
    /**
     * The configured URL after URLHelper.enrichUrl; assigned in createViewHolder and again in
     * configureWebView, and read before any load or external open.
     */
    lateinit var mUrl: String

    /**
     * Coordinates of the latest ACTION_DOWN seen by the touch listener.
     */
    private var lastTouchY = 0f
    private var lastTouchX = 0f
    /**
     * Copied from the negation of fillContainer in configureWebView, so its value depends on
     * createViewHolder having run first.
     */
    private var interceptTouch = false

    /**
     * The bound view's context, set in bindViewHolder; handleUrl's app-switch branch starts
     * UniverseActivity from it, so reading it before any bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contextForAppSwitch: Context
    /**
     * Turned true in createViewHolder for a fill-container configuration and never set back to
     * false on this instance.
     */
    private var fillContainer = false

    override var viewType = 9
    private val transformationDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle: CheckModuleTitle = CheckModuleTitle()

    private fun configureWebView(webview: WebView) {
        if (this.moduleConfiguration.url == null) {
            this.moduleConfiguration.url.equals("")
        }
        webView = webview
        // Recomputed on every bind, so mUrl follows the configuration as it stands at bind time.
        mUrl = URLHelper.enrichUrl(this.moduleConfiguration.url)
        // The configuration picks a hardware or a software layer for the WebView.
        if (this.moduleConfiguration.hardwareAccelerated) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // With caching off, pages are fetched with LOAD_NO_CACHE and file access stays disabled.
        if (this.moduleConfiguration.disableCache) {
            webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webview.settings.allowFileAccess = false
        }

        // A module that doesn't fill its container swallows drag gestures
        interceptTouch = !fillContainer
        // While interceptTouch is true the listener consumes only ACTION_MOVE, so the WebView gets
        // taps but not drags; otherwise it always returns false and the WebView still handles
        // every event itself.
        webview.setOnTouchListener { touchedView, event ->
            if (interceptTouch) {
                return@setOnTouchListener when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            val parent = touchedView.parent
            webview.isFocusable = true

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = event.y
                    lastTouchX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    if (this.interceptTouch) {
                        if (!this.moduleConfiguration.openInternally) {
                            openExternally(mUrl, webview.context)

                        } else {
                            openInWebActivity(mUrl, ContextHolder.getInstance().context)
                        }
                    } else {
                        // On a drag in a full-container module the WebView asks its parents not to
                        // intercept the gesture and turns on scrollbars and a wide viewport, so
                        // the page scrolls instead of the list.
                        webview.requestDisallowInterceptTouchEvent(true)
                        webview.isScrollContainer = true
                        webview.bringToFront()
                        webview.isScrollbarFadingEnabled = true
                        webview.isVerticalScrollBarEnabled = true
                        webview.isHorizontalScrollBarEnabled = true
                        webview.settings.useWideViewPort = true
                    }
                }
                // A cancelled gesture lets the parent intercept touches again.
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            return@setOnTouchListener false
        }


        // Height becomes wrap-content and width match-parent, replacing whatever layout params the
        // WebView had.
        if (moduleConfiguration.wrapContent) {
            webview.layoutParams =
                ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Keeps the view's left, right and bottom margins and replaces only the top one with
     * marginAboveTitle converted from dp to px; only a NumberFormatException is caught and logged.
     */
    private fun imposeCustomTopMargin(view: View) {
        try {
            val topMargin = transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            view.layoutParams = params
        } catch (exception: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error webview module")
        }
    }

    private fun leftModuleMargin(view: View): Int {
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * The link is opened in another app only when no gotoTab value is given; with a gotoTab value
     * this method does nothing.
     */
    private fun handleInternalLink(link: String, title: String, gotoTab: String?) {
        val context = ContextHolder.getInstance().context
        if (gotoTab == null) {
            openExternally(link, context)
        }
    }

    /**
     * Records the module action, then asks Android for any app that can view the URI. NEW_TASK is
     * needed because the context may not be an Activity, and the call throws
     * ActivityNotFoundException when no app matches, which only handleUrl catches.
     */
    private fun openExternally(link: String, context: Context) {
        trackingModuleAction(moduleConfiguration.moduleTitle)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Opens the link in the app's own WebActivity with an empty title and an extra telling that
     * screen its web view should handle links; NEW_TASK again allows a non-Activity context.
     */
    private fun openInWebActivity(link: String, context: Context) {
        trackingModuleAction(moduleConfiguration.moduleTitle)
        val intent = WebActivity.createIntent(context, link, "")
        intent.putExtra("com.velrotor.reader.title", "")
        intent.putExtra("com.velrotor.reader.web_view_handles_links", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Styles the title only when it has text: size from moduleTitleSize, a local font when
     * moduleTitleFont is not empty, then margins that keep the current top and right, take the
     * left from the leftMargin setting and the bottom from marginBelowTitle, both converted from
     * dp. Any exception is logged and leaves the title partly styled.
     */
    protected fun imposeCustomTitle(context: Context, view: TextView?) {
        if (view != null) {
            try {
                if (!view.text.isNullOrEmpty()) {
                    view.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())

                    if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                        val localFonts = LocalFonts()
                        localFonts.obtain(context, moduleConfiguration.moduleTitleFont, view)
                    }

                    val topMargin =
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin = transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    val leftMargin = leftModuleMargin(view)
                    val rightMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                    params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)

                    view.layoutParams = params
                }
            } catch (exception: Exception) {
                Logging.debug(this, "Parsing custom title error web view module")
            }
        }
    }

    protected fun imposeCustomTitleColor(view: TextView?) {
        if (view != null) {
            try {
                // Color.parseColor accepts strings such as "#RRGGBB" and throws
                // IllegalArgumentException on anything it cannot read, which lands in the log
                // below.
                view.setTextColor(Color.parseColor(this.moduleConfiguration.moduleTitleColor))
            } catch (exception: Exception) {
                Logging.debug(this, "Parsing error custom title color module called $tag")
            }

        }
    }


    /**
     * contextForAppSwitch is captured first so links handled later can switch apps. The WebView is
     * then limited to JavaScript with no file or content access, sized, given ModuleWebViewClient
     * and configured, and only after that is a page loaded.
     */
    override fun bindViewHolder(holder: WebviewViewHolder, position: Int) {
        contextForAppSwitch = holder.view.context
        val title = holder.view.findViewById<TextView>(Ids.module_title)
        checkModuleTitle.check(moduleConfiguration.moduleTitle, title)
        imposeCustomTitle(holder.view.context, holder.getTitleView())
        imposeCustomTitleColor(holder.getTitleView())

        holder.getWebview().setWebViewClient(WebViewClientCompat())

        imposeCustomTopMargin(holder.view)

        val webSettings = holder.getWebview().settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false

        // moduleHeight is used as the raw layout height in pixels with no dp conversion, and only
        // for a module that does not fill its container; zero or a negative value keeps the
        // layout's height.
        if (fillContainer != true && moduleConfiguration.moduleHeight > 0) {
            holder.view.layoutParams.height = moduleConfiguration.moduleHeight
        }

        holder.getWebview().webViewClient =
            ModuleWebViewClient(holder, this)

        configureWebView(holder.getWebview())

        // A region's webViewUrl, when present, is loaded in place of the module's own URL.
        val regionConfiguration: RegionItemConfiguration? = regionConfiguration
        val urlFromService: String? = regionConfiguration?.webViewUrl
        if (urlFromService != null) {
            holder.getWebview().loadUrl(urlFromService)
        } else {
            holder.getWebview().loadUrl(mUrl)
        }

    }

    /**
     * The layout depends on fillContainer in the configuration. A full-container module that is
     * not set to open internally opens its URL in another app as soon as its holder is created,
     * before any bind; either way the same kind of holder is returned.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): WebviewViewHolder {

        var view: View
        if (moduleConfiguration.fillContainer) {
            fillContainer = true
            view = layoutInflater.inflate(Layouts.webview_module_fill, parent, false)
        } else {
            view = layoutInflater.inflate(Layouts.webview_module, parent, false)
        }

        mUrl = URLHelper.enrichUrl(moduleConfiguration.url)
        return if (fillContainer && !moduleConfiguration.openInternally) {
            openExternally(mUrl, parent.context)
            WebviewViewHolder(view)
        } else {
            WebviewViewHolder(view)
        }

    }

    override fun onAttach(holder: WebviewViewHolder) {
    }

    override fun onDeAttach(holder: WebviewViewHolder) {
    }

    /**
     * The first page, including redirects before it finishes, loads inside the WebView;
     * onPageFinished then swaps in UrlOverrideClient, so later navigations go through handleUrl.
     */
    class ModuleWebViewClient(private val holder: WebviewViewHolder, val module: WebviewModule) :
        WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            holder.getWebview().setWebViewClient(UrlOverrideClient(module))
        }

        class UrlOverrideClient(val module: WebviewModule) : WebViewClient() {

            /**
             * handleUrl always returns true, so the WebView never loads these URLs itself and each
             * one is handed to handleUrl.
             */
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String,
            ): Boolean =
                module.handleUrl(url, module.moduleConfiguration.openInternally)

        }
    }

    /**
     * Class name used in the title color log message.
     */
    private val tag: String = WebviewModule::class.java.simpleName

    /**
     * When the vl_url_schemes string is not empty, any URL that does not contain it is consumed
     * without opening anything. Otherwise the prefix picks the route: vlinternal links are read
     * for their query parameters, the vl_datalogic scheme and mailto go to matching apps, and the
     * rest open in WebActivity or another app depending on openInternally. If no app is found, a
     * short error toast is shown and the error is logged.
     */
    fun handleUrl(url: String, openInternally: Boolean): Boolean {
        val context = ContextHolder.getInstance().context
        val appResources: AppResources = ContextHolder.getInstance().appResources
        val datalogic = appResources.getString(R.string.vl_datalogic)
        val urlSchemes = appResources.getString(R.string.vl_url_schemes)
        if (urlSchemes.isNotEmpty()) {
            if (!url.contains(urlSchemes)) {
                return true
            }
        }
        try {

            // The query keys include the trailing colon as written, so a link carrying url and
            // title: but no gototab: reaches handleInternalLink and opens externally; without both
            // url and title: that step is skipped.
            if (url.startsWith("vlinternal://")) {
                val parsedUri = Uri.parse(url)
                val actualUrl = parsedUri.getQueryParameter("url")
                val title = parsedUri.getQueryParameter("title:")
                var gotoTab = parsedUri.getQueryParameter("gototab:")
                if (actualUrl != null && title != null) {
                    handleInternalLink(actualUrl, title, gotoTab)
                }

                val applicationId = parsedUri.getQueryParameter("appSwitchApplicationId")

                // A non-blank appSwitchApplicationId starts UniverseActivity with extras asking it
                // to open that application; SINGLE_TOP lets a running instance on top take the
                // intent instead of stacking a new one.
                if (applicationId != null && !applicationId.isNullOrBlank()) {
                    val context = ContextHolder.getInstance().context
                    val intent = Intent(context, UniverseActivity::class.java).apply {
                        putExtra("openExternalApplication", true)
                        putExtra("externalApplicationId", applicationId)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    }
                    contextForAppSwitch.startActivity(intent)
                }
            } else if (url.startsWith("$datalogic://")) {
                val parsedUri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, parsedUri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                val parseUri = Uri.parse(url)
                context.startActivity(Intent(Intent.ACTION_SENDTO, parseUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                if (openInternally) {
                    openInWebActivity(url, context)
                } else {
                    openExternally(url, context)
                }
            }
        } catch (e: ActivityNotFoundException) {
            val defaultErrorMessage = context.getString(R.string.error)
            Toast.makeText(context, defaultErrorMessage, Toast.LENGTH_SHORT).show()
            L.e("Error at Webview module", e.message, e)
        }
        return true
    }

    companion object

}
