/*
 * Keeps one Volley request queue for the whole process and hands it requests from any caller. The
 * first call to getVolleySingleton creates the queue, and later calls return the same instance.
 */
package com.belsatec.iscooter.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class VolleySingleton {
    private static VolleySingleton volleySingleton;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The queue is built on the application context, so it does not hold on to the Activity or
        // other context passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads calling at once cannot create two queues; the context passed to
     * every call after the first is ignored.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton(context);
        }
        return volleySingleton;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
