// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad service this project cannot reach: the members
// the app calls, serving a local ad with no network.
// The AdMob adapter, named only as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
