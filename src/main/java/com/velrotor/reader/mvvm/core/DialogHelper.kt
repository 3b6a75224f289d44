/*
 * Shows alert dialogs on the given activity and reports how they ended, either as an RxJava
 * Completable or as suspend functions that resume when the dialog is dismissed. Every variant
 * completes or resumes from the dismiss listener and dismisses the dialog if the caller disposes
 * or cancels first. The action dialogs record the tapped button in a local before dismissal. The
 * suspend variants switch to the main dispatcher themselves, so callers may use any dispatcher.
 */
package com.velrotor.reader.mvvm.core

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Shows the dialogs that view models and modules ask for, on the activity that owns them.
 */
class DialogHelper(private val activity: Activity) {

    /** A dialog with one OK button; completes when it is closed. */
    fun showDialog(@StringRes title: Int, @StringRes message: Int): Completable =
        Completable.create { emitter ->
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
                .setOnDismissListener { emitter.onComplete() }
                .create()
            // Disposing the Completable dismisses a dialog that is still showing.
            emitter.setCancellable { dialog.dismiss() }
            // A finishing activity gets no dialog; the Completable completes at once instead.
            if (!activity.isFinishing) dialog.show() else emitter.onComplete()
        }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Resumes with Unit when dismissed, and a title of 0 leaves the dialog untitled; unlike
     * showDialog, it does not check whether the activity is finishing.
     */
    suspend fun showDismissibleDialogCoroutine(@StringRes title: Int, @StringRes message: Int) =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                val dialog = AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
                    .setOnDismissListener { if (cont.isActive) cont.resume(Unit) }
                    .apply { if (title != 0) setTitle(title) }
                    .create()
                // On cancellation the dialog is dismissed; the isActive check in the listener then
                // stops a second resume.
                cont.invokeOnCancellation { dialog.dismiss() }
                dialog.show()
            }
        }

    /**
     * Returns the tapped button: AlertDialog dismisses after a click, so the click handler sets
     * response before the dismiss listener resumes with it; back or an outside tap leaves
     * CancelAction.
     */
    suspend fun showActionDialogCoroutine(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes actionOne: Int,
        @StringRes actionTwo: Int
    ): ActionDialogResponse = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { cont ->
            var response: ActionDialogResponse = ActionDialogResponse.CancelAction
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(actionOne) { _, _ -> response = ActionDialogResponse.ActionOne }
                .setNegativeButton(actionTwo) { _, _ -> response = ActionDialogResponse.ActionTwo }
                .setOnDismissListener { if (cont.isActive) cont.resume(response) }
                .create()
            cont.invokeOnCancellation { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * Same flow as showActionDialogCoroutine with a third, neutral button; dismissal without a tap
     * gives CancelAction.
     */
    suspend fun showThreeActionDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positive: Int,
        @StringRes neutral: Int,
        @StringRes negative: Int
    ): ActionThreeDialogResponse = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { cont ->
            var response: ActionThreeDialogResponse = ActionThreeDialogResponse.CancelAction
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive) { _, _ -> response = ActionThreeDialogResponse.ActionPositive }
                .setNeutralButton(neutral) { _, _ -> response = ActionThreeDialogResponse.ActionNeutral }
                .setNegativeButton(negative) { _, _ -> response = ActionThreeDialogResponse.ActionNegative }
                .setOnDismissListener { if (cont.isActive) cont.resume(response) }
                .create()
            cont.invokeOnCancellation { dialog.dismiss() }
            dialog.show()
        }
    }
}
