/*
 * Adapts the account library's session-recovery callback to a coroutine continuation. Success
 * resumes with the user, which is non-null here though the continuation accepts null. A client
 * error is rethrown as SPiDClientError carrying its type and message.
 */
package com.velrotor.reader.spid

import com.oblera.account.engine.integration.ResultCallback
import com.oblera.account.model.error.ClientError
import com.oblera.account.webflows.user.User

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SpidRecoverSessionContinuationCallback(
        private val continuation: Continuation<User?>
) : ResultCallback<User> {
    override fun onSuccess(result: User) {
        continuation.resume(result)
    }

    override fun onError(error: ClientError) {
        continuation.resumeWithException(
                SPiDClientError(error.errorType, error.message)
        )
    }
}
