/*
 * Binds a code entry form shared by the subscription and voucher tabs, each passing its stored
 * code and a save callback. A click checks the input locally, then runs the server check in the
 * view's lifecycle scope. The button stays disabled and the progress bar shown until the check
 * returns. Each outcome becomes one message string, and null means success.
 */
package com.velrotor.reader.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.utilities.ActivityUtility
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The subscription number and voucher tabs: the code typed into [R.id.code_input] is saved with [save], then the
 * server checks the saved credentials: it unlocks the issue the login/buy screen was opened for, or else validates the
 * user. When it refuses, [save] puts the previous code back and the server's message is shown.
 */
internal fun Fragment.bindCodeLogin(view: View, authenticateManager: AuthenticateManager, current: String?, save: (String?) -> Unit) {
    val input = view.findViewById<EditText>(R.id.code_input)
    val button = view.findViewById<Button>(R.id.code_button)
    val message = view.findViewById<TextView>(R.id.code_message)
    val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
    input.setText(current ?: "")
    button.setOnClickListener {
        val code = input.text.toString().trim()
        // Input of only whitespace counts as empty after trim, and nothing is saved or sent.
        if (code.isEmpty()) {
            message.visibility = View.VISIBLE
            message.setText(R.string.login_missing_credentials)
            return@setOnClickListener
        }
        // Read on each click, so the intent's current provisional issue decides between unlocking
        // that issue and a plain user check.
        val provisional = ActivityUtility.getExtra<ProvisionalKt.ProvisionalItem>(activity?.intent, null, LoginBuyActivity.EXTRA_PROVISIONAL)
        message.visibility = View.GONE
        progress.visibility = View.VISIBLE
        button.isEnabled = false
        save(code)
        viewLifecycleOwner.lifecycleScope.launch {
            val error = try {
                if (provisional != null) authenticateManager.authenticate(provisional.customer, provisional.catalog)
                else authenticateManager.validateUser()
                TrackingUtilities.trackLogin()
                null
            } catch (e: AuthenticationException) {
                // A refusal shows the server's text, or a generic error when that text is null or
                // blank.
                e.message?.takeIf { it.isNotBlank() } ?: getString(R.string.error_logging_in)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, such as the view being destroyed, ends the
                // coroutine instead of showing a network error; this catch must come before the
                // general one.
                throw e
            } catch (e: Exception) {
                L.e("CodeLogin", "Validation failed", e)
                // Any other failure is reported as no network.
                getString(R.string.no_network)
            }
            progress.visibility = View.GONE
            button.isEnabled = true
            if (error == null) {
                (activity as? LoginBuyActivity)?.onLoggedIn()
            } else {
                // Restores the code the form was bound with, which need not be the last code
                // tried.
                save(current)
                message.visibility = View.VISIBLE
                message.text = error
            }
        }
    }
}
