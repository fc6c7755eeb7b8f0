// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

import java.util.Map;

/**
 * Status, body and headers (names case-insensitive) of an HTTP reply.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
