// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /**
     * A new queue that starts sending at once.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // The context is ignored here, while Volley uses it for a disk cache.
        return new RequestQueue();
    }
}
