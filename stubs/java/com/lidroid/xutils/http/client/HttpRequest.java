// Stand-in for xUtils 2's request type (com.lidroid.xutils.http.client.HttpRequest): only the
// method names.
package com.lidroid.xutils.http.client;

/** An HTTP request. */
public class HttpRequest {

    /** The request methods. */
    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD;
    }
}
