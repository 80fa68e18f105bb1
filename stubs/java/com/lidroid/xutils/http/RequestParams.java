// Stand-in for xUtils 2's request parameters (com.lidroid.xutils.http.RequestParams): form fields
// of a POST body, or of a GET's query.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Name/value fields, in the order added. */
public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
    }

    /** Adds a form field; a null value is left out. */
    public void addBodyParameter(String name, String value) {
        if (name != null && value != null) {
            bodyParams.add(new String[] { name, value });
        }
    }

    /** @return the form fields url-encoded in the charset ("a=1&b=2") */
    public String encodeBody(String charset) {
        return encode(bodyParams, charset);
    }

    private static String encode(List<String[]> params, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1], charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
