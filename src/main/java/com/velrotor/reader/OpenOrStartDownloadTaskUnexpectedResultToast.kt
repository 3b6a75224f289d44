/*
 * As a suspend (CoroutineScope) -> Unit, it can be passed directly to launch or withContext; it
 * ignores the scope argument and reads its message through ResourcesUtilities.
 */
package com.velrotor.reader

import android.widget.Toast
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.CoroutineScope

// Shows the download error toast and hides the spinner
internal class OpenOrStartDownloadTaskUnexpectedResultToast(
    private val baseActivity: BaseActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(baseActivity, ResourcesUtilities.getString(R.string.error_downloading), Toast.LENGTH_SHORT).show()
        baseActivity.setSpinner(false)
    }
}
