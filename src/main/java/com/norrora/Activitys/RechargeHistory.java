/*
 * Shows the user's recharge summary for a date range. On start it requests today's records. The
 * button re-requests with the dates picked through two date-picker dialogs, after checking both
 * are set and at most 30 days apart. Each request posts a JSON string under the key Request, built
 * from the stored credentials, the two dates and NoOfRecord, and onResponseHandler appends the
 * returned rows to historyList. Scrolling to the end calls loadNextDataFromApi with the page
 * number, and pageNo decides whether a response creates the adapter or only refreshes it.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.RechargeHistoryAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.RechargeHistoryList;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * The single form field sent with each POST; it is rebuilt before every request so it always
     * carries the latest historyParameter JSON.
     */
    private HashMap<String,String> params;
    /**
     * Set once per row in onResponseHandler, so after the loop both reflect only the last array
     * element; being fields, an empty array leaves them holding the previous response's values.
     */
    private boolean status, flag;
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;
    private JSONObject obj, historyParameter;
    private JSONArray arr;
    private PrefManager prefManager;
    private String Password,UserID,requestURL;
    private String fromDate,toDate;
    private FancyButton btnHistory;
    private RechargeHistoryAdapter historyAdapter;
    /**
     * Zero means the first page, for which onResponseHandler builds a new adapter; any other value
     * only refreshes the existing adapter. Set by the scroll listeners.
     */
    private int pageNo = 0;
    LinearLayoutManager linearLayoutManager;
    private SimpleDateFormat dateFormatter;
    private TextInputEditText fromDateEtxt, toDateEtxt;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;

    public static final String DATEPICKER_TAG = "datepicker";

    private Toolbar toolbar;
    private TextView titleView;
    protected Handler handler;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so rows are appended to and cleared from it
     * and the adapter is notified rather than replaced.
     */
    public ArrayList<RechargeHistoryList> historyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_history);

        bindViews();

        // Same dd/MM/yyyy pattern that calculateDays parses, so the default dates match what it
        // expects.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        final Calendar cal = Calendar.getInstance();
        fromDate = dateFormatter.format(cal.getTime());
        // Both ends default to today, so the first request covers a zero-day range.
        toDate = fromDate;
        // Must run after bindViews, because it attaches click listeners to the date fields looked
        // up there.
        setDateTimeField();

        try {

            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetRechargeSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            // NoOfRecord 0 asks for the first page; loadNextDataFromApi sends the scroll page
            // number here instead.
            historyParameter.put("NoOfRecord", 0);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

        // Replaced further down by the manager that the scroll listener is built around.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The HUD stays up until onResponseHandler or onErrorHandler dismisses it.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "rechargeSummary");


        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Old rows are dropped first so results for the new range are not mixed with
                // earlier ones, and the adapter is notified so the list empties at once, even if
                // validation below fails.
                historyList.clear();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }

                // Taken as onDateSet wrote them; a field the user never set is empty, which the
                // checks below reject.
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();

                try {

                    historyParameter = new JSONObject();
                    historyParameter.put("MethodName", "GetRechargeSummarry");
                    historyParameter.put("UserID", UserID);
                    historyParameter.put("Password", Password);
                    historyParameter.put("DateFrom", fromDate);
                    historyParameter.put("DateTo", toDate);
                    historyParameter.put("NoOfRecord", 0);

                    params = new HashMap<String, String>();
                    params.put("Request", historyParameter.toString());

                } catch (JSONException e) {

                    e.printStackTrace();

                }
                // The parameters above are built before validation, but a request goes out only
                // when both dates are non-empty and at most 30 days apart.
                if(fromDate.trim().length() == 0){

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select From Date", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }else if(toDate.trim().length() == 0){

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select To Date", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }else if(calculateDays(fromDate, toDate) > 30){

                    // calculateDays truncates to whole days, so a 31-day span is rejected and a
                    // 30-day span passes; a to-date earlier than the from-date gives a negative
                    // count and is not rejected by this check.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select Date difference 30 days ", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }else {

                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "rechargeSummary");

                }

                // On every click, sent or not, a new layout manager and a new scroll listener
                // replace the old ones; clearing the listeners first keeps only one load-more
                // listener attached.
                linearLayoutManager = new LinearLayoutManager(RechargeHistory.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.getRecycledViewPool().clear();
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {

                        // Recorded before loading so that onResponseHandler treats this response
                        // as a later page and only refreshes the adapter.
                        pageNo = current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);

                    }

                });

            }

        });

        // Replaces the manager set earlier; the scroll listener below has to be built on the
        // manager actually attached to the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(RechargeHistory.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);

            }

        });

    }

    /**
     * onCreate calls this before touching any view field. It looks up every view, prepares the
     * HUD, and reads the server address and the stored user ID and password that all requests use.
     */
    private void bindViews() {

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
        titleView.setText("Recharge History");

        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);
        btnHistory = (FancyButton) findViewById(R.id.done);
        recyclerView = (RecyclerView)findViewById(R.id.recharge_history_list);

        SlideInUpAnimator animator = new SlideInUpAnimator(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager = new PrefManager(getApplicationContext());

        requestURL = AppController.domainName;

        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");

    }

    /**
     * Sends the same request as the initial load, using the current fromDate and toDate fields but
     * with the page number as NoOfRecord. The HUD is not shown here, only the pagination spinner
     * the listener made visible.
     */
    private void loadNextDataFromApi(int page) {

        try {

            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetRechargeSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password );
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            historyParameter.put("NoOfRecord", page);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

        execute(Request.Method.POST, requestURL, params, "rechargeSummary");

    }

    /**
     * Returns whole days from dateEarly to dateLater. The millisecond difference is converted with
     * TimeUnit, which truncates, so 47 hours gives 1. If either string fails to parse, the result
     * stays 0, which passes the 30-day check.
     */
    public  long calculateDays(String dateEarly, String dateLater) {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");

        long difference = 0;
        Date mDate1 = null;
        Date mDate2 = null;

        try {
            mDate1 = myFormat.parse(dateEarly);
            mDate2 = myFormat.parse(dateLater);
            long timeDiff = mDate2.getTime() - mDate1.getTime();
            difference = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Both dialogs open on today's date and report back to onDateSet on this activity, which tells
     * them apart by instance.
     */
    public void setDateTimeField() {

        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Only a lost connection is reported; regaining it shows nothing.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Registering the listener reports only later changes, so the current state is checked
        // here to warn at once when already offline.
        if (!ConnectivityReceiver.isConnected()){
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    /**
     * Handles taps on the two date fields registered in setDateTimeField; both dialogs are shown
     * under the same fragment tag.
     */
    @Override
    public void onClick(View view) {

        if(view == fromDateEtxt) {

            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);

        } else if(view == toDateEtxt) {

            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, hence the +1. Day and month are not zero-padded, and the text
        // goes to whichever field matches the dialog instance.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

        if(view == fromDatePickerDialog){

            fromDateEtxt.setText(date);

        }else if(view == toDatePickerDialog){

            toDateEtxt.setText(date);

        }

    }

    /**
     * Parses the response as a JSON array of rows. A row with Status "0" becomes a
     * RechargeHistoryList entry, and any other Status marks the response as failed.
     */
    @Override
    public void onResponseHandler(String response, String requestCode) {

        try {

            arr = new JSONArray(response);

            for (int i =0; i < arr.length(); i++){

                obj = arr.getJSONObject(i);

                if(obj.getString("Status").equals("0")){

                    flag = true;

                    RechargeHistoryList parseHistoryList = new RechargeHistoryList();
                    parseHistoryList.setRechargeNumber(obj.getString("Number"));
                    parseHistoryList.setRechargeAmount(obj.getString("Amount"));
                    parseHistoryList.setOperatorName(obj.getString("OperatorName"));
                    parseHistoryList.setCircleName(obj.getString("CircleName"));
                    parseHistoryList.setTransID(obj.getString("TransID"));
                    parseHistoryList.setAPITransID(obj.getString("APITransID"));
                    parseHistoryList.setOperatorRef(obj.getString("OperatorReference"));
                    parseHistoryList.setRechargeStatus(obj.getString("RechargeStatus"));
                    parseHistoryList.setDateTime(obj.getString("DateTime"));
                    parseHistoryList.setOperatorId(obj.getString("OperatorID"));
                    parseHistoryList.setCircleId(obj.getString("CircleID"));
                    parseHistoryList.setServiceTypeId(obj.getString("ServiceTypeID"));
                    historyList.add(parseHistoryList);

                    status = true;

                }else {

                    flag = false;

                    status = false;

                }

            }

            // For a first page with data a new adapter is built on historyList, and later pages
            // only notify it. When the last row failed, that row's Error Description is shown
            // instead, even if earlier rows were added.
            if(flag == true && pageNo == 0){

                historyAdapter = new RechargeHistoryAdapter(historyList, recyclerView, status, RechargeHistory.this);
                recyclerView.setAdapter(historyAdapter);

            }else if(flag == true && pageNo != 0){

                historyAdapter.notifyDataSetChanged();

            }else if (obj != null){

                Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                snackbar.show();

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached after a JSON parse failure, so both progress indicators close on malformed
        // responses too.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();

    }

    /**
     * For a network or server failure, both progress indicators are hidden and the message passed
     * in is shown.
     */
    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {

        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();

    }

}
