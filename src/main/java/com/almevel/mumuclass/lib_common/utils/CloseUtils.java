package com.almevel.mumuclass.lib_common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams quietly.
 */
public class CloseUtils {

    /** Closes each stream that is not null, going on past failures. */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
