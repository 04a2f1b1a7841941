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
        final int status;
        final String json;

        public Raw(String json) {
            this(200, json);
        }

        /** A body with another HTTP status (e.g. the cloud-storage stand-in's refusals). */
        public Raw(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    /** A file body (e.g. a PDF) written as it is, with its content type. */
    final class Bytes {
        final String contentType;
        final byte[] bytes;

        public Bytes(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
