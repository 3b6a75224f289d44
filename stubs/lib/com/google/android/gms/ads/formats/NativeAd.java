// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad service this project cannot reach: the members
// the app calls, serving a local ad with no network.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public interface NativeAd {
    abstract class Image {
        public abstract Uri getUri();
    }
}
