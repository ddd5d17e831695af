/*
 * Lists tariff plans for an operator, circle, mobile number and recharge type, fetched page by
 * page with Volley and appended on scroll. newInstance packs these four values into arguments,
 * onCreate unpacks them, and onAttach takes the host activity as the listener that the adapter is
 * given. onCreateView sets up the list and its endless scroll listener, then loads page 0.
 * getFullTalktime parses each reply into the shared tariffPlanList and, using pageNo, either
 * builds the adapter or only notifies it.
 */
package com.norrora.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.TariffPlanAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.TariffPlanList;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.EndlessRecyclerOnScrollListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTalktime extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Context context;

    private View view;

    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;

    private int pageNo = 0;

    private TextView emptyText;

    private int circle;

    private String operator, mobile, rctype;

    private RecyclerView recyclerView;

    private List<TariffPlanList> tariffPlanList = new ArrayList<>();
    private TariffPlanAdapter tariffPlanAdapter;

    private JSONObject obj;
    private JSONArray arr;
    private boolean flag;

    /**
     * Set in onAttach and passed to the adapter, which reports the chosen plan through it.
     */
    public OnTariffPlanSelectedListener onTariffPlanSelectedListener;


    public interface OnTariffPlanSelectedListener {
        void onTariffPlanSelected(String message);
    }

    /**
     * The argument keys here must match those read in onCreate, including the capitalised
     * "Rctype".
     */
    public static FullTalktime newInstance(String operator, int circle, String mobile, String rctype) {
        FullTalktime fullTalktime = new FullTalktime();
        Bundle args = new Bundle();
        args.putString("operator", operator);
        args.putInt("circle", circle);
        args.putString("mobile", mobile);
        args.putString("Rctype", rctype);
        Log.d("start plans:", operator + circle + mobile);
        fullTalktime.setArguments(args);
        return fullTalktime;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnTariffPlanSelectedListener.
        onTariffPlanSelectedListener = (OnTariffPlanSelectedListener) activity;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as newInstance does; missing keys fall back to ""
        // or 0.
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        mobile = getArguments().getString("mobile", "");
        rctype = getArguments().getString("Rctype", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fulltalktime_layout, container, false);
        context = getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);

        pdialog = (AVLoadingIndicatorView) view.findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Replaces the manager set just above; the scroll listener tracks this one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Stored so the reply handler knows whether this was a later page and only has to
                // notify the adapter.
                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);

            }
        });

        // A recreated view starts again from page 0, with a new adapter and a new scroll listener.
        pageNo = 0;
        tariffPlanList.clear();
        getFullTalktime(pageNo);

        return view;
    }

    private void loadNextDataFromApi(int page) {
        getFullTalktime(page);
    }

    /*
        This method check whether the Internet is Connected or Not
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.empty), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();

        }
    }

    /**
     * 300000 ms is five minutes per attempt; with a retry count of 0 the request is sent once and
     * never retried.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 300000;
    private static final int DEFAULT_MAX_RETRY = 0;

    public void getFullTalktime(int page) {
        // The full-screen spinner is shown only for page 0; later pages rely on pdialog, shown by
        // the scroll listener.
        if (page == 0)
            hud.show();
        // Values are joined into the query unencoded, and only spaces are replaced afterwards, so
        // an operator value "A B" is sent as "A%20B".
        String requestURL = (AppController.planURL + "APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD&Operator_Code="
                + operator + "&Circle_Code=" + circle + "&MobileNumber=" + mobile + "&rctype=" + rctype + "&PageID=" + page + "&FORMAT=JSON/XML").replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObj;
                        Log.d("response", "response String " + response);
                        try {
                            mainObj = new JSONObject(response);
                            // Status "0" marks success; flag records whether this reply carried
                            // plans and picks the branch below.
                            if (mainObj.getString("Status").equals("0")) {
                                arr = mainObj.getJSONArray("PlanDescription");
                                flag = true;
                                for (int i = 0; i < arr.length(); i++) {
                                    // obj and arr are fields reused by every reply; getInt throws
                                    // JSONException if "id" is not a number, leaving the plans
                                    // parsed so far in the list.
                                    obj = arr.getJSONObject(i);
                                    TariffPlanList tariffPlan = new TariffPlanList();
                                    tariffPlan.setId(obj.getInt("id"));
                                    tariffPlan.setOperatorID(obj.getString("operator_id"));
                                    tariffPlan.setCircleId(obj.getString("circle_id"));
                                    tariffPlan.setRechargeAmount(obj.getString("recharge_amount"));
                                    tariffPlan.setRechargeTalktime(obj.getString("recharge_talktime"));
                                    tariffPlan.setRechargeValidity(obj.getString("recharge_validity"));
                                    tariffPlan.setRechargeShortDesc(obj.getString("recharge_short_desc"));
                                    tariffPlan.setRechargeLongDesc(obj.getString("recharge_long_desc"));
                                    tariffPlan.setRechargeType(obj.getString("recharge_type"));
                                    tariffPlanList.add(tariffPlan);
                                }
                            } else {
                                flag = false;
                            }
                            // pageNo is read when the reply arrives, so it holds the last page the
                            // scroll listener asked for.
                            if (flag && pageNo == 0) {
                                tariffPlanAdapter = new TariffPlanAdapter(tariffPlanList, recyclerView, onTariffPlanSelectedListener);
                                recyclerView.setAdapter(tariffPlanAdapter);

                            } else if (flag && pageNo != 0) {
                                tariffPlanAdapter.notifyDataSetChanged();
                            } else {
                                // On a non-"0" status the server's ErrorDescription is shown; if
                                // that key is missing, the catch below takes over.
                                Snackbar snackbar = Snackbar
                                        .make(view.findViewById(R.id.empty), mainObj.getString("ErrorDescription"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after parsing fails too, since the catch does not return, so
                        // both indicators are always hidden.
                        pdialog.setVisibility(View.GONE);
                        hud.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, timeout or not, shows the same message.
                hud.dismiss();
                pdialog.setVisibility(View.GONE);
                String message = "Connection Timeout Error";
                Snackbar snackbar = Snackbar.make(view.findViewById(R.id.empty), message, Snackbar.LENGTH_LONG);
                snackbar.show();
                Log.e("Volley Error", message);
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DEFAULT_MAX_RETRY,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue; Volley delivers both callbacks on the main thread,
        // so they can update views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
