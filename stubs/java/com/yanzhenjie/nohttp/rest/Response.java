/* Stand-in for NoHttp's rest.Response (NoHttp is not served on Maven Central): HTTP code, parsed
 * body and the exception of a failed request. */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {
    private final int code;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(int code, Headers headers, T result, Exception exception) {
        this.code = code;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public int responseCode() { return code; }

    public T get() { return result; }

    public Exception getException() { return exception; }

    public boolean isSucceed() { return exception == null; }

    Headers getHeaders() { return headers; }
}
