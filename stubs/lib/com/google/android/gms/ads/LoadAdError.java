// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad service this project cannot reach: the members
// the app calls, serving a local ad with no network.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
