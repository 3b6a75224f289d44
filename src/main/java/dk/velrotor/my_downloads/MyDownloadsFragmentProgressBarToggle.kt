/*
 * Sets the fragment's progress bar visible or gone from a flag fixed at construction. GONE also
 * frees its layout space. Because it touches a view, it must run on the main thread.
 */
package dk.velrotor.my_downloads

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Shows or hides the loading dialog.
 */
internal class MyDownloadsFragmentProgressBarToggle(
    private val showProgressBar: Boolean,
    private val fragment: MyDownloadsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.progressBar.visibility = if (showProgressBar) View.VISIBLE else View.GONE
    }
}
