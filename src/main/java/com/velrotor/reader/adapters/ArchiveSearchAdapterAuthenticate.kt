/*
 * Authenticates a customer for a catalog number off the main thread, then either opens the
 * provisional item at the given page or sends the user to the login screen. The work runs in an IO
 * coroutine, and UI calls switch to the main dispatcher. The activity supplies both the
 * authentication manager and the UI callbacks.
 */
package com.velrotor.reader.adapters

import android.content.Intent
import android.widget.Toast
import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArchiveSearchAdapterAuthenticate {
    companion object {
        fun authenticateOrOpenLogin(
            activity: ArchiveSearchActivity,
            customer: String,
            catalogNumber: Int,
            provisional: ProvisionalKt.ProvisionalItem,
            page: Int,
            searchResultSet: SearchResultSet
        ) {
            // The coroutine runs in GlobalScope, so it is not tied to the activity's lifecycle and
            // continues if the activity is destroyed.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // This call runs on the IO dispatcher; if it throws, the item is not opened.
                    activity.authenticateManager.authenticate(customer, catalogNumber)
                    // Opening the item touches the UI, so it is switched to the main thread.
                    withContext(Dispatchers.Main) { activity.openProvisional(provisional, null, page, searchResultSet) }

                } catch (ex: Exception) {
                    // Any other exception is shown to the user and the progress indicator is hidden;
                    // only an authentication failure opens the login screen.
                    if (ex is AuthenticationException) {
                        // The intent hands the item, the page, the search result set and the
                        // failure message to the login screen.
                        val intent = Intent(activity, LoginBuyActivity::class.java).apply {
                            putExtra("loginbuy.provisional_key", provisional)
                            putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page)
                            putExtra("com.velrotor.reader.search_result_set", searchResultSet)
                            putExtra("error_login_key", ex.message)
                        }
                        activity.startActivityForResult(intent, 9001)
                    }

                    // This runs after the login launch for every exception, so the progress
                    // indicator is hidden in both cases.
                    withContext(Dispatchers.Main) {
                        activity.setProgressVisible(false)
                        if (ex !is AuthenticationException) {
                            Toast.makeText(activity, ex.message ?: ex.toString(), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }
}
