/*
 * Shows the login tab and drives it from StandardLoginFragmentViewModel's state. The buttons
 * forward to the view model's login and logout, with login also passing any provisional item from
 * the hosting activity's intent. A single state observer then sets the progress bar, the login
 * button, the message and which of the form or the logged-in panel is visible. userPrefs and
 * exposeExternalBuy are injected before onViewCreated uses them.
 */
package com.velrotor.reader.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.ui.ExposeExternalBuy
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.utilities.ActivityUtility
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The login tab: e-mail and password, or who is logged in with a logout button. */
@AndroidEntryPoint
class StandardLoginFragment : Hilt_StandardLoginFragment() {

    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var exposeExternalBuy: ExposeExternalBuy

    private lateinit var viewModel: StandardLoginFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.standard_login_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getUniqueViewModel(StandardLoginFragmentViewModel::class.java)
        val loginForm = view.findViewById<View>(R.id.login_form)
        val loggedIn = view.findViewById<View>(R.id.login_logged_in)
        val username = view.findViewById<EditText>(R.id.login_username)
        val password = view.findViewById<EditText>(R.id.login_password)
        val loginButton = view.findViewById<Button>(R.id.login_button)
        val logoutButton = view.findViewById<Button>(R.id.logout_button)
        val loggedInText = view.findViewById<TextView>(R.id.login_logged_in_text)
        val message = view.findViewById<TextView>(R.id.login_message)
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
        // Prefills the e-mail field with the saved username, or leaves it empty when none is
        // saved; the password field is not prefilled.
        username.setText(userPrefs.username ?: "")
        exposeExternalBuy.load(view.findViewById<ViewStub>(R.id.expose_external_buy_stub))

        loginButton.setOnClickListener {
            // The password is passed untrimmed; the view model trims only the username.
            viewModel.login(username.text.toString(), password.text.toString(), provisional())
        }
        logoutButton.setOnClickListener { viewModel.logout(requireActivity()) }

        // LiveData hands a new observer the current state at once, so a login kept from an earlier
        // session shows the logged-in panel straight away, with now false.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            progress.visibility = if (state is StandardLoginFragmentViewModel.State.Working) View.VISIBLE else View.GONE
            loginButton.isEnabled = state !is StandardLoginFragmentViewModel.State.Working
            message.visibility = if (state is StandardLoginFragmentViewModel.State.Failed) View.VISIBLE else View.GONE
            when (state) {
                is StandardLoginFragmentViewModel.State.LoggedIn -> {
                    loginForm.visibility = View.GONE
                    loggedIn.visibility = View.VISIBLE
                    loggedInText.text = getString(R.string.logged_in_as, state.name)
                    // Clears the typed password once logged in, so it does not stay in the field.
                    password.setText("")
                    // Only a fresh login (now true) notifies the host, and only when the host is a
                    // LoginBuyActivity; the safe cast skips any other activity.
                    if (state.now) (activity as? LoginBuyActivity)?.onLoggedIn()
                }
                is StandardLoginFragmentViewModel.State.Failed -> message.text = state.message
                // Logout shows the form again; Failed leaves both panels as they were.
                StandardLoginFragmentViewModel.State.LoggedOut -> {
                    loginForm.visibility = View.VISIBLE
                    loggedIn.visibility = View.GONE
                }
                StandardLoginFragmentViewModel.State.Working -> Unit
            }
        }
    }

    /**
     * Reads the provisional item from the hosting activity's intent under EXTRA_PROVISIONAL, with
     * null as the default; when one is present, login also authenticates for it.
     */
    private fun provisional(): ProvisionalKt.ProvisionalItem? =
        ActivityUtility.getExtra<ProvisionalKt.ProvisionalItem>(activity?.intent, null, LoginBuyActivity.EXTRA_PROVISIONAL)
}
