/*
 * Sends GET or POST string requests through one lazily built Volley queue and passes Volley's
 * success and error callbacks on to the app's two-method listener. Both public request methods go
 * through send, which calls getQueue, so the first request creates the queue and later ones reuse
 * it. Bodies reach the listener as raw, unparsed strings.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils;

import android.content.Context;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.InterFaces.VolleyResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the app's server. The body, or the error, reaches the listener on the main thread.
 */
public class VolleyUtils {
    /** The app id the server knows this app by, sent as more_app_id. */
    public static final String MORE_APP_ID = "42";
    /**
     * Shared by every request; null until the first getQueue call.
     */
    private static RequestQueue queue;

    /**
     * Issues a GET despite the method name and hands the body over as text.
     */
    public static void makeJsonObjectRequest(Context context, String url, VolleyResponseListener listener) {
        send(context, new StringRequest(Request.Method.GET, url, onResponse(listener), onError(listener)));
    }

    /**
     * POSTs a form body that holds only more_app_id; Volley calls getParams when it builds the
     * body.
     */
    public static void makeJsonObjectRequestparam(Context context, String url, VolleyResponseListener listener) {
        send(context, new StringRequest(Request.Method.POST, url, onResponse(listener), onError(listener)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("more_app_id", MORE_APP_ID);
                return params;
            }
        });
    }

    private static void send(Context context, StringRequest request) {
        getQueue(context).add(request);
    }

    /** The one queue of the app, so that no screen starts dispatcher threads of its own. */
    public static synchronized RequestQueue getQueue(Context context) {
        // synchronized ensures that two threads arriving here together create one queue, not two.
        if (queue == null) {
            // The application context keeps the queue from holding an Activity alive after the
            // Activity closes.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private static Response.Listener<String> onResponse(final VolleyResponseListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        };
    }

    private static Response.ErrorListener onError(final VolleyResponseListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf gives the error's toString, or "null" if Volley passes no error.
                listener.onError(String.valueOf(error));
            }
        };
    }
}
