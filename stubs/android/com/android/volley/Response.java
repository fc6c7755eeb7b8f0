// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

/**
 * A parsed reply.
 */
public class Response<T> {

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /**
     * Told how many bytes of a file have been written so far.
     */
    public interface FileProgressListener {
        void onProgressChange(long total, int current);
    }

    public final T result;
    public final Cache.Entry cacheEntry;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }
}
