// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp, which no registry here serves): a data source that reads a
// DataSpec's bytes over HTTP through the given OkHttp client, so the client's interceptors (credentials) apply.
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * This stub is only a DataSource through BaseDataSource, unlike ExoPlayer's OkHttpDataSource,
 * which implements HttpDataSource and has request-property setters.
 */
class OkHttpDataSource private constructor(private val callFactory: Call.Factory) : BaseDataSource(true) {
    private var response: Response? = null
    private var stream: InputStream? = null
    private var bytesLeft = C.LENGTH_UNSET.toLong()

    override fun open(dataSpec: DataSpec): Long {
        transferInitializing(dataSpec)
        val request = Request.Builder().url(dataSpec.uri.toString())
        dataSpec.httpRequestHeaders.forEach { (name, value) -> request.header(name, value) }
        val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else (dataSpec.position + dataSpec.length - 1).toString()
        if (dataSpec.position != 0L || end.isNotEmpty()) request.header("Range", "bytes=${dataSpec.position}-$end")
        val response = callFactory.newCall(request.build()).execute()
        this.response = response
        // A failed status gives a plain IOException here. ExoPlayer's class throws
        // HttpDataSource.InvalidResponseCodeException, which carries the status code.
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${dataSpec.uri}")
        val body = response.body!!
        stream = body.byteStream().apply { if (response.code != 206) skip(dataSpec.position) }
        bytesLeft = when {
            dataSpec.length != C.LENGTH_UNSET.toLong() -> dataSpec.length
            body.contentLength() == -1L -> C.LENGTH_UNSET.toLong()
            response.code == 206 -> body.contentLength()
            else -> body.contentLength() - dataSpec.position
        }
        transferStarted(dataSpec)
        return bytesLeft
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesLeft == 0L) return C.RESULT_END_OF_INPUT
        val wanted = if (bytesLeft == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesLeft).toInt()
        val read = stream!!.read(buffer, offset, wanted)
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesLeft != C.LENGTH_UNSET.toLong()) bytesLeft -= read
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = response?.let { Uri.parse(it.request.url.toString()) }

    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers?.toMultimap() ?: emptyMap()

    override fun close() {
        if (stream != null) transferEnded()
        response?.close()
        response = null
        stream = null
    }

    class Factory(private val callFactory: Call.Factory) : DataSource.Factory {
        override fun createDataSource(): DataSource = OkHttpDataSource(callFactory)
    }
}
