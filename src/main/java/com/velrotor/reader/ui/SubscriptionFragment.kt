/*
 * Fills the code entry form of the login/buy screen with the subscription number hint and hands
 * the form to bindCodeLogin. The stored subscription number from the user preferences is passed
 * in, and the callback writes any value it receives back to the same preference.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The subscription number tab of the login/buy screen. */
@AndroidEntryPoint
class SubscriptionFragment : Hilt_SubscriptionFragment() {

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var userPrefs: UserPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.loginbuy_code_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.code_hint).setText(R.string.subscription_number_hint)
        // Both lateinit fields are read here, so they must already be injected. If either one was
        // not, Kotlin throws before the form is bound.
        bindCodeLogin(view, authenticateManager, userPrefs.subscriptionNumber) { userPrefs.subscriptionNumber = it }
    }
}
