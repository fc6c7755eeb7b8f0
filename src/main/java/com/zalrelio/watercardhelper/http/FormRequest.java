/*
 * Volley request that sends a multipart/form-data upload and hands the raw reply text to a
 * ResponseListener, together with the target class and the object flag. getBody encodes the
 * non-null form fields as parts. writeFile streams each FormFile as a further part and then writes
 * the closing boundary. getBodyContentType announces the same BOUNDARY, so all three must keep
 * using it. Upload progress goes to the optional FileProgressListener as bytes are copied.
 */
package com.zalrelio.watercardhelper.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FormFile;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 该类用于上传文件
 */
public class FormRequest extends Request<String> {
    /**
     * This value must be the same in the content type, the field parts and the file parts, because
     * multipart parsers split the body on it.
     */
    private String BOUNDARY = "---------7dc05dba8f3e19";//填写的固定开始名称
    private final Response.FileProgressListener mProgressListener;
    private final ResponseListener mListener;
    private FormFile[] files;
    /**
     * Neither is used here, except to be passed back to the listener in deliverResponse.
     */
    private Class mClass;
    private boolean object;

    private Map<String, Object> mParams;
    private Map<String, String> headerMap;

    /**
     * Convenience form: a POST with no progress listener.
     */
    public FormRequest(String url, ResponseListener listener,
                       Response.ErrorListener errorListener, Map<String, Object> params,
                       FormFile[] files, Class clazz, boolean object) {
        this(Request.Method.POST, url, listener, errorListener, null, params, files, clazz, object);
    }

    public FormRequest(String url, ResponseListener listener, Response.ErrorListener errorListener, Response.FileProgressListener progressListener,
                       Map<String, Object> params, FormFile[] files, Class clazz, boolean object) {
        this(Request.Method.POST, url, listener, errorListener, progressListener, params, files, clazz, object);
    }

    public FormRequest(int method, String url, ResponseListener listener,
                       Response.ErrorListener errorListener, Response.FileProgressListener progressListener, Map<String, Object> params,
                       FormFile[] files, Class clazz, boolean object) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mProgressListener = progressListener;
        this.mParams = params;
        this.files = files;
        this.mClass = clazz;
        this.object = object;
        // Timeout of 10000 ms, one retry, and the default backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body;
        // When getParams returns a map, Volley's own encoding builds the body. Otherwise each
        // non-null entry of mParams becomes a part: a boundary line, a Content-Disposition header,
        // a blank line, the value's toString and CRLF. No closing boundary is written here;
        // writeFile adds it.
        if (getParams() != null) {
            body = super.getBody();
        } else if (mParams == null) {
            body = null;
        } else {
            StringBuilder strBuf = new StringBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                if (entry.getValue() == null)
                    continue;
                strBuf.append("--");
                strBuf.append(BOUNDARY);
                strBuf.append("\r\n");
                strBuf.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                strBuf.append(entry.getValue().toString());
                strBuf.append("\r\n");
            }
            // UTF-8 is always available, so the catch only satisfies the checked exception; if it
            // were hit the body would be null.
            try {
                body = strBuf.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                body = null;
            }
        }
        return body;
    }

    /**
     * 请求资源集
     */
    @Override
    public void writeFile(OutputStream out) {
        // The caller must pass a DataOutputStream; any other stream fails this cast with
        // ClassCastException before the try.
        DataOutputStream dos = (DataOutputStream) out;
        try {
            if (files != null) {
                for (FormFile file : files) {
                    // Each file part is a boundary line, Content-Disposition with field and file
                    // name, Content-Type, a blank line, the content and CRLF.
                    StringBuilder fileExplain = new StringBuilder();
                    fileExplain.append("--");
                    fileExplain.append(BOUNDARY);
                    fileExplain.append("\r\n");
                    fileExplain.append("Content-Disposition: form-data;name=\"" + file.getParameterName() + "\";filename=\"" + file.getFileName() + "\"\r\n");
                    fileExplain.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
                    dos.write(fileExplain.toString().getBytes());
                    // Stream-backed files are copied in chunks of up to 1024 bytes and report
                    // progress after each chunk. For example, a 2500-byte file reports 1024, 2048
                    // and then 2500 against getFileSize(). The stream is closed in finally even if
                    // a write throws.
                    if (file.getInputStream() != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        int written = 0;
                        try {
                            while ((len = file.getInputStream().read(buffer)) != -1) {
                                dos.write(buffer, 0, len);
                                written += len;
                                if (mProgressListener != null) {
                                    mProgressListener.onProgressChange(file.getFileSize(), written);
                                }
                            }
                        } finally {
                            file.getInputStream().close();
                        }
                    } else {
                        // Byte-array files are written in one call and report no progress.
                        dos.write(file.getBytes(), 0, file.getBytes().length);
                    }
                    dos.write("\r\n".getBytes());
                }
            }
            /**
             * 请求的结尾
             */
            dos.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
            dos.flush();
        } catch (Exception e) {
            // Any failure is delivered to the error listener as a VolleyError carrying the
            // exception text, and then the output stream is closed.
            deliverError(new VolleyError(e.toString()));
            try {
                dos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; an unsupported charset falls
            // back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Passes back the stored class and object flag so the listener can choose between
        // single-object and list parsing.
        mListener.onResponse(response, mClass, object);
    }
}
