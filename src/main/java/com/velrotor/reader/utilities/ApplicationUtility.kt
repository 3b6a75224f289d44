/*
 * Opens another app by application id. launchApplication asks the package manager for that app's
 * launch intent and starts it in a new task. When there is no launch intent, it opens the app's
 * store page through a market URI instead.
 */
package com.velrotor.reader.utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.velrotor.reader.base.utils.L

/** Opens other apps by their application id: the installed app, else its page in the store app. */
object ApplicationUtility {

    private const val TAG = "ApplicationUtility"

    @JvmStatic
    fun launchApplication(activity: Activity, applicationId: String) {
        val launch = activity.packageManager.getLaunchIntentForPackage(applicationId)
        if (launch != null) {
            activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            openStorePage(activity, applicationId)
        }
    }

    @JvmStatic
    fun openExternalApplication(activity: Activity, applicationId: String) = launchApplication(activity, applicationId)

    private fun openStorePage(activity: Activity, applicationId: String) {
        try {
            // On a device with no app for market URIs, the ActivityNotFoundException is only
            // logged, so nothing opens.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$applicationId")))
        } catch (e: ActivityNotFoundException) {
            L.warn(TAG, "No store to open $applicationId in")
        }
    }
}
