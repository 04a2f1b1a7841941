/* Stand-in for NoHttp's tools.IOUtils (NoHttp is not served on Maven Central). */
package com.yanzhenjie.nohttp.tools;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
