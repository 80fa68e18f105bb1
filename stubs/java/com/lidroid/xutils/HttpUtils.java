// Stand-in for xUtils 2's HTTP client (com.lidroid.xutils.HttpUtils) over HttpURLConnection:
// synchronous sends return the answer, asynchronous ones run on a pool and report on the main
// thread. An answer outside 2xx, or none, is an HttpException.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends HTTP requests. */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private int soTimeout = DEFAULT_TIMEOUT;
    private String charset = "UTF-8";
    private long cacheExpiry;
    private int poolSize = 3;
    private ExecutorService pool;

    public HttpUtils() {
    }

    /** How long answers may be reused; this stand-in keeps no cache and asks every time. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public synchronized HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = Math.max(1, size);
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
        return this;
    }

    public HttpUtils configResponseTextCharset(String name) {
        if (name != null && name.length() > 0) {
            charset = name;
        }
        return this;
    }

    /** Sends the request on the calling thread. */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            String target = url;
            if (params != null && (method == HttpRequest.HttpMethod.GET)) {
                // Form fields are url-encoded in the response-text charset. In xUtils,
                // RequestParams carries its own charset, UTF-8 unless set.
                String body = params.encodeBody(charset);
                if (body.length() > 0) {
                    target = url + (url.indexOf('?') >= 0 ? "&" : "?") + body;
                }
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT) {
                byte[] body = (params == null ? "" : params.encodeBody(charset)).getBytes(charset);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // One attempt only. xUtils retries a failed request, by default up to three times.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpException(status + " " + conn.getResponseMessage());
            }
            in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            return new ResponseStream(status, bytes.toByteArray(), charset);
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends the request on the pool; the callback hears of the text answer (decoded in the
     * configured charset) or of the failure on the main thread.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        // Returns nothing, so the request cannot be cancelled, and the callback hears only of
        // success or failure. xUtils returns an HttpHandler and also reports start and progress.
        executor().submit(new Runnable() {
            @Override
            public void run() {
                ResponseInfo<T> info = null;
                HttpException error = null;
                try {
                    ResponseStream stream = sendSync(method, url, params);
                    @SuppressWarnings("unchecked")
                    T text = (T) stream.readString();
                    info = new ResponseInfo<T>(stream.getStatusCode(), text);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException e) {
                    error = new HttpException(e.toString(), e);
                }
                final ResponseInfo<T> result = info;
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private synchronized ExecutorService executor() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(poolSize);
        }
        return pool;
    }
}
