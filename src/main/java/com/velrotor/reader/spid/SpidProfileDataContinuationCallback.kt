/*
 * Bridges the account library's callback API into a coroutine. The suspended caller hands in its
 * continuation. Success resumes it with the profile data, and any client error resumes it by
 * throwing SPiDClientError with the error's type and message.
 */
package com.velrotor.reader.spid

import com.oblera.account.engine.integration.ResultCallback
import com.oblera.account.model.error.ClientError
import com.oblera.account.webflows.user.UserProfileResponse as ProfileData

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SpidProfileDataContinuationCallback(
        private val continuation: Continuation<ProfileData>
) : ResultCallback<ProfileData> {
    override fun onSuccess(result: ProfileData) {
        continuation.resume(result)
    }

    override fun onError(error: ClientError) {
        continuation.resumeWithException(
                SPiDClientError(error.errorType, error.message)
        )
    }
}
