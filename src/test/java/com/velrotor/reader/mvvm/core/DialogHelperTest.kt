/*
 * Checks the answers DialogHelper's suspending dialog calls give back. Each call is started with
 * async on Dispatchers.Main, and the main looper is idled so the dialog appears. The test then
 * presses a button on the latest AlertDialog or cancels it, and idles the looper again so the
 * suspended call resumes. getCompleted throws if the coroutine has not finished, so a dialog that
 * never resumes its caller fails the test instead of hanging it.
 */
package com.velrotor.reader.mvvm.core

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.velrotor.reader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The answers the open-or-download flow gets back from the dialogs it asks the user with. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val helper = DialogHelper(activity)

    /**
     * The coroutine only starts once the main looper is idled, because async on Dispatchers.Main
     * posts to that looper; getCompleted is the experimental API that the class's OptIn allows.
     */
    private fun <T> answer(ask: suspend DialogHelper.() -> T, act: (AlertDialog) -> Unit): T {
        val result: Deferred<T> = CoroutineScope(Dispatchers.Main).async { helper.ask() }
        shadowOf(Looper.getMainLooper()).idle()
        // Each answer call opens a new dialog, so the latest dialog is the one this call just
        // showed.
        act(ShadowDialog.getLatestDialog() as AlertDialog)
        shadowOf(Looper.getMainLooper()).idle()
        return result.getCompleted()
    }

    @Test
    fun actionDialogAnswersTheButtonPressedAndCancelWhenDismissed() {
        val ask: suspend DialogHelper.() -> ActionDialogResponse =
            { showActionDialogCoroutine(R.string.logout_title, R.string.logout_message, R.string.ok, R.string.cancel) }
        assertEquals(ActionDialogResponse.ActionOne, answer(ask) { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() })
        assertEquals(ActionDialogResponse.ActionTwo, answer(ask) { it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() })
        // Cancelling, as a back press does, must resume the call with CancelAction rather than
        // leave it suspended.
        assertEquals(ActionDialogResponse.CancelAction, answer(ask) { it.cancel() })
    }

    @Test
    fun threeActionDialogTellsAlwaysFromOk() {
        val ask: suspend DialogHelper.() -> ActionThreeDialogResponse = {
            showThreeActionDialog(R.string.logout_title, R.string.logout_message, R.string.ok, R.string.show_me, R.string.cancel)
        }
        // The neutral and positive buttons give different answers, so a caller can tell the two
        // choices apart.
        assertEquals(ActionThreeDialogResponse.ActionNeutral, answer(ask) { it.getButton(DialogInterface.BUTTON_NEUTRAL).performClick() })
        assertEquals(ActionThreeDialogResponse.ActionPositive, answer(ask) { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() })
    }
}
