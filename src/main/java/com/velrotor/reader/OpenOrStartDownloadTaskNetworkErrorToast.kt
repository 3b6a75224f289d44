package com.velrotor.reader

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

// Shows the network error toast and hides the spinner
internal class OpenOrStartDownloadTaskNetworkErrorToast(
    private val baseActivity: BaseActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(baseActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
        baseActivity.setSpinner(false)
    }
}
