/*
 * Builds an alert dialog whose content is a WebView showing the licence page bundled in the app's
 * assets. It has a title and an OK button that only closes the dialog.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.R

/** Lists the open source libraries the app uses, with their licences (assets/open_source_licenses.html). */
class OpenSourceLicensesDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val webView = WebView(requireContext())
        webView.loadUrl(LICENSES_URL)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.open_source_licenses_title)
            .setView(webView)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        const val LICENSES_URL = "file:///android_asset/open_source_licenses.html"
    }
}
