package com.velrotor.reader.base.exception

import java.io.IOException

/**
 * An HTTP answer that is not a success, thrown by [com.velrotor.reader.base.network.URLHelper.fetch]
 * and its aliases. Callers read the status as [statusCode] (Java) or [code] (Kotlin).
 */
class HttpException(val statusCode: Int, message: String?) : IOException(message) {

    val code: Int
        get() = statusCode
}
