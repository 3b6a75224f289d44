/*
 * Compresses outgoing OkHttp request bodies with gzip before they reach the network. intercept
 * leaves a request unchanged if it already carries a Content-Encoding header, has no body, or
 * declares a length under 800 bytes. Otherwise it wraps the body in a gzip stream and buffers the
 * compressed bytes so a fixed length is known. It then sends a copy of the request with the gzip
 * header.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipRequestInterceptor implements Interceptor {

    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String GZIP = "gzip";
    /**
     * Bodies with a known length below this are sent as is, so 799 bytes goes uncompressed and 800
     * is compressed.
     */
    private static final long MIN_CONTENT_LENGTH_TO_COMPRESS = 800;

    // We need to compute the content-size to not use 'chunked'
    // Transfer-Encoding.
    private RequestBody forceContentLength(final RequestBody requestBody) throws IOException {
        final Buffer buf = new Buffer();
        requestBody.writeTo(buf);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                return buf.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // snapshot leaves the buffer intact, so this body can be written more than once.
                sink.write(buf.snapshot());
            }
        };
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public long contentLength() {
                // The compressed size is only known after the whole stream has been written.
                return -1L;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the gzip stream and writes its trailer; without it the output
                // would be incomplete.
                gzipSink.close();
            }
        };
    }

    private boolean isAlreadyCompressed(Request request) {
        return request.header(CONTENT_ENCODING) != null;
    }

    private boolean isLongEnoughToBeCompressed(RequestBody body) throws IOException {
        long contentLength = body.contentLength();
        // A negative length means unknown, and it counts as long enough, so such bodies are
        // compressed too.
        return contentLength < 0 || contentLength >= MIN_CONTENT_LENGTH_TO_COMPRESS;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        final RequestBody body = originalRequest.body();
        if (isAlreadyCompressed(originalRequest) || body == null || !isLongEnoughToBeCompressed(body)) {
            return chain.proceed(originalRequest);
        }

        // Order matters: gzip yields a body of unknown length, and forceContentLength writes it
        // into a buffer right away. The compression therefore happens here, before proceed, and
        // the new body reports the compressed size.
        RequestBody gzipped = forceContentLength(gzip(body));
        Request compressedRequest = originalRequest.newBuilder()
                .header(CONTENT_ENCODING, GZIP)
                .method(originalRequest.method(), gzipped)
                .build();

        return chain.proceed(compressedRequest);
    }

}
