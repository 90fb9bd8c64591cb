/*
 * Wraps an OkHttp response body so that reading its source reports cumulative bytes to a listener,
 * for download progress. Content type and length come straight from the wrapped body; only the
 * source is replaced, by a forwarding source that counts each read.
 */
package com.quasavel.cub.base.file;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 描述：带下载进度的ResponseBody
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * @param totalBytes     文件总大小
         * @param bytesRead 已读取的字节数
         */
        void onProgress(long totalBytes, long bytesRead);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller reads through the same buffer and the running
        // total is never reset mid-download.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // Called per chunk: a 1000-byte body read as 400, 400 and 200 bytes reports
                    // 400, 800 and 1000; end of stream returns -1 and reports nothing.
                    long bytesRead = super.read(sink, byteCount);
                    // Unknown length (-1) gives no percentage.
                    if (bytesRead != -1 && contentLength() > 0) {
                        totalBytesRead += bytesRead;
                        progressListener.onProgress(contentLength(), totalBytesRead);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
