/*
 * Decides whether and how to show an external-purchase promotion for the selected kiosk by
 * inflating a ViewStub into either a web view or a tappable banner. load is the entry point: it
 * stores the kiosk's titles, checks them against an excluded-titles resource, and then picks a
 * source from the region configuration or from app resources. The banner path builds a styled
 * message and fetches the newest provisional cover on an IO coroutine before passing it to Glide
 * on the main thread. The web-view path loads the page and, once it finishes, sends each later
 * navigation to an external app through getShouldOverrideUrlLoadingHandler.
 */
package com.velrotor.reader.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.webkit.WebViewClientCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.utilities.text.addIcon
import com.velrotor.reader.utilities.text.formatText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExposeExternalBuy(
    private val kioskRepository: KioskRepository,
    internal val appResources: AppResources
) {
    companion object {
        /**
         * Cross-fade length handed to Glide when the cover appears, in milliseconds.
         */
        const val GLIDE_CROSSFADE_DURATION = 400
        /**
         * Character that switches styling on and off in the external-buy message; see
         * prepareExternalBuyMessage.
         */
        const val TAG_STRING_EXPOSE_EXTERNAL_BUY = '#'
    }

    /**
     * Titles of the selected kiosk, set by load and read by isTitleExcluded and the cover fetch;
     * reading them before load runs makes the lateinit access throw.
     */
    private lateinit var titleFromSelectedKiosk: Array<String>

    private fun handleExternalBuyClick(context: Context, link: String?) {
        // A null link leaves the banner tap doing nothing.
        link?.let { WebActivity.startExternalBrowser(context, it) }
    }

    /**
     * Matches by substring, not equality: a kiosk title "Morning Edition Plus" is excluded when
     * the resource array holds "Edition". The first match among all pairs returns true at once,
     * and an empty title list or empty array returns false.
     */
    private fun isTitleExcluded(): Boolean {
        val excludedTitlesToExposeExternalBuy = appResources.getStringArray(R.array.titles_excluded_from_expose_external_buy)
        titleFromSelectedKiosk.forEach { titleSelected ->
            excludedTitlesToExposeExternalBuy.forEach { excludedTitle ->
                if (titleSelected.contains(excludedTitle)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Fills the banner layout with the fixed title and the styled message, makes the whole banner
     * open the link, and starts the cover download; unlike the web-view path it applies no height
     * setting.
     */
    private fun loadBannerExposeExternalBuy(externalBuyGroup: ViewStub, link: String?) {
        externalBuyGroup.layoutResource = R.layout.expose_external_buy_banner
        // A ViewStub can be inflated only once; a second inflate on the same stub throws, so each
        // stub supports one load.
        val customExposeExternalBuy = externalBuyGroup.inflate()
        customExposeExternalBuy?.apply {
            val photo = customExposeExternalBuy.findViewById<ImageView>(R.id.external_buy_photo)
            val title = customExposeExternalBuy.findViewById<TextView>(R.id.external_buy_title)
            val message = customExposeExternalBuy.findViewById<TextView>(R.id.external_buy_message)
            title?.text = appResources.getString(R.string.external_buy_title)
            message?.text = prepareExternalBuyMessage()
            customExposeExternalBuy.setOnClickListener {
                handleExternalBuyClick(it.context, link)
            }
            loadPictureIntoExposeExternalBuy(photo)
        }
    }

    /**
     * Sources are tried in a fixed order: configured web-view URL, configured link, web-view URL
     * resource, link resource. If all are null or empty, the stub is never inflated and nothing is
     * shown. A configured URL is used even when its height is null, which leaves the layout's own
     * height.
     */
    private fun loadExposeExternalBuy(externalBuyGroup: ViewStub, exposeExternalBuy: ExposeExternalBuyConfiguration?) {
        when {
            exposeExternalBuy?.webviewUrl != null -> {
                loadWebViewExposeExternalBuy(externalBuyGroup, exposeExternalBuy.webviewUrl, exposeExternalBuy.webviewHeight)
            }
            exposeExternalBuy?.link != null -> {
                loadBannerExposeExternalBuy(externalBuyGroup, exposeExternalBuy.link)
            }
            appResources.getString(R.string.expose_external_buy_web_view_url).isNotEmpty() -> {
                loadWebViewExposeExternalBuy(
                    externalBuyGroup,
                    appResources.getString(R.string.expose_external_buy_web_view_url),
                    appResources.getInteger(R.integer.expose_external_buy_web_view_height)
                )
            }
            appResources.getString(R.string.expose_external_buy_link).isNotEmpty() -> {
                loadBannerExposeExternalBuy(
                    externalBuyGroup,
                    appResources.getString(R.string.expose_external_buy_link)
                )
            }
        }
    }

    private fun loadPictureIntoExposeExternalBuy(photo: ImageView) {
        // The repository call runs on the IO dispatcher, and the ImageView is touched only after
        // switching back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val provisionals = kioskRepository.getProvisionalsCoroutine(
                titles = titleFromSelectedKiosk,
                maxNumber = 1
            )
            // True only when the first provisional is dated today or tomorrow; such a fresh issue
            // gets HIGH priority in Glide's queue.
            val isNewProvisional =
                kotlin.with(provisionals.provisionalItems.firstOrNull()?.publicationDate) {
                    this == DateHelper.getTodaysDate() || this == DateHelper.getTomorrowsDate()
                }
            // Null when there are no provisional items; Glide then shows the error drawable set
            // below.
            val coverImageUrl = provisionals.provisionalItems.firstOrNull()?.coverImageUrl
            withContext(Dispatchers.Main) {
                Glide.with(photo)
                    .load(coverImageUrl)
                    .apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.drawable.external_buy_holder_newest_issue_phone)
                            .priority(if (isNewProvisional) Priority.HIGH else Priority.NORMAL)
                    )
                    .transition(
                        DrawableTransitionOptions.withCrossFade(
                            GLIDE_CROSSFADE_DURATION
                        )
                    )
                    .into(photo)
            }
        }
    }

    /**
     * Height rule: null keeps the layout's own height, 0 falls back to the height resource, and
     * any other value is taken as dp, so 250 becomes dpToPx(250) pixels.
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun loadWebViewExposeExternalBuy(externalBuyGroup: ViewStub, webViewUrl: String?, heightWebView: Int?) {
        externalBuyGroup.layoutResource = R.layout.expose_external_buy_webview
        val customExposeExternalBuy = externalBuyGroup.inflate()
        customExposeExternalBuy?.apply {
            val customViewGroup =
                customExposeExternalBuy.findViewById<RelativeLayout>(R.id.custom_expose_external_buy_group)
            val webView: WebView = customExposeExternalBuy.findViewById(R.id.web_view_external_buy)
            val errorMessage = customExposeExternalBuy.findViewById<TextView>(R.id.errorMessage)
            val progressBar = customExposeExternalBuy.findViewById<ProgressBar>(R.id.progressBar)
            when {
                heightWebView == 0 -> {
                    customViewGroup.layoutParams.height =
                        TransformationUnitDisplay().dpToPx(appResources.getInteger(R.integer.expose_external_buy_web_view_height))
                }
                heightWebView != null -> {
                    customViewGroup.layoutParams.height = TransformationUnitDisplay().dpToPx(heightWebView)
                }
            }
            webView.webViewClient = WebViewClientCompat()
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true
            webView.settings.allowContentAccess = true
            // The spinner shows until the first page finishes or fails; the web view itself
            // becomes visible only in onPageFinished.
            progressBar.visibility = View.VISIBLE
            if (webViewUrl != null) {
                webView.loadUrl(webViewUrl)
            }
            // This client watches the first load and does not override URL loading, so the initial
            // page and its redirects stay inside the WebView.
            webView.webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView, url: String) {
                    progressBar.visibility = View.GONE
                    webView.visibility = View.VISIBLE
                    // After the first page finishes, a new client takes over and sends each later
                    // navigation, such as a tapped link, to an external app. Each further
                    // onPageFinished call installs another client of the same kind.
                    webView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                            return getShouldOverrideUrlLoadingHandler(webView.context, url)
                        }
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // On failure the no-network text takes the spinner's place.
                    progressBar.visibility = View.GONE
                    errorMessage.visibility = View.VISIBLE
                    errorMessage.text = appResources.getString(R.string.no_network)
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW; when none does, this throws
     * ActivityNotFoundException, which the caller catches.
     */
    private fun openExternally(context: Context, url: String) {
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(browse)
    }

    /**
     * Walks the message resource one character at a time. Each '#' is dropped and bumps a counter,
     * and characters seen while the counter is odd get an underline and the key color. For "Buy at
     * #our shop# today" only "our shop" is styled, and an unpaired '#' leaves the rest of the text
     * styled. The result goes to addIcon when the drawable exists.
     */
    private fun prepareExternalBuyMessage(): SpannableStringBuilder {
        val wrappedExternalBuyMessage = SpannableStringBuilder()
        var inside = 0
        val externalBuyMessage = appResources.getString(R.string.external_buy_message)
        val tag = TAG_STRING_EXPOSE_EXTERNAL_BUY
        for (element in externalBuyMessage) {
            val text: SpannableString?
            text = when {
                element == tag -> {
                    inside++; null
                }
                inside % 2 == 1 -> with(
                    formatText(
                        SpannableString(element.toString()),
                        UnderlineSpan()
                    )
                ) {
                    formatText(this, ForegroundColorSpan(appResources.getColor(R.color.vl_key_color)))
                }
                else -> SpannableString(element.toString())
            }
            // Tag characters yield null and so never reach the output.
            text?.let { wrappedExternalBuyMessage.append(it) }
        }
        appResources.getDrawable(R.drawable.ic_expose_external_buy)?.let {
            wrappedExternalBuyMessage.addIcon(
                it
            )
        }
        return wrappedExternalBuyMessage
    }

    /**
     * Always returns true, so the WebView never loads the URL itself; when no app can open it, the
     * user sees a short error toast and the exception is logged.
     */
    fun getShouldOverrideUrlLoadingHandler(context: Context, url: String): Boolean {
        try {
            openExternally(context, url)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
            L.e("Error at Webview module", e.message, e)
        }
        return true
    }

    /**
     * Call once per stub. The titles are read first because isTitleExcluded and the banner's cover
     * fetch depend on them, and an excluded title means nothing is inflated.
     */
    fun load(customExposeExternalBuyGroup: ViewStub) {
        titleFromSelectedKiosk = UserConfig.getTitles(UserConfig.getSelectedKiosk())
        if (!isTitleExcluded()) {
            loadExposeExternalBuy(
                customExposeExternalBuyGroup,
                UserConfig.getExposeExternalBuyFromSelectedRegion(UserConfig.getSelectedKiosk())
            )
        }
    }
}
