// Stand-in for xUtils 2's answer of a synchronous request (com.lidroid.xutils.http.ResponseStream):
// readString reads the body once and keeps it, so a second call gives the same text.
package com.lidroid.xutils.http;

import java.io.IOException;

/** The body of an answer. */
public class ResponseStream {
    private final int statusCode;
    private final byte[] body;
    private final String charset;
    private String directResult;

    public ResponseStream(int statusCode, byte[] body, String charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** @return the body as text in the configured charset (the first read is kept) */
    public String readString() throws IOException {
        if (directResult == null) {
            directResult = new String(body, charset);
        }
        return directResult;
    }
}
