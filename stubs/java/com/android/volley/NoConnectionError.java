/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley;

/** Raised when no connection could be opened (host unknown or refused). */
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(String message) {
        super(message);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
