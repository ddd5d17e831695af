/*
 * execute sends through BaseActivity.send, so fragment requests get the same form encoding, 15 s
 * timeout, retries and requestCode tag as activity requests. Unlike BaseActivity, the error path
 * passes only the VolleyError, with no prepared message text, so a fragment must build its own
 * text.
 */
package com.norrora.Utils;

import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;

/**
 * The fragments' base: execute sends like BaseActivity.execute and hands the reply to
 * onResponseHandler or onErrorResponseHandler on the main thread.
 */
public abstract class BaseFragment extends Fragment {

    public void execute(int method, String url, HashMap<String, String> params, final String requestCode) {
        BaseActivity.send(method, url, params, requestCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            onResponseHandler(response, requestCode);
                        } catch (JSONException e) {
                            // As in BaseActivity, a parse failure stops here and does not reach
                            // onErrorResponseHandler.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onErrorResponseHandler(volleyError);
                    }
                });
    }

    public abstract void onResponseHandler(String response, String requestCode) throws JSONException;

    public abstract void onErrorResponseHandler(VolleyError error);
}
