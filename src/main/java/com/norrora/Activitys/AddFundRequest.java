/*
 * Lets a logged-in user submit a fund request: on creation it asks the server for bank names,
 * fills the from-bank, to-bank and payment-mode spinners, and when the button is pressed it checks
 * the selections and amount and posts the request. Both server calls go through the inherited
 * execute with a task tag, and onResponseHandler switches on that tag to either fill the spinners
 * or report the result and close. initViews must run first because it sets the progress HUD, the
 * views, the URL and the stored credentials that every request body uses. The HUD is shown before
 * each call and dismissed in both the response and error handlers.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.Models.BankNameList;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFundRequest extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener ,View.OnClickListener, DatePickerDialog.OnDateSetListener{

    /**
     * Tag given to the fragment manager when the cheque-date picker is shown.
     */
    public static final String DATEPICKER_TAG = "datepicker";

    private PrefManager prefManager;
    private KProgressHUD hud;
    private Toolbar toolbar;
    /**
     * In the from and to spinners, index 0 is a prompt entry, so bank positions are offset by one
     * against bankerList.
     */
    private MaterialSpinner fromBankName,toBankName,paymentMode;
    private String UserID,Password,amount,payProof,remark,chequeOrDDNo,chequeDate,requestURL;
    private FancyButton btn_AddFund;

    private TextInputEditText editAmount,editPaymentProof,editChequeOrDDNo,editChequeDate,editRemark;
    private HashMap<String, String> params;
    private JSONArray arr;
    /**
     * Holds only banks from rows with Status "0", in response order, so spinner position i+1 maps
     * to bankerList index i.
     */
    private List<BankNameList> bankerList = new ArrayList<BankNameList>();

    /**
     * Display strings handed to the spinners; each list starts with its prompt text.
     */
    public ArrayList<String> frombankNameListVal = new ArrayList<String>();
    public ArrayList<String> tobankNameListVal= new ArrayList<String>();
    private JSONObject obj;

    private DatePickerDialog datePickerDialog;

    /**
     * Index 0 is a prompt; every other entry is sent to the server word for word as PaymentMode.
     */
    public ArrayList<String> paymodelist;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fund_req);

        // Must run before anything below, which uses the HUD, the views, requestURL, UserID and
        // Password that it sets.
        initViews();

        // Runs after initViews because it attaches a listener to editChequeDate.
        setDateTimeField();

        // These labels appear in the spinner only once the bank list arrives, because setItems is
        // called in the getBankName branch.
        paymodelist = new ArrayList<String>();
        paymodelist.add("Select Payment Mode");
        paymodelist.add("Cash");
        paymodelist.add("Cheque");
        paymodelist.add("Demand Draft");
        paymodelist.add("Net Banking");
        paymodelist.add("Online");


        btn_AddFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inputs are read at click time into fields, and validateAmount checks the amount
                // field set here.
                amount = editAmount.getText().toString().trim();
                payProof = editPaymentProof.getText().toString().trim();
                remark = editRemark.getText().toString().trim();
                chequeOrDDNo = editChequeOrDDNo.getText().toString().trim();
                chequeDate = editChequeDate.getText().toString().trim();

                int fromBankPos=fromBankName.getSelectedIndex();
                int toBankPos=toBankName.getSelectedIndex();
                int payModePos=paymentMode.getSelectedIndex();


                // Checks run in order, and only the first missing selection gets a message; for
                // example, fromBankPos 2 reads bankerList.get(1), the second bank returned.
                if(fromBankPos != 0){
                    String fromBankNameValue=bankerList.get(fromBankPos-1).getBankName();

                    if(toBankPos != 0 ){
                        String toBankNameValue=bankerList.get(toBankPos-1).getBankName();

                        if(payModePos != 0 ){
                            // No offset here, because paymodelist keeps its prompt at index 0;
                            // position 2 gives "Cheque".
                            String payMode=paymodelist.get(payModePos);

                            // Only the amount must be present, so proof, cheque number, cheque
                            // date and remark may be sent as empty strings.
                            if (validateAmount()) {

                                JSONObject addFundParam;
                                try {
                                    addFundParam = new JSONObject();
                                    addFundParam.put("MethodName", "AddFundRequest");
                                    addFundParam.put("UserID", UserID);
                                    addFundParam.put("Password", Password);
                                    addFundParam.put("FromBankName",fromBankNameValue); //From Bank Name
                                    addFundParam.put("ToBankName",toBankNameValue); //To Bank Name
                                    addFundParam.put("PaymentMode",payMode);
                                    addFundParam.put("Amount",amount);
                                    addFundParam.put("PaymentProof", payProof);
                                    addFundParam.put("ChequeOrDDNumber", chequeOrDDNo);
                                    addFundParam.put("ChequeDate",chequeDate);
                                    addFundParam.put("Remark",remark);
                                    addFundParam.put("Rcode","");


                                    // The whole JSON body is serialized into a single "Request"
                                    // form value.
                                    params = new HashMap<String, String>();
                                    params.put("Request", addFundParam.toString());

                                    hud.show();
                                    // The reply comes back to onResponseHandler tagged
                                    // "AddFundReq".
                                    execute(Request.Method.POST, requestURL, params, "AddFundReq");


                                } catch (JSONException e) {
                                    // If building the JSON fails, the HUD is not shown and nothing
                                    // is sent.
                                    e.printStackTrace();
                                }

                            }

                        }else{
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Payment Mode", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }


                    }else{
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select To Bank Name", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                }else{
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select From Bank Name", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        });

        // The bank list is fetched on every onCreate, using the same request field and URL as the
        // submit call.
        JSONObject addFundParam;
        try {
            addFundParam = new JSONObject();
            addFundParam.put("MethodName", "GetBankNames");
            addFundParam.put("UserID", UserID);
            addFundParam.put("Password", Password);


            params = new HashMap<String, String>();
            params.put("Request", addFundParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The HUD stays up until onResponseHandler or onErrorHandler dismisses it.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "getBankName");

    }

    /**
     * The picker opens at today's date; Calendar.MONTH is zero-based, as the picker expects.
     */
    public void setDateTimeField() {

        editChequeDate.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Checks only that the trimmed text is non-empty, so "  " fails while "abc" passes; the amount
     * is never parsed as a number.
     */
    private boolean validateAmount(){
        boolean valid = true;
        if (!TextUtils.isEmpty(amount)) {
            valid = true;
        } else {
            editAmount.setError("Amount can't be blank");
            valid = false;
        }

        return valid;
    }

    private void initViews() {

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow just closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An indeterminate spinner labelled "Please wait" that blocks the screen while a request
        // is running.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);

        hud.setProgress(90);

        fromBankName=(MaterialSpinner)findViewById(R.id.formBank);
        toBankName=(MaterialSpinner)findViewById(R.id.toBank);
        paymentMode=(MaterialSpinner)findViewById(R.id.payMode);

        editAmount =(TextInputEditText)findViewById(R.id.input_amount);
        editPaymentProof =(TextInputEditText)findViewById(R.id.input_paymentProof);
        editChequeOrDDNo =(TextInputEditText)findViewById(R.id.input_chequq_ddNo);
        editChequeDate =(TextInputEditText)findViewById(R.id.input_chequeDate);
        editRemark =(TextInputEditText)findViewById(R.id.input_remark);

        btn_AddFund =(FancyButton)findViewById(R.id.add_fund);

        prefManager = new PrefManager(getApplicationContext());

        // Both requests go to this one address, and the server tells them apart by MethodName.
        requestURL = AppController.domainName;

        // Credentials come from PrefManager under the keys "userId" and "password" and are sent in
        // each request body.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");


    }

    @Override
    public void onResume() {

        super.onResume();
        // Registers this screen so connectivity changes reach onNetworkConnectionChanged while it
        // is in the foreground.
        AppController.getInstance().setConnectivityListener(this);

        // Reports only an offline state at resume; being online shows nothing.
        if(!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a loss of connection shows a message; reconnecting is silent.
        if (!isConnected) {
            String message = "Device Not !"+" "+"Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Colours the snackbar text white by finding its text view through the library's
            // snackbar_text id.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        }
    }

    @Override
    public void onClick(View view) {


        // The activity itself listens only to the cheque-date field, since the submit button has
        // its own anonymous listener.
        if(view == editChequeDate) {
            datePickerDialog.setYearRange(1985, 2028);
            datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        Log.d("View Type",view.toString());

        // monthOfYear is zero-based, so it is incremented: dayOfMonth 5 and monthOfYear 2 give
        // "5/3/" followed by the year, with no zero padding.
        String date = dayOfMonth + "/" + (++monthOfYear) + "/" + year;
        // Only the dialog created in setDateTimeField writes to the cheque-date field.
        if (view == datePickerDialog) {
            editChequeDate.setText(date);
        }

    }
    @Override
    public void onResponseHandler(String resultResponse, String taskType) {

        // The HUD is dismissed before parsing, whatever the task type.
        hud.dismiss();

        try {

            // The body must be a JSON array; anything else throws JSONException, which is caught
            // below, leaving the spinners unfilled or the screen open.
            arr = new JSONArray(resultResponse);

            // Prompt entries are appended on every response, whichever task produced it.
            frombankNameListVal.add("Select From Bank Name");
            tobankNameListVal.add("Select To Bank Name");

            switch (taskType) {

                case "getBankName":

                    for (int i = 0; i < arr.length(); i++) {

                        BankNameList bankNameList=new BankNameList();

                        obj = arr.getJSONObject(i);
                        // Status "0" marks a valid bank row; other rows only show their "Error
                        // Description" and are skipped, so bankerList and both display lists grow
                        // together and stay aligned.
                        if(obj.getString("Status").equals("0")){
                            bankNameList.setBankMasterId(obj.getInt("BankerMasterID"));
                            bankNameList.setBankName(obj.getString("BankerMasterName"));

                            bankerList.add(bankNameList);

                            frombankNameListVal.add(obj.getString("BankerMasterName"));
                            tobankNameListVal.add(obj.getString("BankerMasterName"));

                        }else{
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                    }

                    // Spinners are filled once, after the loop; the payment-mode spinner is set
                    // here too, so it stays empty until the bank list loads.
                    fromBankName.setItems(frombankNameListVal);
                    toBankName.setItems(tobankNameListVal);
                    paymentMode.setItems(paymodelist);

                    break;


                case "AddFundReq":

                    // Every row shows a toast and calls finish, whatever its Status; the loop
                    // still reads any rows after the first.
                    for (int i = 0; i < arr.length(); i++) {

                        obj = arr.getJSONObject(i);

                        if (obj.getString("Status").equals("0")) {

                            Toast.makeText(AddFundRequest.this, obj.getString("Description"), Toast.LENGTH_SHORT).show();

                            finish();

                        } else {
                            Toast.makeText(AddFundRequest.this, obj.getString("Error Description"), Toast.LENGTH_SHORT).show();
                            finish();

                        }
                    }
                    break;
            }

        }  catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on a network or server failure; dismissing the HUD lets the user try again, and the
     * message comes from the shared base activity.
     */
    @Override
    public void onErrorHandler(VolleyError error, String message) {

        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();


    }


}
