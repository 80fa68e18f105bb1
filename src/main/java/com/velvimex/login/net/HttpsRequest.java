/*
 * Performs a blocking HTTPS GET and returns the response body as one string. onRequst first
 * installs a TLS socket factory built on the platform's default trust managers as the process-wide
 * default. It then opens the connection, attaches a hostname verifier that defers to the platform
 * default, and reads the body line by line. The finally block always disconnects and closes the
 * streams.
 */
package com.velvimex.login.net;

import com.velvimex.base.util.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpsRequest implements NetRequest {

	/**
	 * 使用平台默认主机名校验的HostnameVerifier
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {  
        public boolean verify(String hostname, SSLSession session) {  
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
        }  
    };  
	
	@Override
	public String onRequst(String url) {
		HttpsURLConnection connection = null;
		BufferedReader bin = null;
		BufferedWriter bwr = null;
		StringBuffer buf = new StringBuffer();

		try {
			URL reqUrl = new URL(url);
			// Must come before openConnection, because a new HttpsURLConnection takes the default
			// socket factory current at its creation.
			useDefaultTrustManagers();
			connection = (HttpsURLConnection) reqUrl.openConnection();
			connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			
			connection.setConnectTimeout(10000);// 设置超时时间
			connection.setReadTimeout(10000);

			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
			
			// A non-200 reply is read from the error stream, so the caller gets the server's error
			// body as text instead of an exception.
			if (connection.getResponseCode() == 200) {
				bin = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			} else {
				bin = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "utf-8"));
			}

			String str = null;
			// readLine strips line breaks, so a two-line reply "a" and "b" comes back as "ab".
			while ((str = bin.readLine()) != null) {
				buf.append(str);
			}
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			StreamUtils.closeStream(bin);
			StreamUtils.closeStream(bwr);
		}
		// Every exception is only printed, so a failed request returns whatever text was read so
		// far, often an empty string.
		return buf.toString();
	}
	
	private void useDefaultTrustManagers() {
		// Use the platform's default trust managers to validate certificate chains
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
