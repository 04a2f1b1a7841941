/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Makes request queues. */
public class Volley {

    /** A new queue, ready to take requests (it shares the worker threads of every other queue). */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
