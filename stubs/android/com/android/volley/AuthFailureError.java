// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * The server refused the request (HTTP 401 or 403).
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
