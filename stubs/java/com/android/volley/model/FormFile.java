/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley.model;

import java.io.File;

/** One file part of a multipart upload: its file name, the file, the form field name and its content type. */
public class FormFile {

    private final String filname;
    private final File file;
    private final String parameterName;
    private final String contentType;

    /**
     * @param filname the name the server is told (the part's filename)
     * @param file the file whose bytes are sent
     * @param parameterName the form field name of the part
     * @param contentType the part's content type; null means application/octet-stream
     */
    public FormFile(String filname, File file, String parameterName, String contentType) {
        this.filname = filname;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
    }

    public String getFilname() {
        return filname;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
