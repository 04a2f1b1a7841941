/*
 * Keeps a static pool of at most three Volley request queues built on the application context and
 * hands them out round-robin. Calls create and store new queues until the pool is full, after
 * which each call takes the head and puts it back at the tail.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;

import java.util.concurrent.LinkedBlockingQueue;

public class Queue {
	private static LinkedBlockingQueue<RequestQueue> queue;
	private static int MAXQUEUE = 3;

	static {
		queue = new LinkedBlockingQueue<>(MAXQUEUE);
	}

	public static RequestQueue getQueue() {
		// Uses the context held by GlobalVariable, so it only works after that context has been
		// set.
		return getQueue(GlobalVariable.getInstance().getContext().getApplicationContext());
	}

	public static RequestQueue getQueue(Context context) {
		RequestQueue q;
		try {
			// Example: calls one to three create queues A, B and C; call four returns A and leaves
			// the order B, C, A; call five returns B.
			if (queue.size() < MAXQUEUE) {
				q = Volley.newRequestQueue(context.getApplicationContext());
				queue.offer(q);
			} else {
				// pool is full: rotate through the existing queues
				q = queue.poll();
				queue.offer(q);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception a fresh queue is returned without being added to the pool.
			q = Volley.newRequestQueue(context.getApplicationContext());
		}
		return q;
	}
}
