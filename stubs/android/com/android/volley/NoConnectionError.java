// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * No connection to the server could be made.
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
