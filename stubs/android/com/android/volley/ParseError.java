// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * The reply could not be parsed.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }
}
