// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * The server answered with an error status.
 */
public class ServerError extends VolleyError {

    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
