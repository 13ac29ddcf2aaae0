/*
 * Wraps another RequestBody so that upload progress is reported while OkHttp writes it. Content
 * type and length come from the wrapped body. writeTo sends the wrapped body's bytes through a
 * ForwardingSink, which counts each chunk after forwarding it and calls the listener with the
 * bytes written so far and the total length.
 */
package org.zalvoria.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * POST 是否携带监听
 */
public final class OkRequestBodyWithListener extends RequestBody {

    private RequestBody mBody;
    private BufferedSink mBuffer;
    private OkRequestBodyListener mListener;

    public OkRequestBodyWithListener(RequestBody body, OkRequestBodyListener listener) {
        this.mBody = body;
        this.mListener = listener;
    }

    // 重新包装 sink
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {

            long number = 0L;
            long length = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The length is read on the first write. An unknown length of -1 is stored and
                // passed on unchanged.
                if(length == 0L)
                    length = contentLength();

                number += byteCount;

                // The listener is optional, and with none the sink only forwards the bytes.
                if(mListener != null)
                    mListener.onProgress(number, length);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write gets its own wrapping sink, so a body written again (a retry) goes to the
        // new sink and its progress counts from zero.
        mBuffer = Okio.buffer(sink(sink));

        mBody.writeTo(mBuffer);
        // The flush pushes any bytes still held in the buffer into the network sink before writeTo
        // returns.
        mBuffer.flush();
    }
}
