// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * The server did not answer in time.
 */
public class TimeoutError extends VolleyError {

    public TimeoutError() {
    }
}
