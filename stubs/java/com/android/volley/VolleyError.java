/* Stand-in for the Volley fork the app was built with (com.android.volley.*, with listener.Listener,
 * model.FormFile, toolbox.MultipartRequest and toolbox.FileDownloader): the fork is not served on Maven
 * Central and the standard Volley artifact lacks those classes. Written from the app's callers. */
package com.android.volley;

/** A failed request: the network could not be reached, timed out, or the server answered with an error status. */
public class VolleyError extends Exception {

    /** The server's answer when there was one (error status), else null. */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
