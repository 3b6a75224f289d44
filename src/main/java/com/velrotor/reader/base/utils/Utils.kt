package com.velrotor.reader.base.utils

import okhttp3.Response
import java.io.Closeable
import java.io.IOException

object Utils {

    /** Closes [closeable] (a stream or an OkHttp response), ignoring null and any close error. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
        } catch (ignored: RuntimeException) {
        }
    }

    /** Releases the body of [response], if there is one. */
    @JvmStatic
    fun closeResponse(response: Response?) {
        closeQuietly(response)
    }
}
