package com.velrotor.reader.spid

/** A sign-in SDK call that failed: the SDK's error type and message, thrown into the waiting coroutine. */
class SPiDClientError(val errorType: String, message: String?) : Exception(message)
