package com.velrotor.reader.dfp;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Container view for a {@link NativeCustomTemplateAd} shown in the kiosk. Keeps the loaded ad
 * and the name of the asset currently displayed, so clicks can be reported to the ad.
 */
public class NativeCustomKioskAdView extends FrameLayout {

    /**
     * Name of the asset being shown. performAssetClick reports clicks under this name.
     */
    private String assetName;

    private NativeCustomTemplateAd nativeAd;

    public NativeCustomKioskAdView(Context context) {
        super(context);
    }

    /**
     * Reports a click on the given asset to the loaded ad, if any.
     */
    public void performAssetClick(String assetName) {
        NativeCustomTemplateAd ad = nativeAd;
        // Clicks before an ad is set are ignored.
        if (ad != null) {
            ad.performClick(assetName);
        }

    }

    /**
     * Records an impression of the loaded ad, if any.
     */
    public void recordAdImpression() {
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    /**
     * A banner was added as a child: the view shows it.
     */
    public void onAdViewAdded() {
        setVisibility(VISIBLE);
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setNativeAd(NativeCustomTemplateAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeCustomKioskAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeCustomKioskAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public NativeCustomKioskAdView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
