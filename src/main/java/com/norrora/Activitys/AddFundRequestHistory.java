/*
 * Shows a user's fund request history for a date range and loads further pages as the list
 * scrolls. onCreate requests today's records straight away. The history button checks the two
 * picked dates and allows a span of at most 30 days. Each request posts a JSON body under the
 * "Request" form key through BaseActivity's execute. Replies come back to onResponseHandler, which
 * builds FundRequestHistoryList rows into one shared list. Whether it creates the adapter or
 * refreshes it depends on pageNo, which the scroll listener sets.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.FundRequestHistoryAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.FundRequestHistoryList;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.EndlessRecyclerOnScrollListener;
import com.norrora.Utils.PrefManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFundRequestHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {


    private Toolbar toolbar;
    /**
     * Set from each parsed element's Status, so after the loop it reflects only the last element
     * of the reply.
     */
    private boolean flag;
    private TextView titleView;
    private AVLoadingIndicatorView pdialog;
    /**
     * Dates are held as day/month/year text, the shape calculateDays parses and the server
     * receives as DateFrom and DateTo.
     */
    private String toDate, fromDate;
    /**
     * obj keeps the last element of the most recent reply, so its "Error Description" can be shown
     * after the loop ends.
     */
    private JSONObject historyParameter, obj;
    private KProgressHUD hud;
    private TextInputEditText fromDateEtxt;
    private TextInputEditText toDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private String UserID, Password;
    private SimpleDateFormat dateFormatter;
    private PrefManager prefManager;
    private RecyclerView recyclerView;
    private FancyButton btnHistory;
    private String requestURL;
    /**
     * Page index from the scroll listener, sent as NoOfRecord; it is 0 until the first load-more.
     * onResponseHandler treats 0 as a first page and anything else as an appended page.
     */
    private int pageNo;

    public static final String DATEPICKER_TAG = "datepicker";
    private JSONArray arr;
    private HashMap<String, String> params;
    private LinearLayoutManager linearLayoutManager;
    /**
     * One list shared by the adapter and the response handler: replies append to it and a new
     * search clears it.
     */
    private List<FundRequestHistoryList> fundRequestHistoryLists = new ArrayList<>();
    private FundRequestHistoryAdapter fundRequestHistoryAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);

        // initViews must run first, since prefManager, hud, requestURL and the date fields it
        // assigns are all used below.
        initViews();

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        // Both ends default to today, so the first request covers a single day even though the
        // date fields are still empty.
        fromDate = toDate = dateFormatter.format(cal.getTime());
        setDateTimeField();

        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");


        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetFundRequestHistory");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            // pageNo is still 0 here, so the initial request asks for the first page.
            historyParameter.put("NoOfRecord", pageNo);

            params = new HashMap<>();
            params.put("Request", historyParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        hud.show();
        execute(Request.Method.POST, requestURL, params, "FundReq");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old rows are dropped and the adapter is told before the new request, so the
                // list never shows results from two ranges at once.
                fundRequestHistoryLists.clear();
                if (fundRequestHistoryAdapter != null) {
                    fundRequestHistoryAdapter.notifyDataSetChanged();
                }
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();

                try {
                    historyParameter = new JSONObject();
                    historyParameter.put("MethodName", "GetFundRequestHistory");
                    historyParameter.put("UserID", UserID);
                    historyParameter.put("Password", Password);
                    historyParameter.put("DateFrom", fromDate);
                    historyParameter.put("DateTo", toDate);
                    // A new search always requests page 0, whatever pageNo currently holds.
                    historyParameter.put("NoOfRecord", 0);

                    params = new HashMap<>();
                    params.put("Request", historyParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (fromDate.trim().length() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), "Please Select From Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (toDate.trim().length() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), "Please Select To Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (calculateDays(fromDate, toDate) <= 30) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "FundReq");
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), "Please Select Date difference 30 days ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }


                // The layout manager and scroll listener are replaced on every click, even when
                // validation failed. clearOnScrollListeners removes the previous listener, so only
                // one listener calls loadNextDataFromApi.
                linearLayoutManager = new LinearLayoutManager(AddFundRequestHistory.this);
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

        // This listener pages the initial today-only result. A click on the history button
        // replaces it.
        AddFundRequestHistory.this.linearLayoutManager = new LinearLayoutManager(AddFundRequestHistory.this);
        recyclerView.setLayoutManager(AddFundRequestHistory.this.linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(AddFundRequestHistory.this.linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });


    }


    /**
     * Wires the toolbar back arrow to finish(), looks up the views, builds the blocking progress
     * HUD and reads the user preferences and the server address that the requests use.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Fund Request History");


        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);


        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);


        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        // This vertical layout manager is replaced in onCreate by one bound to the endless-scroll
        // listener.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        prefManager = new PrefManager(getApplicationContext());

        btnHistory = (FancyButton) findViewById(R.id.done);

        requestURL = AppController.domainName;
    }


    /**
     * Builds the same request as a search, keeping the current fromDate and toDate but setting
     * NoOfRecord to the page number. It does not show the HUD, because the small pagination
     * indicator is shown by the scroll listener instead.
     */
    private void loadNextDataFromApi(int page) {

        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetFundRequestHistory");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            historyParameter.put("NoOfRecord", page);
            params = new HashMap<>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        execute(Request.Method.POST, requestURL, params, "FundReq");
    }


    /**
     * Parses both dd/MM/yyyy strings and converts the millisecond difference to whole days,
     * truncating any remainder. For example, the 1st and the 31st of the same month give 30, which
     * the search accepts. The result is 0 if either string fails to parse.
     */
    public long calculateDays(String dateEarly, String dateLater) {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
        long days = 0;

        try {
            Date date1 = myFormat.parse(dateEarly);
            Date date2 = myFormat.parse(dateLater);
            long diff = date2.getTime() - date1.getTime();
            days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            Log.d("Days: ", days + "");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Registers this activity as the click handler for both date fields. It creates two pickers
     * opened on today's date that report back to onDateSet.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }


    @Override
    public void onClick(View view) {
        // The fields open pickers instead of accepting typed text. The view reference shows which
        // picker to show, and both pickers share DATEPICKER_TAG.
        if (view == fromDateEtxt) {

            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {

            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {

            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);

            // Looks up the Snackbar's own text view so the offline message can be recolored white.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registering on every resume makes this activity the one that receives connectivity
        // changes. If the device is already offline, the warning is shown at once.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }


    @Override
    public void onResponseHandler(String response, String requestCode) {
        try {
            arr = new JSONArray(response);

            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);

                if (obj.getString("Status").equals("0")) {
                    flag = true;
                    FundRequestHistoryList parsefundHistoryList = new FundRequestHistoryList();

                    parsefundHistoryList.setFromBankName(obj.getString("FromBankName"));
                    parsefundHistoryList.setToBankName(obj.getString("ToBankName"));
                    parsefundHistoryList.setAmount(obj.getString("Amount"));
                    parsefundHistoryList.setPaymentMode(obj.getString("PaymentMode"));
                    parsefundHistoryList.setPaymentProof(obj.getString("PaymentProof"));
                    parsefundHistoryList.setChequeOrDDNumber(obj.getString("ChequeOrDDNumber"));
                    parsefundHistoryList.setChequeDate(obj.getString("ChequeDate"));
                    parsefundHistoryList.setRemark(obj.getString("Remark"));
                    parsefundHistoryList.setRequestStatus(obj.getString("RequestStatus"));
                    parsefundHistoryList.setDateTime(obj.getString("DateTime"));


                    fundRequestHistoryLists.add(parsefundHistoryList);

                } else {
                    flag = false;
                }
            }
            if (flag && pageNo == 0) {
                fundRequestHistoryAdapter = new FundRequestHistoryAdapter(fundRequestHistoryLists, recyclerView, this);
                recyclerView.setAdapter(fundRequestHistoryAdapter);
            } else if (flag && pageNo != 0) {
                fundRequestHistoryAdapter.notifyDataSetChanged();
            } else if (obj != null) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                Snackbar.LENGTH_LONG);
                snackbar.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both progress indicators are hidden after the try block, so they close even when parsing
        // throws.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
    }

    /**
     * Hides both indicators, since a failed request may have come from either the search or a page
     * load, then shows the message.
     */
    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.toolbar), message,
                        Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so the 5th of March
        // becomes "5/3/…", which calculateDays' dd/MM/yyyy pattern still parses.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }
}
