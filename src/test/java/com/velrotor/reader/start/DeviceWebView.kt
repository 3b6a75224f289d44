package com.velrotor.reader.start

import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.ValueCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowWebView

/**
 * The host's web view, for every test and the start command (src/test/resources/robolectric.properties): Robolectric's
 * web view with the user agent of a device's Android System WebView, which names its Chrome version, and a record of
 * the scripts the app evaluates in it (Robolectric keeps only the last one).
 */
@Implements(WebView::class)
class DeviceWebView : ShadowWebView() {
    val evaluatedJavascript = mutableListOf<String>()

    @Implementation
    override fun getSettings(): WebSettings {
        RoboWebSettings.setDefaultUserAgentOverride(USER_AGENT)
        return super.getSettings()
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        evaluatedJavascript += script
        super.evaluateJavascript(script, callback)
    }

    companion object {
        const val USER_AGENT = "Mozilla/5.0 (Linux; Android 15; Pixel 8 Build/AP4A.250105.002; wv) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36"
    }
}
