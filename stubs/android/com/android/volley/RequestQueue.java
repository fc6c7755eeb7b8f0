// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each added request over HttpURLConnection on a worker thread and delivers its result on
 * the main thread.
 */
public class RequestQueue {
    /**
     * Only Volley's method codes 0 to 3 have a verb here, while Volley also sends HEAD, OPTIONS,
     * TRACE and PATCH.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorkers = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "Volley");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Request<T> add(final Request<T> request) {
        // Unlike Volley, which first looks in its cache and skips cancelled requests, this stub
        // sends every added request at once on one of four daemon threads, with no cache and no
        // cancel check.
        mWorkers.execute(() -> send(request));
        return request;
    }

    private <T> void send(final Request<T> request) {
        try {
            NetworkResponse response;
            while (true) {
                try {
                    response = perform(request);
                    break;
                } catch (SocketTimeoutException e) {
                    request.getRetryPolicy().retry(new TimeoutError());
                }
            }
            if (response == null) {
                return;
            }
            if (response.statusCode == 401 || response.statusCode == 403) {
                throw new AuthFailureError(response);
            }
            if (response.statusCode < 200 || response.statusCode > 299) {
                throw new ServerError(response);
            }
            final Response<T> parsed = request.parseNetworkResponse(response);
            mMainHandler.post(() -> request.deliverResponse(parsed.result));
        } catch (ConnectException | UnknownHostException e) {
            // Errors are delivered on the worker thread here, while Volley posts them to the main
            // thread as it does responses.
            request.deliverError(new NoConnectionError(e));
        } catch (IOException e) {
            request.deliverError(new NetworkError(e));
        } catch (VolleyError e) {
            request.deliverError(e);
        }
    }

    /**
     * One attempt: method, headers, body, then writeFile; null if writeFile delivered an error.
     */
    private NetworkResponse perform(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                byte[] body = request.getBody();
                if (body != null) {
                    out.write(body);
                }
                request.writeFile(out);
                if (request.mErrorDelivered) {
                    return null;
                }
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            return new NetworkResponse(code, data.toByteArray(), headers);
        } finally {
            conn.disconnect();
        }
    }
}
