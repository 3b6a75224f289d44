/*
 * Shows one web page inside the app with a title bar and a close button, and uses back to step
 * back inside the page before leaving. The launching intent carries the URL or HTML, the title and
 * a flag for whether links stay in the page. The companion builds these intents and also opens
 * URLs in an external browser. The WebFragment is added under a fixed tag only on first creation,
 * and onBackPressed looks it up again by that tag.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.fragments.WebFragment
import dagger.hilt.android.AndroidEntryPoint

/** A screen with a title bar and one web page (a [WebFragment]); back goes back in the page first. */
@AndroidEntryPoint
class WebActivity : Hilt_WebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val title = intent.getCharSequenceExtra(EXTRA_TITLE)
        // A missing title shows as empty text, both in the bar and as the activity title.
        findViewById<TextView>(R.id.web_title).text = title ?: ""
        setTitle(title ?: "")
        findViewById<android.view.View>(R.id.web_close).setOnClickListener { finish() }
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second page.
        if (savedInstanceState == null) {
            // The links flag is true when the intent lacks it, which is the case for intents built
            // by createIntent alone.
            val fragment = WebFragment.newInstance(
                intent.getStringExtra(EXTRA_URL),
                intent.getStringExtra(EXTRA_HTML),
                intent.getBooleanExtra(WebFragment.EXTRA_HANDLES_LINKS, true)
            )
            supportFragmentManager.beginTransaction().replace(R.id.web_container, fragment, FRAGMENT_TAG).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? WebFragment
        // If no WebFragment is found, or goBack returns false, the normal back handling runs and
        // the screen closes.
        if (fragment?.goBack() != true) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    companion object {
        private const val TAG = "WebActivity"
        private const val FRAGMENT_TAG = "web"
        const val EXTRA_URL = "com.velrotor.reader.url"
        const val EXTRA_HTML = "com.velrotor.reader.html"
        const val EXTRA_TITLE = "com.velrotor.reader.title"

        /**
         * Builds the base intent with only the URL and title. The callers below add HTML, the
         * links flag or task flags on top.
         */
        @JvmStatic
        fun createIntent(context: Context, url: String?, title: CharSequence?): Intent =
            Intent(context, WebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)

        @JvmStatic
        @JvmOverloads
        fun open(activity: Activity, url: String?, title: CharSequence? = null) {
            activity.startActivity(createIntent(activity, url, title))
        }

        /**
         * Passes its arguments to open unchanged.
         */
        @JvmStatic
        fun start(activity: Activity, url: String?, title: CharSequence?) = open(activity, url, title)

        /**
         * Opens [url], or the page [html] when given; [handlesLinks] keeps tapped links in the page
         * (else they open in the browser), [clearTop] closes the screens above an open one.
         */
        @JvmStatic
        fun start(activity: Activity, url: String?, html: String?, title: CharSequence?, handlesLinks: Boolean, clearTop: Boolean) {
            // Both the URL and the HTML are put in the intent even if one is null; which of them
            // is shown is up to WebFragment.
            val intent = createIntent(activity, url, title)
                .putExtra(EXTRA_HTML, html)
                .putExtra(WebFragment.EXTRA_HANDLES_LINKS, handlesLinks)
            // With FLAG_ACTIVITY_CLEAR_TOP, if a WebActivity is already in the task, every screen
            // above it is closed on the way there.
            if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }

        /** Opens [url] in this app when [internal], else in the browser. */
        @JvmStatic
        fun openWebActivity(internal: Boolean, activity: Activity, url: String, title: String) {
            // When internal is false, the title is not used, because the browser intent carries
            // only the URL.
            if (internal) open(activity, url, title) else startExternalBrowser(activity, url)
        }

        @JvmStatic
        fun startExternalBrowser(context: Context, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                L.e(TAG, "No browser for $url", e)
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
