/*
 * Shows a summary of money-transfer transactions for a date range, fetched from the server and
 * listed in a RecyclerView that loads further pages on scroll. onCreateView calls bindViews to
 * find the views and load the stored credentials, sets both dates to today and sends the first
 * request. The date fields, the button and two scroll listeners then send later requests. Every
 * request goes through the inherited execute with the tag "dmrSummary", which onResponseHandler
 * switches on. The fields fromDate, toDate, pageNo and the row list are shared by the click
 * handler, the scroll listener and the reply handler.
 */
package com.norrora.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.DMRSummarryAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.DMRSummarryData;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseFragment;
import com.norrora.Utils.EndlessRecyclerOnScrollListener;
import com.norrora.Utils.PrefManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the connectivity listener, the click listener for both date fields, and the date-set
 * listener for both date pickers.
 */
public class DMRTransactionSummarryFragment extends BaseFragment implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private SimpleDateFormat dateFormatter;
    public static final String DATEPICKER_TAG = "datepicker";

    private TextInputEditText fromDateEtxt;
    private TextInputEditText toDateEtxt;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;

    private FancyButton btnHistory;

    public View view;

    private String requestURL;
    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;

    private int pageNo = 0;

    private PrefManager prefManager;

    private JSONObject historyParameter;
    private HashMap<String, String> params;
    private String UserID, Password;
    private String fromDate, toDate;

    private RecyclerView.LayoutManager mLayoutManager;

    private DMRSummarryAdapter dmrSummarryAdapter;
    /**
     * Rows gathered across every page of the current search; the adapter is built over this same
     * list.
     */
    private ArrayList<DMRSummarryData> dmrSummarryDataArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dmr_transaction_summarry,
                container, false);
        // Must run before the request below is built, since it sets UserID, Password, requestURL
        // and hud; without it these would be null here.
        bindViews(view);

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();

        // Only the fields get today's date, not the edit texts, so the button still asks for both
        // dates to be picked.
        String currentDate = dateFormatter.format(cal.getTime());
        fromDate = currentDate;
        toDate = currentDate;
        setDateTimeField();

        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetDMRTransactionSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom",fromDate);
            historyParameter.put("DateTo",toDate);
            // NoOfRecord 0 asks for the first page; pageNo is still 0, so the reply builds a new
            // adapter.
            historyParameter.put("NoOfRecord", 0);

            params = new HashMap<String, String>();
            // The whole JSON request travels as one string under the single form key "Request".
            params.put("Request", historyParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The manager set near the end of this method replaces this one, and it is that later
        // manager the scroll listener tracks.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The full-screen spinner is shown only for first-page requests; later pages use pdialog
        // instead, and both handlers hide both.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "dmrSummary");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These reads overwrite the shared date fields, which loadNextDataFromApi reuses,
                // so later pages keep the range of the last search.
                fromDate = fromDateEtxt.getText().toString().trim();
                if (!TextUtils.isEmpty(fromDate)) {
                    toDate = toDateEtxt.getText().toString().trim();
                    if (!TextUtils.isEmpty(toDate)) {
                        try {
                            historyParameter = new JSONObject();
                            historyParameter.put("MethodName", "GetDMRTransactionSummarry");
                            historyParameter.put("UserID", UserID);
                            historyParameter.put("Password", Password);
                            historyParameter.put("DateFrom", fromDate);
                            historyParameter.put("DateTo", toDate);
                            historyParameter.put("NoOfRecord", 0);

                            params = new HashMap<String, String>();
                            params.put("Request", historyParameter.toString());

                            // Cleared before sending so the reply fills the list from empty
                            // instead of appending to the old search.
                            dmrSummarryDataArrayList.clear();
                            hud.show();
                            execute(Request.Method.POST, requestURL, params, "dmrSummary");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Only an inline error is shown; no request is sent.
                        toDateEtxt.setError("Select to Date");
                    }
                } else {
                    fromDateEtxt.setError("Select From Date");
                }
                // This block runs on every click, including when validation failed. It replaces
                // the layout manager, and the scroll listeners registered before with a new one.
                linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.getRecycledViewPool().clear();
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        pageNo = current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });
            }
        });

        // The page number from the scroll listener is sent as NoOfRecord and kept in pageNo, so
        // that the reply to a later page only notifies the adapter.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });

        return view;
    }

    /**
     * Rebuilds the request from the current fields with the page as NoOfRecord; it neither clears
     * the list nor shows hud, so the reply's rows are appended below the shown ones.
     */
    private void loadNextDataFromApi(int page) {
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetDMRTransactionSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            historyParameter.put("NoOfRecord", page);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());

            execute(Request.Method.POST, requestURL, params, "dmrSummary");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Everything it sets is used by the rest of the class, so it has to run first in onCreateView.
     */
    private void bindViews(View view) {
        fromDateEtxt = (TextInputEditText) view.findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) view.findViewById(R.id.to_date);
        btnHistory = (FancyButton) view.findViewById(R.id.done);
        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        // Tension 1 makes rows slide up and slightly overshoot as they are added.
        SlideInUpAnimator animator = new SlideInUpAnimator(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(animator);
        // Tells the RecyclerView that adapter changes never change its own size, so it need not
        // remeasure itself.
        recyclerView.setHasFixedSize(true);
        requestURL = AppController.DMR_Url;
        pdialog = (AVLoadingIndicatorView) view.findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getActivity());
        // HashMap.get returns null for either key that was never stored.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    /*
        This method is responsible for set DatePicker
     */
    public void setDateTimeField() {
        // Both fields send clicks to this fragment's onClick, which tells them apart by identity.
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Both pickers open on today and report to this fragment; onDateSet tells them apart by
        // comparing the dialog passed in.
        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /*
        This method shows the DatePicker for the clicked TextInputEditText
     */
    @Override
    public void onClick(View view) {
        if (view == fromDateEtxt) {
            // Bounds the years the picker offers to 1985 through 2028.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getActivity().getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getActivity().getFragmentManager(), DATEPICKER_TAG);
        }
    }

    /*
        This method set DatePicker selected date to EdiText
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1; no zero padding is added, so day 5 and month
        // index 2 give "5/3/" then the year, whereas dateFormatter gives "05/03/".
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }

    /*
        This method shows a message when the Device is not Connected to Internet
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a loss of connection is reported; regaining it shows nothing.
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.from_date), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }


    //this method parse the JSON Data get from server according to respective key
    @Override
    public void onResponseHandler(String response, String responseCode) {
        // Both indicators are hidden before parsing, so they go away even if the reply fails to
        // parse.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (responseCode) {
            case "dmrSummary":
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only statuscode "TXN" is read as success; any other reply shows its "status"
                    // text as a toast.
                    if (obj.getString("statuscode").equals("TXN")) {

                        JSONArray dataArray = obj.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dataObj = dataArray.getJSONObject(i);
                            DMRSummarryData dmrSummarryData = new DMRSummarryData();

                            // getString throws JSONException if any key is missing, ending the
                            // loop; rows already added stay in the list, but the adapter is
                            // neither set nor notified.
                            dmrSummarryData.setTotalAmount(dataObj.getString("TotalAmount"));
                            dmrSummarryData.setNetAmount(dataObj.getString("NetAmount"));
                            dmrSummarryData.setSurchargeAmount(dataObj.getString("SurchargeAmount"));
                            dmrSummarryData.setNarration(dataObj.getString("Narration"));
                            dmrSummarryData.setResponse(dataObj.getString("Response"));
                            dmrSummarryData.setStatus(dataObj.getString("Status"));
                            dmrSummarryDataArrayList.add(dmrSummarryData);

                        }
                        // Page 0 sets a new adapter over the list; a later page only notifies it.
                        if (pageNo == 0) {
                            dmrSummarryAdapter = new DMRSummarryAdapter(dmrSummarryDataArrayList,getActivity());
                            recyclerView.setAdapter(dmrSummarryAdapter);
                        } else if (pageNo != 0) {
                            dmrSummarryAdapter.notifyDataSetChanged();
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(getActivity().findViewById(R.id.from_date), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                        // The guard keeps get(0) from failing when the reply held no rows.
                        if (!dmrSummarryDataArrayList.isEmpty()) {
                            Log.d("DMRSummarry", dmrSummarryDataArrayList.get(0).getResponse());
                        }
                    } else {
                        Toast.makeText(getActivity(), obj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /*
        This method handle the Connection time out error
     */
    @Override
    public void onErrorResponseHandler(VolleyError error) {
        // Any Volley error, whatever its cause, is reported with the same timeout message.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "Connection Timeout Error !Connect After Some Time", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so connectivity changes reach this fragment while it is
        // shown.
        AppController.getInstance().setConnectivityListener(this);
        // Checked once here so a device already offline on resume gets the message without waiting
        // for a change.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
}
