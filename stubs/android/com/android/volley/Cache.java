// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

import java.util.Map;

/**
 * Reply cache; only its entry type is used (nothing is cached).
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
