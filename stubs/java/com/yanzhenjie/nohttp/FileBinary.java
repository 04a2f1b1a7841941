/* Stand-in for NoHttp's FileBinary (NoHttp is not served on Maven Central): a file sent as one part
 * of a multipart request. */
package com.yanzhenjie.nohttp;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBinary extends BasicBinary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    @Override
    public String getFileName() { return file.getName(); }

    @Override
    public String getMimeType() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getLength() { return file.length(); }

    @Override
    protected InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
