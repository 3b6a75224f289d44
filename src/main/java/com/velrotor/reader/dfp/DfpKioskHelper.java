/*
 * Fills a kiosk list card with a Google Ad Manager native custom template ad. loadDfpAd picks an
 * ad unit and builds a listener that shows or hides the card, then hands both to loadNativeAd.
 * loadNativeAd wires the card's NativeCustomKioskAdView, thumbnail, WebView and text, and requests
 * the ad. When the template ad arrives, one asset is chosen (image first, then page URL, then
 * inline HTML) and the card listener is called directly. A separate listener from createAdListener
 * only logs loader events. The activity, resources and full-span flag are fixed at construction.
 */
package com.velrotor.reader.dfp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.kioskcontent.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DfpKioskHelper {

    private final static String TAG = "DfpKioskHelper";

    private BaseActivity activity;
    private VolatileResources resources;
    private Boolean fullSpanEnabled;

    public DfpKioskHelper(BaseActivity activity, Boolean fullSpanEnabled){
        this.activity = activity;
        resources = Application.getVolatileResources();
        this.fullSpanEnabled = fullSpanEnabled;
    }

    /**
     * This listener is given to the AdLoader through withAdListener and only logs. It turns the
     * four known LoadAdError codes into readable warnings and prints any other code as is.
     * Loader-level failures reach only this listener, not the card listener from loadDfpAd.
     */
    private AdListener createAdListener(){
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                L.debug(TAG, "Dfp ad loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                int errorCode = error.getCode();
                L.debug(TAG, "DFP interstitial couldn't load");
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    L.warn(TAG, "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                }
                else if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    L.warn(TAG, "The ad request was unsuccessful due to network connectivity.");
                }
                else if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    L.warn(TAG, "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                }
                else if(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR){
                    L.warn(TAG, "Something happened internally; for instance, an invalid response was received from the ad server.");
                }
                else {
                    L.warn(TAG, "Error. Reason: "+errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                L.debug(TAG, "Dfp ad opened");
            }

            @Override
            public void onAdClosed() {
                L.debug(TAG, "Dfp ad closed");
            }

            public void onAdLeftApplication() {
                L.debug(TAG, "Dfp ad left app");
            }
        };
    }


    private static void openUrl(Context context, String url) {
        if(url != null && !url.contains("://") ) {
            url = "http://" + url;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLHelper.prepareUrl(url)));
        context.startActivity(intent);
    }

    public void loadDfpAd(final ViewHolder holder){

        // Sets the visibility of dfp_card. After a usable asset is shown, the card becomes
        // visible, spanning the full width on tablets when enabled. It is hidden when no asset
        // fits. loadNativeAd calls this listener directly from the template callback.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (fullSpanEnabled && Screen.isTablet()){
                    setFullSpan(holder);
                }

                View view = holder.mView.findViewById(R.id.dfp_card);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                View view = holder.mView.findViewById(R.id.dfp_card);
                view.setVisibility(View.GONE);
            }
        };

        String unitID;
        // The full-width unit is used only when the kiosk_dfp_view_full_span resource is set and
        // the device is a tablet. This choice is separate from the constructor's fullSpanEnabled
        // flag, which only governs the layout span.
        if (resources.getBoolean(R.bool.kiosk_dfp_view_full_span) && Screen.isTablet()){
            unitID = resources.getString(R.string.kiosk_dfp_unit_id_full);
        } else {
            unitID = resources.getString(R.string.kiosk_dfp_unit_id_normal);
        }

        loadNativeAd(activity, unitID, adListener, holder.mView);
    }

    protected void setFullSpan(ViewHolder holder){
        // Precondition: the holder sits in a StaggeredGridLayoutManager, otherwise the cast
        // throws. Full span makes the card cover all columns.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
    }

    private void loadNativeAd(Context context, final String unitId, final AdListener listener, final View view) {
        // The view must contain dfp_kiosk_view with image, web_view and text children. The lookups
        // and the WebView setup happen before the request, so the views are ready when the
        // callback fills them.
        final NativeCustomKioskAdView nativeAdView = (NativeCustomKioskAdView) view.findViewById(R.id.dfp_kiosk_view);
        final ImageView thumbnail = (ImageView) nativeAdView.findViewById(R.id.image);
        final WebView webView = (WebView) nativeAdView.findViewById(R.id.web_view);

        configureWebView(webView);

        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the asset name stored during load, so the click is tied to the image
                // actually shown. HTML assets hide the thumbnail, so their clicks go through the
                // WebView's link handling instead.
                nativeAdView.performAssetClick(nativeAdView.getAssetName());
                if (listener != null){
                    listener.onAdClicked();
                }
            }
        });

        final TextView text = (TextView) nativeAdView.findViewById(R.id.text);

        String templateName = resources.getString(R.string.kiosk_dfp_template);
        // forCustomTemplateAd registers the callback below only for the template name read from
        // resources.
        AdLoader adLoader = new AdLoader.Builder(context, unitId)
                .forCustomTemplateAd(templateName,
                        new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                            @Override
                            public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                                L.debug(TAG, "Native custom template ad loaded");
                                nativeAdView.setNativeAd(ad);


                                boolean isTablet = Screen.isTablet();
                                boolean isLandscape = Screen.isLandscape();

                                Uri imageUri = null;
                                // Asset names are tried from most to least specific; for example,
                                // a tablet in landscape tries landscape_tablet, then any_tablet,
                                // then any. The first one with a non-null image URI wins, and its
                                // name is stored for click reporting.
                                int maxCount = 3;
                                List<String> assets = new ArrayList<>(maxCount);
                                assets.add((isLandscape ? "landscape" : "portrait") + "_" + (isTablet ? "tablet" : "phone"));
                                assets.add("any_" + (!isTablet ? "phone" : "tablet"));
                                assets.add("any");
                                for (String asset : assets) {
                                    NativeAd.Image image = ad.getImage(asset);
                                    if (image != null && image.getUri() != null) {
                                        nativeAdView.setAssetName(asset);
                                        imageUri = image.getUri();
                                        break;
                                    }
                                }

                                // The template may omit html_url or html; a missing text is
                                // left null.
                                String htmlUrl = ad.getText("html_url") != null ? ad.getText("html_url").toString() : null;
                                String html = ad.getText("html") != null ? ad.getText("html").toString() : null;

                                // Image asset
                                if (imageUri != null) {
                                    // Priority is image, then the html_url page, then inline html.
                                    // An image hides the WebView, and either HTML form hides the
                                    // thumbnail and the text.
                                    webView.setVisibility(View.GONE);
                                    // Integer.MIN_VALUE for both sizes is Glide's original-size
                                    // value, so the image is not resized to the view; a load
                                    // failure shows ic_error_red.
                                    Glide.with(Application.getAppContext())
                                            .load(imageUri)
                                            .apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                                    .error(R.drawable.ic_error_red))
                                            .into(thumbnail);
                                // Web page asset
                                } else if (!TextUtils.isEmpty(htmlUrl)) {
                                    thumbnail.setVisibility(View.GONE);
                                    text.setVisibility(View.GONE);
                                    nativeAdView.setAssetName("html_url");
                                    // The page loads inside the WebView; links followed from it go
                                    // through shouldOverrideUrlLoading in configureWebView and
                                    // open outside the app.
                                    webView.loadUrl(htmlUrl);
                                // Inline HTML asset
                                } else if (!TextUtils.isEmpty(html)) {
                                    thumbnail.setVisibility(View.GONE);
                                    text.setVisibility(View.GONE);
                                    nativeAdView.setAssetName("html");
                                    // Inline markup is loaded as UTF-8 HTML with no base URL.
                                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                                // No usable asset: report failure
                                } else {
                                    // No image and both texts empty: the card listener gets a
                                    // failure with code 0, and the method returns before the
                                    // headline, tag and onAdLoaded, so the card is hidden.
                                    L.debug(TAG, "No image matching orientation and size");
                                    if (listener != null) {
                                        listener.onAdFailedToLoad(new LoadAdError(0, "No image matching orientation and size"));
                                    }
                                    return;
                                }

                                // An empty or missing Headline hides the caption instead of
                                // showing blank text.
                                if (!TextUtils.isEmpty(ad.getText("Headline"))) {
                                    text.setText(ad.getText("Headline"));
                                } else {
                                    text.setVisibility(View.GONE);
                                }

                                // Marks the view as successfully loaded
                                nativeAdView.setTag("SUCCESS");

                                // Reached only after an asset was shown; in loadDfpAd's listener
                                // this makes the card visible.
                                if (listener != null) {
                                    listener.onAdLoaded();

                                }
                            }
                        }, null)
                .withAdListener(createAdListener())
                .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build())
                .build();

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // Regional targeting uses the first folder of the current config, split at its first
        // slash: a/b/c gives issue a and folderid b/c. A folder without a slash adds no targeting.
        if (resources.getBoolean(R.bool.use_regionalised_dfp_in_kiosk)) {
            String folder = UserConfig.getFolders(UserConfig.getCurrentConfig())[0];
            int firstSlash = folder.indexOf("/");
            if (firstSlash >= 0) {
                String issue = folder.substring(0, firstSlash);
                String folderid = folder.substring(firstSlash + 1);
                builder.addCustomTargeting("issue", issue);
                builder.addCustomTargeting("folderid", folderid);
            }

        }
        // When personalized ads are not allowed, npa=1 is passed in the AdMob network extras to
        // request non-personalized ads.
        if (!AppPrefs.Companion.getInstance().isPersonalizedAdsAllowed()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adLoader.loadAd(builder.build());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(final WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(view.getContext(), url);
                return true;
            }
        });

        // With debug logging on, this client replaces the plain one set above and forwards page
        // console messages, with their source and line, to the log.
        if (L.isDebugEnabled()) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    L.debug(TAG, cm.message() + " -- From line " +
                            cm.lineNumber() + " of " +
                            cm.sourceId() );
                    return true;
                }
            });
        }

        // Remote inspection of WebView contents needs API 19 (KITKAT) and is turned on only when
        // debug logging is on.
        if (L.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }
}
