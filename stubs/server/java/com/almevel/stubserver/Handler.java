/* Part of the stand-in school server (stubs/server): one answer of one path. */
package com.almevel.stubserver;

/**
 * Answers one path. The returned value becomes the reply's "data" (a Gson JsonElement, a String,
 * a number, a boolean, a Map/List, or a {@link Raw} body written without the envelope).
 * Throw {@link ApiException} to answer with another code.
 */
public interface Handler {
    Object handle(Request request) throws ApiException;

    /** A body written as it is, without the {"code","msg","data"} envelope. */
    final class Raw {
        final String json;

        public Raw(String json) {
            this.json = json;
        }
    }
}
