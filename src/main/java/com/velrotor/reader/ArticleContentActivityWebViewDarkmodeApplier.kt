/*
 * Sets the article WebView's force-dark mode on the main dispatcher from a flag fixed at
 * construction. On API 29 and above it writes the platform setting directly. Below that, it uses
 * the AndroidX compat call only when the installed WebView reports FORCE_DARK support. Otherwise
 * it leaves the setting untouched.
 */
package com.velrotor.reader

import android.os.Build
import android.webkit.WebSettings

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.velrotor.reader.base.utils.L

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArticleContentActivityWebViewDarkmodeApplier(
    private val darkmodeActivated: Boolean,
    private val activity: ArticleContentActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            applyDarkmode()
        }
    }

    private fun applyDarkmode() {
        try {
            // The null-safe calls on this branch make a missing WebView a silent no-op.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 29
                if (darkmodeActivated.not()) {
                    activity.articleContentWebview?.settings?.forceDark =
                        WebSettings.FORCE_DARK_OFF
                } else {
                    activity.articleContentWebview?.settings?.forceDark =
                        WebSettings.FORCE_DARK_ON
                }
            } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                if (darkmodeActivated.not()) {
                    // On this branch a missing WebView throws from the non-null assertion, and the
                    // catch below handles it.
                    WebSettingsCompat.setForceDark(
                        activity.articleContentWebview?.settings!!,
                        WebSettingsCompat.FORCE_DARK_OFF
                    )
                } else {
                    WebSettingsCompat.setForceDark(
                        activity.articleContentWebview?.settings!!,
                        WebSettingsCompat.FORCE_DARK_ON
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, including that null case, is only logged, so dark mode can stay
            // unchanged without the caller being told.
            L.d("Article view", "Article view - setDarkmode - Exception: ${e.message}")
        }
    }
}
