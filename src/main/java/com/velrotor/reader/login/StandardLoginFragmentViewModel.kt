/*
 * Holds the login tab's state as LiveData and runs login and logout against the
 * AuthenticateManager. The first state comes from the credentials saved in UserPreferences. login
 * checks the input locally, switches to Working, then in viewModelScope validates the user,
 * optionally authenticates for a provisional item, and ends in LoggedIn or Failed. logout sets
 * LoggedOut right after the manager's logout returns.
 */
package com.velrotor.reader.login

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.launch

/**
 * Logs the user in with e-mail and password: the server validates the user (and, when the login is
 * for an issue, grants access to it) through the [AuthenticateManager], which keeps the credentials.
 */
class StandardLoginFragmentViewModel(
    private val authenticateManager: AuthenticateManager,
    private val appResources: AppResources,
    private val userPrefs: UserPreferences
) : ViewModel() {

    sealed class State {
        object LoggedOut : State()
        object Working : State()
        /** [now]: the login has just succeeded (not a login kept from before). */
        data class LoggedIn(val name: String, val now: Boolean = false) : State()
        data class Failed(val message: String) : State()
    }

    /**
     * Computed once when the view model is created, so credentials saved elsewhere later are not
     * reflected until a login or logout sets the state.
     */
    private val mutableState = MutableLiveData(currentState())
    val state: LiveData<State> = mutableState

    private fun currentState(): State =
        if (!userPrefs.username.isNullOrEmpty() && !userPrefs.password.isNullOrEmpty()) State.LoggedIn(loggedInName())
        else State.LoggedOut

    /**
     * A blank display name falls back to the username: display name "  " with username "ann" gives
     * "ann"; with neither saved, the name is empty.
     */
    private fun loggedInName(): String = userPrefs.displayName?.takeIf { it.isNotBlank() } ?: userPrefs.username ?: ""

    fun login(username: String, password: String, provisional: ProvisionalKt.ProvisionalItem?) {
        // Only the username is trimmed: " ann " becomes "ann". An empty password or a username of
        // only spaces fails at once, with no network call.
        val name = username.trim()
        if (name.isEmpty() || password.isEmpty()) {
            mutableState.value = State.Failed(appResources.getString(R.string.login_missing_credentials))
            return
        }
        mutableState.value = State.Working
        viewModelScope.launch {
            mutableState.value = try {
                // If either call throws, tracking and LoggedIn are skipped; loggedInName is read
                // only after both calls succeed.
                authenticateManager.validateUser(name, password)
                if (provisional != null) {
                    authenticateManager.authenticate(provisional.customer, provisional.catalog)
                }
                TrackingUtilities.trackLogin()
                State.LoggedIn(loggedInName(), now = true)
            } catch (e: AuthenticationException) {
                // A server error shows its own message unless that message is blank; any other
                // exception is logged and shown as a network error.
                State.Failed(e.message?.takeIf { it.isNotBlank() } ?: appResources.getString(R.string.error_logging_in))
            } catch (e: Exception) {
                L.e(TAG, "Login failed", e)
                State.Failed(appResources.getString(R.string.no_network))
            }
        }
    }

    fun logout(activity: Activity) {
        authenticateManager.logout(activity)
        TrackingUtilities.trackLogin()
        mutableState.value = State.LoggedOut
    }

    companion object {
        private const val TAG = "StandardLogin"
    }
}
