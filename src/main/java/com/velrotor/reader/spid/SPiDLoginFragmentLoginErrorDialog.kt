/*
 * Coroutine block run when a SPiD login fails. It logs the failure, then shows the fragment's auth
 * error dialog with the throwable's message. When the reason is null or its message is blank, the
 * generic error_logging_in text is shown instead.
 */
package com.velrotor.reader.spid

import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.CoroutineScope

class SPiDLoginFragmentLoginErrorDialog(
    private val reason: Throwable?,
    private val fragment: SPiDLoginFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Logging.debug(scope, "Failed login $reason")

        val errorMessage = reason?.message

        val alertMessage = if (errorMessage.isNullOrBlank())
            fragment.appResources.getString(R.string.error_logging_in)
        else
            reason?.message ?: ""

        fragment.showAuthErrorDialog(alertMessage)
    }
}
