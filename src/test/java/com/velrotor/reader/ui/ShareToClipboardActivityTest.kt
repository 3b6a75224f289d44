/*
 * Checks that starting the clipboard share entry with a send intent copies the intent's text
 * extra, not its subject, to the system clipboard, shows the copied message as a toast and
 * finishes the activity.
 */
package com.velrotor.reader.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The share chooser's "copy to clipboard" entry, as the share dialog launches it. */
@RunWith(RobolectricTestRunner::class)
class ShareToClipboardActivityTest {

    @Test
    fun sharedLinkGoesToTheClipboardAndTheEntryCloses() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_SEND).setClassName(app, ShareToClipboardActivity::class.java.name)
            .putExtra(Intent.EXTRA_SUBJECT, "Lead story").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:18480/share/a1")
        // setup() runs create, start and resume, so the copy, the toast and the finish call must
        // all happen within those callbacks for the assertions below to see them.
        val activity = Robolectric.buildActivity(ShareToClipboardActivity::class.java, intent).setup().get()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("http://127.0.0.1:18480/share/a1", clip.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
