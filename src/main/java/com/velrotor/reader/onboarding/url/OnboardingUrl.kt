/*
 * Shows a web-hosted onboarding page in a WebView and ends onboarding either from an optional
 * close button or from a clicked link. onCreate binds the lateinit views first and then calls
 * initWebView, which loads the configured URL behind a progress bar. Once the first page finishes,
 * the WebView client is replaced, so every later link click goes through
 * getShouldOverrideUrlLoadingHandler. That handler either marks onboarding done, opens WebActivity
 * or hands the URL to another app. Both ways of finishing call OnBoardingUtil.onBoardingDone,
 * start the main activity and finish this one.
 */
package com.velrotor.reader.onboarding.url

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OnboardingUrl : Hilt_OnboardingUrl() {
    private lateinit var onboardingWebView:WebView
    private lateinit var closeOnBoarding:Button
    private lateinit var progressBar:ProgressBar
    private lateinit var errorMessage:TextView

    private fun initWebView() {
        val webSettings: WebSettings = onboardingWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        // The progress bar stays visible until the first page finishes or fails, and one of the
        // two callbacks below hides it.
        progressBar.visibility = View.VISIBLE
        onboardingWebView.loadUrl(appResources.getString(R.string.onboarding_url))
        onboardingWebView.webViewClient = WebViewClientCompat()
        onboardingWebView.webViewClient = object : WebViewClient() {
            // The page stays hidden until the first load completes, so a half-rendered page is
            // never shown.
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                onboardingWebView.visibility = View.VISIBLE
                // After the swap, the progress and error callbacks no longer apply, and link
                // clicks use the resource flag for internal or external opening.
                onboardingWebView.webViewClient =object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return getShouldOverrideUrlLoadingHandler(url, appResources.getBoolean(R.bool.onboarding_links_open_internally))
                    }
                }
            }
            // An error shows the no-network text in place of the page, which stays hidden because
            // onPageFinished was never reached.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, urlf: String) {
                progressBar.visibility = View.GONE
                errorMessage.visibility = View.VISIBLE
                errorMessage.text=appResources.getString(R.string.no_network)
                super.onReceivedError(view, errorCode, description, urlf)
            }
        }
    }
    private fun openExternally(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }
    private fun openInternally(url: String, context: Context) {
        val intent = WebActivity.createIntent(context, url, "")
        intent.putExtra("com.velrotor.reader.title", "")
        intent.putExtra("com.velrotor.reader.web_view_handles_links", true)
        // The new-task flag lets startActivity succeed from the ContextHolder context even if that
        // context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Always returns true, so the WebView never navigates to a clicked URL itself and every click
     * is handled here or dropped.
     */
    fun getShouldOverrideUrlLoadingHandler(url: String, openInternally:Boolean): Boolean {
        val context = ContextHolder.getInstance().context
        val containingString = ContextHolder.getInstance().appResources.getString(R.string.kiosk_web_view_clicked_urls_contains)
        // When a filter is configured, links not containing it are swallowed
        if (containingString.isNotEmpty()) {
            // For example, with a configured filter "shop", a click on a URL without "shop" in it
            // does nothing at all.
            if (!url.contains(containingString)) return true
        }
        try {
            // This is a plain substring test, so ".../close" or "...?action=close" both end
            // onboarding, as would any URL containing "close" anywhere.
            if (url.contains(ONBOARDING_DONE)) {
                OnBoardingUtil.onBoardingDone(appResources)
                ActivityUtility.startMainActivity(this)
                finish()
            } else if (openInternally) {
                openInternally(url, context)
            } else {
                openExternally(url, context)
            }
        } catch (e: ActivityNotFoundException) {
            val text = context.getString(R.string.error)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            L.e("Error at Webview module", e.message, e)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_page_web_view)
        onboardingWebView = findViewById(R.id.onboardingWebView)
        closeOnBoarding = findViewById(R.id.closeOnBoarding)
        progressBar = findViewById(R.id.progressBar)
        errorMessage = findViewById(R.id.errorMessage)

        // The close button is an optional way out and follows the same completion path as the done
        // link.
        val show_close_button = appResources.getBoolean(R.bool.onboarding_show_close_button)
        if(show_close_button){
            closeOnBoarding.visibility = View.VISIBLE
            closeOnBoarding.setOnClickListener {
                OnBoardingUtil.onBoardingDone(appResources)
                ActivityUtility.startMainActivity(this)
                finish()
            }
        }else{
            closeOnBoarding.visibility = View.GONE
        }

        initWebView()
    }

    companion object {
        val TAG = OnboardingUrl::class.java.simpleName
        const val ONBOARDING_DONE = "close"
    }
}
