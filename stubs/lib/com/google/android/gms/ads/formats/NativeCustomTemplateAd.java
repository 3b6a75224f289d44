// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad service this project cannot reach: the members
// the app calls, serving a local ad with no network.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.List;

public interface NativeCustomTemplateAd {
    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void performClick(String assetName);

    void recordImpression();

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }

    /** The local ad: a headline and inline html naming the template, the ad unit and the targeting; no image assets. */
    final class LocalAd implements NativeCustomTemplateAd {
        private final String headline;
        private final String html;
        public final List<String> clicks = new ArrayList<>();
        public int impressions;

        public LocalAd(String templateId, String adUnitId, AdManagerAdRequest request) {
            this.headline = "Ad " + adUnitId;
            this.html = "<p>" + templateId + " " + request.getCustomTargeting() + "</p>";
        }

        @Override
        public CharSequence getText(String assetName) {
            if ("Headline".equals(assetName)) return headline;
            if ("html".equals(assetName)) return html;
            return null;
        }

        @Override
        public NativeAd.Image getImage(String assetName) {
            return null;
        }

        @Override
        public void performClick(String assetName) {
            clicks.add(assetName);
        }

        @Override
        public void recordImpression() {
            impressions++;
        }
    }
}
