/*
 * execute wraps the static send with two listeners. A reply body goes to onResponseHandler, and a
 * JSONException thrown there is only printed, so a malformed reply never reaches onErrorHandler. A
 * Volley failure goes to onErrorHandler together with the text from errorMessage. send and
 * errorMessage are static and package-visible so that BaseFragment sends requests with the same
 * encoding, timeout and retry settings.
 */
package com.norrora.Utils;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norrora.Controller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Every screen's base: execute posts the params form-encoded and hands the reply, on the main
 * thread, to onResponseHandler or onErrorHandler with the same requestCode.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The first attempt waits 15 s; Volley's default retry count and backoff multiplier then apply
     * to later attempts.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 15000;

    public void execute(int method, String url, HashMap<String, String> params, final String requestCode) {
        send(method, url, params, requestCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            onResponseHandler(response, requestCode);
                        } catch (JSONException e) {
                            // The screen's handler failed to parse the reply; execution stops here
                            // with no error callback.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onErrorHandler(volleyError, errorMessage(volleyError));
                    }
                });
    }

    /**
     * Queues one form-encoded request, tagged with requestCode, the way ListAdapter.execute does.
     */
    static void send(int method, String url, final HashMap<String, String> params, String requestCode,
                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Overriding both methods makes Volley send the params map as a form-encoded POST or PUT
        // body.
        StringRequest stringRequest = new StringRequest(method, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is returned as given, not copied, and Volley reads it when it builds the
                // body, which happens after send has already returned.
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, requestCode);
    }

    static String errorMessage(VolleyError volleyError) {
        // Errors with a null message, which a timeout or a missing connection can produce, get
        // this fixed text instead, so onErrorHandler never receives null.
        return volleyError.getMessage() != null ? volleyError.getMessage() : "Connection Timeout Error !Connect After Some Time";
    }

    /**
     * Declared to throw JSONException so that subclasses can parse without their own try blocks;
     * the listener in execute catches it.
     */
    public abstract void onResponseHandler(String response, String requestCode) throws JSONException;

    public abstract void onErrorHandler(VolleyError volleyError, String message);
}
