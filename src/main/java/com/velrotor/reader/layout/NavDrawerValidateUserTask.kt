/*
 * Authenticates in the activity's lifecycle scope and runs a drawer item's action only after
 * authenticate() returns normally. Failures are logged and shown as a toast or as the item's login
 * dialog, and progress is hidden in every outcome.
 */
package com.velrotor.reader.layout

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavDrawerValidateUserTask {
    companion object {
        fun validateUser(authenticateManager: AuthenticateManager, activity: BaseActivity, navDrawerItem: NavDrawerItemLayout) {
            // The block starts only once the activity reaches at least the created state.
            activity.lifecycleScope.launchWhenCreated {
                try {
                    authenticateManager.authenticate()
                    // Exceptions thrown by the item action are also caught and handled like
                    // authentication failures.
                    navDrawerItem.startItemActivity()
                } catch (ex: Exception) {
                    Logging.error(this, "Validate user failed on navDrawer click", ex)
                    handleValidateUserError(ex, activity, navDrawerItem)
                } finally {
                    // withContext(Main) keeps this UI call on the main thread.
                    withContext(Dispatchers.Main) {
                        activity.showProgress(false)
                    }
                }
            }
        }

        private suspend fun handleValidateUserError(ex: Exception, activity: BaseActivity, navDrawerItem: NavDrawerItemLayout) {
            withContext(Dispatchers.Main) {
                // An AuthenticationException with a message shows a toast, and one without a
                // message opens the login dialog. Any other exception shows a toast of its
                // message.
                if (ex is AuthenticationException && !ex.message.isNullOrEmpty()) {
                    Toast.makeText(activity, ex.message, Toast.LENGTH_LONG).show()
                    return@withContext
                }
                if (ex !is AuthenticationException) {
                    Toast.makeText(activity, ex.message, Toast.LENGTH_LONG).show()
                } else {
                    navDrawerItem.showLoginDialog()
                }
            }
        }
    }
}
