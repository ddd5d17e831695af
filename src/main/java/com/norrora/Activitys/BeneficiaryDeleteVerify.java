/*
 * Collects a one-time code that confirms deleting a beneficiary and posts it to the server.
 * bindViews reads the stored user ID and password and takes the beneficiary and remitter IDs from
 * the launching intent. The verify button's handler wraps these with the typed code into one JSON
 * string and sends it as the single "Request" form field. onResponseHandler closes the screen when
 * the reply's statuscode is "TXN" and otherwise shows the reply's status text. bindViews must run
 * before the click listener exists, because the listener reads the fields it fills.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryDeleteVerify extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * UserID, Password, requestURL and the two IDs are set once in bindViews; otpValue is
     * overwritten on every tap of the verify button.
     */
    private String Password, UserID, requestURL, otpValue, remitterId, beneficiaryId;
    private TextInputEditText editOTP;
    private FancyButton verify_btn;
    private KProgressHUD hud;
    private Toolbar toolbar;
    /**
     * One JSONObject serves every tap, and put replaces existing keys, so a second attempt sends
     * the new OTP instead of adding a second entry.
     */
    private JSONObject otpVerify;
    private TextView resendOTP;
    private HashMap<String, String> params;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verify);

        bindViews();

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as blank in validateOTP.
                otpValue = editOTP.getText().toString().trim();

                try {
                    otpVerify.put("MethodName", "BeneficiaryDelete_Validate");
                    otpVerify.put("UserID", UserID);
                    otpVerify.put("Password", Password);
                    otpVerify.put("RemitterID", remitterId);
                    otpVerify.put("BeneficiaryID", beneficiaryId);
                    otpVerify.put("OTP", otpValue);

                    params = new HashMap<>();
                    params.put("Request", otpVerify.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The payload is built before this check, but it is sent only when the check
                // passes. Only emptiness is tested: "12" passes and is sent as typed, while an
                // empty field puts an error on the input and sends nothing.
                if (validateOTP()) {
                    // The spinner shown here is dismissed first thing in both onResponseHandler
                    // and onErrorHandler.
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "getRegistrationVerify");
                }
            }
        });
    }

    /**
     * Reads the otpValue field rather than the input, so it is only meaningful after the click
     * handler has set that field.
     */
    private boolean validateOTP() {
        boolean valid = true;

        if(!TextUtils.isEmpty(otpValue)) {
            valid = true;
        } else {
            editOTP.setError("Six Digit OTP can't be blank");
            valid = false;
        }

        return valid;
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        PrefManager prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This screen posts to AppController.DMR_Url; the click handler sends to whatever URL is
        // stored here.
        requestURL = AppController.DMR_Url;
        otpVerify = new JSONObject();
        // The resend link and its message are both hidden, so this screen offers no way to ask for
        // a new code.
        resendOTP = (TextView) findViewById(R.id.resendOtp);
        resendOTP.setVisibility(View.INVISIBLE);
        TextView resendMsg = (TextView) findViewById(R.id.resendOtpMsg);
        resendMsg.setVisibility(View.INVISIBLE);
        TextView txtVerifieTitle = (TextView) findViewById(R.id.textVerifiy);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText("Beneficiary Delete Verify");
        txtVerifieTitle.setText("BENEFICIARY DELETE VERIFICATION");
        editOTP = (TextInputEditText) findViewById(R.id.input_otp);
        verify_btn = (FancyButton) findViewById(R.id.signup);
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");

        // Without extras both IDs stay null, and JSONObject.put removes a key when given a null
        // value, so the request then goes out without RemitterID and BeneficiaryID.
        Bundle extra = getIntent().getExtras();
        if(extra != null) {
            beneficiaryId = extra.getString("BeneficiaryId");
            remitterId = extra.getString("RemitterId");
        }

    }

    @Override
    public void onResponseHandler(String response, String requestCode) {

        // Dismissing before parsing clears the spinner even when the reply is not valid JSON.
        hud.dismiss();


        // requestCode is matched against the tags this class passes to execute; any other tag
        // falls through and does nothing.
        switch (requestCode) {
            case "getRegistrationVerify":
                try {

                    JSONObject obj = new JSONObject(response);
                    // A reply without statuscode makes getString throw, which is caught and
                    // printed, so no toast appears and the screen stays open.
                    if(obj.getString("statuscode").equals("TXN")) {
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getReSendOtp":
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only success gets a message; any other statuscode is silently ignored.
                    if(obj.getString("statuscode").equals("TXN")) {
                        Toast.makeText(this, "Otp Resent successfully to your register mobile number", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        Log.e("Volley Error", message);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if(!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            // Finds the text view inside the snackbar by the design library's id so its text can
            // be set to white.
            TextView txtv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            txtv.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this screen the one that receives connectivity changes
        // while it is in front. The check below reports being offline right away instead of
        // waiting for the next change, and since isConnected() has just returned false, the call
        // always shows the offline snackbar.
        AppController.getInstance().setConnectivityListener(this);
        if(!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
    }


}
