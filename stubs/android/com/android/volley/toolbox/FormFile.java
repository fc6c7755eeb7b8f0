// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley.toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A file part of a multipart form: either in-memory bytes or a file read as a stream.
 */
public class FormFile {
    private final String parameterName;
    private final String fileName;
    private final String contentType;
    private final byte[] data;
    private final InputStream inputStream;
    private final long fileSize;

    public FormFile(String fileName, byte[] data, String parameterName, String contentType) {
        this.fileName = fileName;
        this.data = data;
        this.parameterName = parameterName;
        this.contentType = contentType;
        this.inputStream = null;
        this.fileSize = data.length;
    }

    public FormFile(String fileName, File file, String parameterName, String contentType)
            throws FileNotFoundException {
        this.fileName = fileName;
        this.data = null;
        this.parameterName = parameterName;
        this.contentType = contentType;
        this.inputStream = new FileInputStream(file);
        this.fileSize = file.length();
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getFileSize() {
        return fileSize;
    }

    public byte[] getBytes() {
        return data;
    }
}
