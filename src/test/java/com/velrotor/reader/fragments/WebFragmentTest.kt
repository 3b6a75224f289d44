/*
 * Attaches a fragment to a bare FragmentActivity, then reads the WebView it inflated under the id
 * webview and checks the Robolectric shadow's last loaded url. Page failures are simulated by
 * calling the installed WebViewClient's onReceivedError directly, with a hand-built main-frame
 * request and a host lookup error. This means no network is involved. The fallback test checks the
 * first failure leads to a load of EXTRA_FALLBACK_URL. When that fails too, the view stays on the
 * fallback and errorMessage shows the no_network text.
 */
package com.velrotor.reader.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velrotor.reader.R
import dk.velrotor.news_modules.ui.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web pages of the help tab and of the buy page with its fallback. */
@RunWith(RobolectricTestRunner::class)
class WebFragmentTest {

    /**
     * commitNow attaches the fragment synchronously, so requireView works on the very next line.
     */
    private fun show(fragment: Fragment): WebView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView().findViewById(R.id.webview)
    }

    private fun failMainFrame(webView: WebView, url: String) {
        // The request says it is a GET of url in the main frame, which is the case of a whole page
        // failing to load; the other members give plain defaults.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription(): CharSequence = "offline"
        }
        // The client comes from the shadow, so this reaches the WebViewClient the fragment
        // installed on its view.
        shadowOf(webView).webViewClient.onReceivedError(webView, request, error)
    }

    @Test
    fun theHelpTabShowsItsPage() {
        val webView = show(HelpFragment.newInstance("file:///android_asset/help.html"))
        assertEquals("file:///android_asset/help.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aFailedPageTriesItsFallbackOnceThenSaysSo() {
        val fragment = WebFragment().apply {
            arguments = Bundle().apply {
                // Robolectric's WebView records loads without fetching anything, so these urls
                // only need to differ from each other.
                putString(WebFragment.EXTRA_URL, "http://127.0.0.1:1/buy")
                putString(WebFragment.EXTRA_FALLBACK_URL, "http://127.0.0.1:1/buy-fallback")
            }
        }
        val webView = show(fragment)
        failMainFrame(webView, "http://127.0.0.1:1/buy")
        assertEquals("http://127.0.0.1:1/buy-fallback", shadowOf(webView).lastLoadedUrl)

        failMainFrame(webView, "http://127.0.0.1:1/buy-fallback")
        // When the fallback fails as well, the last loaded url stays the fallback: there is no
        // third load and no return to the first url.
        assertEquals("http://127.0.0.1:1/buy-fallback", shadowOf(webView).lastLoadedUrl)
        val message = fragment.requireView().findViewById<TextView>(R.id.errorMessage)
        assertTrue(message.visibility == View.VISIBLE)
        assertEquals(fragment.getString(R.string.no_network), message.text.toString())
    }
}
