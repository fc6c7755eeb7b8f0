// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * The request could not be sent or its reply read.
 */
public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
