/*
 * Shows the signed-in user's transaction summary for a date range of at most 30 days, loaded a
 * page at a time as the list scrolls. onCreate first requests today's records. The Done button
 * clears the list and, if both date fields are filled and the span passes calculateDays, requests
 * page 0 for the chosen range. Endless-scroll listeners call loadNextDataFromApi for later pages.
 * All replies land in onResponseHandler, which appends rows to the shared transList and then
 * either builds the adapter (page 0) or refreshes it. Date pickers fill the two text fields
 * through onClick and onDateSet.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.TransSummaryAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.TransactionSummarryList;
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

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private JSONArray arr;
    private JSONObject obj;
    private PrefManager prefManager;
    private FancyButton btnHistory;
    public static final String DATEPICKER_TAG = "datepicker";
    private String Password;
    private String UserID;
    private String fromDate;
    private String toDate;
    private TextInputEditText fromDateEtxt,toDateEtxt;
    /**
     * Page index of the latest request, set from the scroll listener's page count. While it is 0,
     * a successful reply builds a new adapter; otherwise the existing adapter is refreshed.
     */
    private int pageNo = 0;
    /**
     * Holds the status of the last element read from a reply: true for "0", false otherwise.
     */
    private boolean flag;
    private AVLoadingIndicatorView pdialog;
    private RecyclerView recyclerView;
    /**
     * Shared by every page: replies append to it, and the adapter is given this same list, so
     * clearing it empties the view once the adapter is notified.
     */
    public ArrayList<TransactionSummarryList> transList = new ArrayList<>();
    private TransSummaryAdapter transSummaryAdapter;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private KProgressHUD hud;
    private String requestURL;
    private JSONObject historyParameter;
    private HashMap<String, String> params;
    private TextView titleView;
    private Toolbar toolbar;
    LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);

        bindViews();

        // Uses the same dd/MM/yyyy pattern that calculateDays parses.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        String currentDate = dateFormatter.format(cal.getTime());
        // The first load covers only today, while the date fields stay empty, so pressing Done
        // without picking dates is rejected.
        fromDate = currentDate;
        toDate  = currentDate;

        setDateTimeField();

        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetTransactionSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            // pageNo is still 0 here, so the first page is requested.
            historyParameter.put("NoOfRecord", pageNo);

            params = new HashMap<>();
            params.put("Request", historyParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This manager is replaced further down by the one the scroll listener is built with.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        hud.show();
        execute(Request.Method.POST, requestURL, params, "transactionSummarry");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               transList.clear();
                if (transSummaryAdapter != null) {
                    transSummaryAdapter.notifyDataSetChanged();
                }
                fromDate = fromDateEtxt.getText().toString();
                toDate  = toDateEtxt.getText().toString();

                // The request is built before the fields are checked; if a check fails, these
                // params are simply not sent.
                try {
                    historyParameter = new JSONObject();
                    historyParameter.put("MethodName", "GetTransactionSummarry");
                    historyParameter.put("UserID", UserID);
                    historyParameter.put("Password", Password);
                    historyParameter.put("DateFrom", fromDate);
                    historyParameter.put("DateTo", toDate);
                    // Page 0 is requested for a new range; the pageNo field itself is not changed
                    // here.
                    historyParameter.put("NoOfRecord", 0);

                    params = new HashMap<>();
                    params.put("Request", historyParameter.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (fromDate.trim().length() == 0) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select From Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (toDate.trim().length() == 0){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select To Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if(calculateDays(fromDate,toDate) <= 30) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "transactionSummarry");
                }else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select Date difference 30 days ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

                // This runs whatever the validation result was. clearOnScrollListeners removes the
                // listener added in onCreate or by an earlier press, so only one listener requests
                // further pages, and a new listener instance is made for the new range.
                linearLayoutManager = new LinearLayoutManager(TransactionHistory.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.getRecycledViewPool().clear();
                recyclerView.clearOnScrollListeners();

                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {

                    @Override
                    public void onLoadMore(int current_page) {
                        pageNo=current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });


            }
        });


        // This replaces the manager set above. The endless-scroll listener is built with this same
        // instance.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                // Page loads show the small bottom indicator rather than the full-screen hud. Both
                // are hidden in onResponseHandler and onErrorHandler.
                pageNo=current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);

            }
        });
    }


    private void bindViews(){
        toolbar = findViewById(R.id.toolbar);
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

        titleView = findViewById(R.id.toolbar_title);
        titleView.setText("Transaction Summarry");

        prefManager = new PrefManager(getApplicationContext());
        fromDateEtxt = findViewById(R.id.from_date);
        toDateEtxt = findViewById(R.id.to_date);
        requestURL = AppController.domainName;
        btnHistory = findViewById(R.id.done);
        recyclerView = findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);
        pdialog = findViewById(R.id.pbPaginationProgress);
        // A spinning full-screen indicator used for page-0 loads; the progress values have no
        // visible effect with the indeterminate style.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        //Get User Data
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        // These saved credentials are sent in every summary request.
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }


    /**
     * Reuses fromDate and toDate from the last Done press, or today at start. Editing the date
     * fields without pressing Done therefore does not change the range of later pages.
     */
    private void loadNextDataFromApi(int page) {
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetTransactionSummarry");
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
        execute(Request.Method.POST, requestURL, params, "transactionSummarry");
    }

    /**
     * Counts whole days from dateEarly to dateLater, truncated toward zero. From the 1st to the
     * 31st of a month gives 30 and is accepted; after a 31-day month, the 1st to the next month's
     * 1st gives 31 and is rejected. A start date after the end date gives a negative count, and if
     * either string fails to parse the result is 0.
     */
    public long calculateDays(String dateEarly, String dateLater) {
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
        long difference = 0;
        try {
            Date date1 = myFormat.parse(dateEarly);
            Date date2 = myFormat.parse(dateLater);
            long diff = date2.getTime() - date1.getTime();
            difference = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return difference;
    }

    /**
     * Both pickers open on today's date and share this activity as their listener; onDateSet tells
     * them apart by instance.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Checking internet connection availability
        if(!ConnectivityReceiver.isConnected()){
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the two date fields; clicks on any other view do
        // nothing.
        if (view == fromDateEtxt) {
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {


        try {
            // Each element is one transaction row when Status is "0". Its fields are copied into a
            // TransactionSummarryList and appended to transList.
            arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                String status = obj.getString("Status");

                if (status.equals("0")) {
                    // Only the last element's status is kept, so a reply ending in an error
                    // element skips the adapter update even though its earlier rows were already
                    // appended.
                    flag = true;
                    TransactionSummarryList parseTransactionList = new TransactionSummarryList();
                    parseTransactionList.setAmount(obj.getString("Amount"));
                    parseTransactionList.setBalance(obj.getString("Balance"));
                    parseTransactionList.setTransType(obj.getString("TransactionType"));
                    parseTransactionList.setNarration(obj.getString("Narration"));
                    parseTransactionList.setTransID(obj.getString("TransactionID"));
                    parseTransactionList.setDateTime(obj.getString("DateTime"));

                    transList.add(parseTransactionList);
                } else {
                    flag = false;
                }
            }
            // An empty array leaves flag and obj as the previous reply set them, so the branch
            // taken repeats that reply's outcome.
            if (flag && pageNo == 0) {

                transSummaryAdapter = new TransSummaryAdapter(transList, recyclerView);
                recyclerView.setAdapter(transSummaryAdapter);

            } else if (flag && pageNo != 0) {

                transSummaryAdapter.notifyDataSetChanged();
            } else if (obj != null) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                snackbar.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        // Both indicators are hidden after every reply, including malformed ones.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();

    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so day 5 with month index 2 becomes "5/3/" followed by the
        // year. There is no zero padding, and calculateDays' dd/MM/yyyy pattern still parses this
        // form.
        String date =  dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }
}
