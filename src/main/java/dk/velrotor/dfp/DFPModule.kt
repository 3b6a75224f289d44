/*
 * Loads one Google Ad Manager ad for this module and draws it into a view holder. initialize picks
 * the path: with a configured templateId, an AdLoader fetches a native custom template ad and
 * stores it in customTemplateAd; without one, the banner goes into the module's own adView, and
 * adLoaded is set on success. Both load callbacks write state that bindViewHolder reads later to
 * decide whether to hide the holder, hand off the banner, or render the template's image, HTML and
 * headline. Custom template requests carry customer/folder targeting taken from the selected
 * region, plus a non-personalized flag when tracking is off.
 */
package dk.velrotor.dfp

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class DFPModule(private val application: Context) : VLModule<DfpAdViewHolder, DFPModuleConfiguration>() {
    private val transformationUnitDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    internal val logTag = DFPModule::class.java.simpleName
    override var viewType = 13
    /**
     * Written only by the banner listener in loadAdWithoutTemplate; when true, bindViewHolder
     * takes the banner branch even if a template ad is also stored.
     */
    private var adLoaded: Boolean = false
    /**
     * Set only from the template load callback, and only when the loaded ad has at least one
     * image, HTML or headline asset to show.
     */
    private var customTemplateAd: NativeCustomTemplateAd? = null
    private var templateId: String? = null
    /**
     * Custom targeting key names for the customer and folder parts split from a region's first
     * title.
     */
    private val customerKey = "customer"
    private val folderIdKey = "folderid"
    private lateinit var adUnitId: String
    private lateinit var adListener: AdListener
    /**
     * The module's own banner view, built eagerly from the constructor context; it is separate
     * from holder.adView, which binding fills.
     */
    internal val adView: AdManagerAdView = AdManagerAdView(application)

    /**
     * Linear scan over two parallel lists: the index of the first titleKeys entry equal to
     * "customer/folderid" selects the titleValues entry at the same index. Example: keys
     * ["c1/f7","c2/f9"], values ["A","B"], customer "c2", folderid "f9" gives "B". Returns "" when
     * there is no match or either list is null.
     */
    private fun getTitleValue(customer: String, folderid: String): String {
        val customer_folderid = "$customer/$folderid"
        val moduleConfiguration = moduleConfiguration
        val titleKeys = moduleConfiguration.titleKeys
        val titleValues = moduleConfiguration.titleValues
        var result = ""
        if (titleKeys != null && titleValues != null) {
            for (i in titleKeys.indices) {
                if (titleKeys[i] == customer_folderid) {
                    result = titleValues[i]
                    break
                }
            }
        }
        return result
    }

    override suspend fun initialize() {
        val TEST_ID = ContextHolder.getInstance().appResources.getString(R.string.dfp_ad_unit_id_test)
        if (TEST_ID.isNotEmpty() && !ContextHolder.getInstance().appResources.getString(R.string.dfp_ad_unit_id_test).equals(ContextHolder.getInstance().appResources.getString(R.string.dfp_ad_unit_id))) {

        }
        if (ContextHolder.getInstance().appResources.getString(R.string.server_url).contains("vlqa")) {

        }
        // The configured value goes through toString before the emptiness check below.
        adUnitId = moduleConfiguration.adUnitId.toString()
        templateId = moduleConfiguration.templateId
        // A template id selects the native custom template path; without one, a plain sized banner
        // is requested instead.
        if (adUnitId.isNotEmpty()) {
            if (templateId != null) {
                loadCustomTemplateAd(application, adUnitId, templateId!!)
            } else {
                loadAdWithoutTemplate(adUnitId)
            }
        } else {
            Logging.debug(this, "Make sure you have an ad unit id added " + logTag)
        }
    }

    /**
     * Renders the stored template ad into the holder. Only one main asset is chosen, in the order
     * image, html_url, html, and its asset name is saved on holder.adView so the click handler can
     * report which asset was clicked. The headline is handled separately and can appear next to
     * any of them.
     */
    private fun bindNativeAd(holder: DfpAdViewHolder) {
        val myNativeAd = customTemplateAd
        holder.adView.setNativeAd(myNativeAd)
        val isTablet = Screen.isBigScreen()
        val isLandscape = Screen.isInLandscape()
        val imageAssetNameList = ArrayList<String>(3)
        // Image asset names are tried from most to least specific. Example: a tablet in landscape
        // tries "landscape_tablet", then "any_tablet", then "any"; a phone in portrait tries
        // "portrait_phone", "any_phone", "any".
        imageAssetNameList.add((if (isLandscape) "landscape" else "portrait") + "_" + if (isTablet) "tablet" else "phone")
        imageAssetNameList.add("any" + "_" + if (isTablet) "tablet" else "phone")
        imageAssetNameList.add("any")
        var adImageUrl: Uri? = null
        for (imageAssetName in imageAssetNameList) {
            val imageAsset = myNativeAd?.getImage(imageAssetName)
            // The first asset that has a non-null URI wins, and the loop stops there.
            if (imageAsset != null && imageAsset.uri != null) {
                holder.adView.assetName = imageAssetName
                adImageUrl = imageAsset.uri
                break
            }
        }
        // A missing asset gives null, which TextUtils.isEmpty below sees as empty.
        val adHtmlUrl = myNativeAd?.getText("html_url")?.toString()
        val adHtmlCode = myNativeAd?.getText("html")?.toString()
        // Images have first priority
        if (adImageUrl != null) {
            Logging.debug("DFPModule", "** ad displaying image ad")
            holder.webView.visibility = View.GONE
            holder.textView.visibility = View.GONE
            Glide.with(holder.imageView.context)
                .load(adImageUrl)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.ad_img_default))
                .into(holder.imageView)

        } // If no screen sized images. Html has second priority
        else if (!TextUtils.isEmpty(adHtmlUrl)) {
            Logging.debug("DFPModule", "** ad displaying html url")
            holder.imageView.visibility = View.GONE
            holder.textView.visibility = View.GONE
            holder.adView.assetName = "html_url"
            holder.webView.loadUrl(adHtmlUrl)
        } else if (!TextUtils.isEmpty(adHtmlCode)) {
            Logging.debug("DFPModule", "** ad displaying html")
            holder.imageView.visibility = View.GONE
            holder.textView.visibility = View.GONE
            holder.adView.assetName = "html"
            // Raw HTML is loaded with no base URL, so relative links inside it have nothing to
            // resolve against.
            holder.webView.loadDataWithBaseURL(null, adHtmlCode, "text/html", "UTF-8", null)
        }

        // Headline handling
        if (!TextUtils.isEmpty(myNativeAd?.getText("Headline"))) {
            Logging.debug("DFPModule", "** ad displaying headline")
            holder.textView.text = myNativeAd?.getText("Headline")
            holder.textView.visibility = View.VISIBLE
        } else {
            holder.textView.visibility = View.GONE
        }
        // An impression is recorded each time this method runs, so every bind of the holder counts
        // as one.
        holder.adView.recordAdImpression()
        holder.adView.tag = "SUCCESS"
    }

    /**
     * Runs on the main dispatcher so that the hand-off and the visibility change touch views on
     * the UI thread.
     */
    private fun showAdViewWithoutTemplateId(holder: DfpAdViewHolder) {
        CoroutineScope(Dispatchers.Main).launch {
            ShowAdViewWithoutTemplateIdAd(holder, this@DFPModule)
            adView.let {   holder.adView.visibility = View.VISIBLE }
        }
    }

    /**
     * Requests a native custom template ad. The load callback checks for displayable content
     * before storing the ad, and the request is tagged with targeting derived from the tab bar's
     * selected region and the module configuration.
     */
    private fun loadCustomTemplateAd(context: Context, adUnitId: String, templateId: String) {
        Logging.debug(this, "** fetch ad for $adUnitId for $templateId")

        val builder = AdLoader.Builder(context, adUnitId)
        val listener = NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener { loadedCustomTemplateAd ->
            Logging.debug(this, "** custom template ad loaded for $adUnitId")
            val isTablet = Screen.isBigScreen()
            val isLandscape = Screen.isInLandscape()
            val imageAssetNameList = ArrayList<String>(3)
            imageAssetNameList.add((if (isLandscape) "landscape" else "portrait") + "_" + if (isTablet) "tablet" else "phone")
            imageAssetNameList.add("any" + "_" + if (isTablet) "tablet" else "phone")
            imageAssetNameList.add("any")
            var adImageUrl: Uri? = null
            for (assetName in imageAssetNameList) {
                try {
                    // getImage gives null for an asset name the template lacks, so reading .uri
                    // throws; the catch below moves on to the next name.
                    adImageUrl = loadedCustomTemplateAd.getImage(assetName).uri
                    break
                } catch (e: NullPointerException) {
                    Logging.debug(this, "** NullPointerException for nativeCustomTemplateAd.getImage(assetName) - for unitId = " + adUnitId + " + assetName = " + assetName)
                }
            }
            val adHtmlUrl = loadedCustomTemplateAd.getText("html_url")?.toString()
            val adHtmlCode = loadedCustomTemplateAd.getText("html")?.toString()
            // An ad with no image, no HTML URL, no HTML code and no headline is dropped, and any
            // ad stored earlier stays in place.
            if (adImageUrl == null && TextUtils.isEmpty(adHtmlUrl) && TextUtils.isEmpty(adHtmlCode) && TextUtils.isEmpty(loadedCustomTemplateAd.getText("Headline"))) {
                Logging.debug(this, "** Ad loaded nothing to display")
            } else {
                customTemplateAd = loadedCustomTemplateAd
                // The base module is notified only if it doesn't already have changed content
                // pending; a visible module gets contentChanged, a hidden one contentReady.
                if (!hasContentChanged()) {
                    if (isVisible()) {
                        contentChanged()
                    } else {
                        contentReady()
                    }
                }
                Logging.debug(this, "** Ad needs display")
            }
        }
        val adLoader = builder
            .forCustomTemplateAd(templateId, listener, null)
            .withAdListener(createAdListener())
            .withNativeAdOptions(NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .build())
            .build()

        // publication name to send as custom targeting parameter to DFP
        val adManagerAdRequestBuilder = AdManagerAdRequest.Builder()
        val publicationId = UserConfig.getSelectedRegion(parentConfiguration?.tabbarId.toString())
        var regions = parentConfiguration?.region
        var listOfTitles = mutableListOf<String>()
        if (regions != null) {
            // No break, so if several regions share the selected id, the last match supplies the
            // title list.
            for (tabbarItemConfiguration in regions) {
                if (tabbarItemConfiguration.id?.toInt() == publicationId) {
                    listOfTitles = tabbarItemConfiguration.listOfTitles as MutableList<String>
                }

            }
        }
        // Only the first title is used, split at its first slash. Example: "c1/f7" sends
        // customer=c1 and folderid=f7; "c1/f7/x" sends folderid=f7/x; a title with no slash, or no
        // titles at all, adds no targeting.
        var customer_folderid = listOfTitles.firstOrNull() ?: ""
        val idx = customer_folderid.indexOf("/")
        if (idx >= 0) {
            val customer = customer_folderid.substring(0, idx)
            val folderid = customer_folderid.substring(idx + 1)
            adManagerAdRequestBuilder.addCustomTargeting(customerKey, customer)
            adManagerAdRequestBuilder.addCustomTargeting(folderIdKey, folderid)
            // The configured issue string is the targeting key name itself; its value is looked up
            // from the title tables and may be "" when no entry matches.
            val issue = moduleConfiguration.issue
            if (issue != null && issue != "") {
                customer_folderid = getTitleValue(customer, folderid)
                adManagerAdRequestBuilder.addCustomTargeting(issue, customer_folderid)
            }
        }
        // When tracking is off, npa=1 is passed to the AdMob adapter extras to request
        // non-personalized ads.
        if (!AppPrefs.instance().trackingEnabled) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adManagerAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        adLoader.loadAd(adManagerAdRequestBuilder.build())
    }

    /**
     * Requests a banner into the module's adView. Success sets adLoaded and calls contentReady;
     * failure only clears the flag and logs it, so the base module isn't notified and
     * bindViewHolder hides the holder.
     */
    private fun loadAdWithoutTemplate(adUnitId: String) {
        adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                L.d(logTag, "Failed to fetch ad for $adUnitId")
                adLoaded = false
            }
            override fun onAdLoaded() {
                L.d(logTag, "Ad fetched for $adUnitId")
                adLoaded = true
                contentReady()
            }
        }
        // MEDIUM_RECTANGLE (300x250) is used unless the configuration gives both width and height.
        var adSize = AdSize.MEDIUM_RECTANGLE
        val width = moduleConfiguration.adWidth
        val height = moduleConfiguration.adHeight
        if (width != null && height != null) {
            adSize = AdSize(width, height)
        }
        // Start loading the ad on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            adView.run {
                // Inside run, this.adUnitId and adListener are the view's properties; the
                // qualified right-hand sides read the module's fields with the same names.
                this.adUnitId = this@DFPModule.adUnitId
                adListener = this@DFPModule.adListener
                setAdSizes(adSize)
                val adRequest = AdManagerAdRequest.Builder().build()
                loadAd(adRequest)
            }
        }

    }

    /**
     * Color.parseColor throws on a string it can't parse; the exception is logged and the view
     * keeps its current color.
     */
    private fun imposeCustomTitleColor(textView: TextView?) {
        if (textView != null) {
            try {
                textView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title color module called $logTag")
            }
        }
    }

    /**
     * Styling applies only to a non-empty title: text size, an optional local font, and margins
     * converted from dp, with the existing right margin kept. Any exception, such as layout params
     * that aren't margin params, is logged and skips the remaining steps.
     */
    private fun applyTitleStyle(textView: TextView) {
        try {
            if (textView.text != null && !(textView.text.isEmpty())) {
                textView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                    val localFonts = LocalFonts()
                    localFonts.obtain(textView.context, moduleConfiguration.moduleTitleFont, textView)
                }
                (textView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin),
                        transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle),
                        (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                )
                // Assigning the params back requests a new layout, so the changed margins take
                // effect.
                textView.layoutParams = textView.layoutParams
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error section module")
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): DfpAdViewHolder {
        // Inflated without attaching to the parent; the list that hosts the holder attaches it
        // itself.
        val itemView = layoutInflater.inflate(R.layout.fragment_go_adview, parent, false)
        return DfpAdViewHolder(itemView)
    }

    /**
     * Builds a new listener on each call. A click shows the loading indicator and onAdOpened hides
     * it again; load failures are only logged, with the reason picked from the SDK's error codes.
     */
    fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                showLoading()
                Logging.debug("DFPModule", "** Dfp ad clicked")
            }

            override fun onAdClosed() {
                Logging.debug("DFPModule", "** Dfp ad closed")
            }

            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                Logging.debug("DFPModule", "** DFPModule couldn't load Ad")
                if (errorCode.code == AdRequest.ERROR_CODE_NO_FILL) {
                    Logging.debug("DFPModule", "** The ad request was successful, but no ad was returned due to lack of ad inventory.")
                } else if (errorCode.code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    Logging.debug("DFPModule", "** The ad request was unsuccessful due to network connectivity.")
                } else if (errorCode.code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    Logging.debug("DFPModule", "** The ad request was invalid; for instance, the ad unit ID was incorrect.")
                } else if (errorCode.code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Logging.debug("DFPModule", "** Something happened internally; for instance, an invalid response was received from the ad server.")
                } else {
                    Logging.debug("DFPModule", "** Error. Reason: $errorCode")
                }
            }

            override fun onAdLoaded() {
                Logging.debug("DFPModule", "** Dfp ad loaded")
            }

            override fun onAdOpened() {
                hideLoading()
                Logging.debug("DFPModule", "** Dfp ad opened")
            }
        }
    }

    override fun onAttach(holder: DfpAdViewHolder) {}

    override fun onDeAttach(holder: DfpAdViewHolder) {

    }

    override fun bindViewHolder(holder: DfpAdViewHolder, position: Int) {
        // File and content access are turned off on the WebView before any ad HTML or URL can be
        // loaded into it.
        holder.webView.settings.allowFileAccess = false
        holder.webView.settings.allowContentAccess = false
        // A tap records a tracking event under the module title, reports the asset chosen in
        // bindNativeAd as clicked, and shows the loading indicator through a new listener.
        holder.adView.setOnClickListener {
            this@DFPModule.trackingModuleAction(moduleConfiguration.moduleTitle)
            holder.adView.performAssetClick(holder.adView.assetName.toString())
            createAdListener().onAdClicked()
        }
        // Nothing has loaded on either path, so the whole ad view is hidden and no title or
        // styling is applied.
        if (customTemplateAd == null && !adLoaded) {
            holder.adView.visibility = View.GONE
        } else {
            val backgroundColor = moduleConfiguration.moduleBackgroundColor
            if (!backgroundColor.isNullOrEmpty()) {
                try {
                    // An unparseable background color throws IllegalArgumentException, which is
                    // caught so the container keeps its current background.
                    holder.adContainer?.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "Parsing color error publication module")
                }
            }
            if (moduleConfiguration.moduleTitle != null && holder.titleView != null) {
                holder.titleView.text = moduleConfiguration.moduleTitle
                // The title is only ever made visible here; a null or empty title leaves the
                // view's visibility as it was.
                if (moduleConfiguration.moduleTitle?.isNotEmpty() == true) {
                    holder.titleView.visibility = View.VISIBLE
                }
                applyTitleStyle(holder.titleView)
                imposeCustomTitleColor(holder.titleView)
            }
            // The banner path takes precedence; the template's WebView and headline are hidden
            // because the banner replaces them.
            if (adLoaded) {
                showAdViewWithoutTemplateId(holder)
                holder.adView.visibility = View.VISIBLE
                holder.webView.visibility = View.GONE
                holder.textView.visibility = View.GONE
            } else {
                holder.adView.visibility = View.VISIBLE
                bindNativeAd(holder)
            }
        }
    }
}
