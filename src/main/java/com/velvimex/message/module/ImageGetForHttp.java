/*
 * Fetches a picture's bytes over an HttpURLConnection or HttpsURLConnection and decodes them with
 * BitmapFactory. Both public entry points share fetch, which sets timeouts, checks for HTTP 200,
 * reads the whole body and decodes it, optionally downscaled to the view. Any failure is logged
 * and turned into a null result.
 */
package com.velvimex.message.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velvimex.base.util.CLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Downloads a picture over http or https and decodes it.
 */
public class ImageGetForHttp {
	private static final String TAG = "ImageGetForHttp";
	/**
	 * Connect and read timeouts in milliseconds, each set on its own.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * @param fitView true: decode no larger than the view's current size (when it has one)
	 * @return the picture, or null when it could not be fetched or decoded
	 */
	public static Bitmap downloadBitmap(ImageView imgView, String url, boolean fitView) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			return fetch(conn, imgView, fitView);
		} catch (IOException e) {
			CLog.e(TAG, "downloadBitmap fail:" + e);
			return null;
		}
	}

	/** As downloadBitmap, over https with the platform's default certificate and host name checks. */
	public static Bitmap downloadBitmapForHttps(ImageView imgView, String url, boolean fitView) {
		try {
			HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform's defaults.
			sc.init(null, null, new SecureRandom());
			conn.setSSLSocketFactory(sc.getSocketFactory());
			// This verifier delegates every check to the default verifier.
			conn.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
			return fetch(conn, imgView, fitView);
		} catch (Exception e) {
			CLog.e(TAG, "downloadBitmapForHttps fail:" + e);
			return null;
		}
	}

	private static Bitmap fetch(HttpURLConnection conn, ImageView imgView, boolean fitView)
			throws IOException {
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200, including redirects, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CLog.e(TAG, "fetch,http code:" + conn.getResponseCode());
				return null;
			}
			// The whole body is held in memory because it is decoded twice when fitting the view.
			byte[] data = readAll(conn.getInputStream());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Fitting needs a laid-out view; before layout its size is 0 and the picture is
			// decoded at full size.
			if (fitView && imgView != null && imgView.getWidth() > 0 && imgView.getHeight() > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sample = 1;
				// The sample doubles while both halved sides still cover the view. For example,
				// 2000x1500 into 400x300 goes 1 → 2 → 4 and stops at 8, since 250 < 400, so the
				// picture decodes at 500x375.
				while (options.outWidth / (sample * 2) >= imgView.getWidth()
						&& options.outHeight / (sample * 2) >= imgView.getHeight()) {
					sample *= 2;
				}
				// New options are needed because the first pass set inJustDecodeBounds, which
				// would return no picture.
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
			}
			// decodeByteArray returns null for bytes it cannot decode.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} finally {
			// Disconnecting in finally frees the connection on early returns and on failures.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
