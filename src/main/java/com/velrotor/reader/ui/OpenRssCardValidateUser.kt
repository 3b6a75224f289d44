/*
 * Checks the user before an RSS card click goes on. The given listener is cast to
 * RssClickListener, then validateUser runs in the activity's lifecycle scope. On success the
 * listener's onUserValidated runs. On any exception the error is logged, and showErrorToast
 * chooses between a toast and onAuthenticationFailed.
 */
package com.velrotor.reader.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenRssCardValidateUser {

    companion object {
        fun validateUserRssCard(
            authenticateManager: AuthenticateManager,
            click: View.OnClickListener,
            activity:BaseActivity
        ) {
            // The cast checks only the RssClickListener class and throws ClassCastException at
            // once for any other listener, before the coroutine starts.
            val newClick: RssCardHelper<RssCardViewHolder>.RssClickListener =
                click as RssCardHelper<RssCardViewHolder>.RssClickListener
            // launchWhenCreated starts the block once the activity is at least CREATED and
            // suspends it while the lifecycle is below that.
            activity.lifecycleScope.launchWhenCreated {
                try {
                    authenticateManager.validateUser()
                    newClick.onUserValidated()
                } catch (e: Exception) {
                    Logging.error(this, "Validate user failed on rssCardHelper click",e)
                    showErrorToast(e, activity, newClick)
                } finally {
                    // The spinner is hidden on Main after both success and failure.
                    setSpinnerCoroutine(activity)
                }
            }

        }

        private suspend fun setSpinnerCoroutine(
            activity: BaseActivity
        ) = withContext(Dispatchers.Main) {
            activity.setSpinnerVisible(false)
        }

        private suspend fun showErrorToast(
            e: Exception,
            activity: BaseActivity,
            newClick: RssCardHelper<RssCardViewHolder>.RssClickListener
        ) = withContext(Dispatchers.Main) {
            if (e is AuthenticationException) {
                // A null or empty message gives length 0, so the listener's onAuthenticationFailed
                // handles it instead of a blank toast.
                if ((e.message?.length ?: 0) > 0) {
                    Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                } else {
                    newClick.onAuthenticationFailed()
                }
            } else {
                Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
