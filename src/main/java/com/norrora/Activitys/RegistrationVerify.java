/*
 * Verifies a beneficiary registration by OTP. The user enters the code, and the verify button
 * posts it with the stored credentials and the remitter and beneficiary IDs taken from the
 * launching intent. The resend link, or a Verify extra of VerifyNow at start, asks the server for
 * a new OTP. Both requests post to AppController.DMR_Url, and onResponseHandler tells the replies
 * apart by request code, closing the screen once verification returns statuscode TXN.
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

public class RegistrationVerify extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * keyId holds the optional Verify extra; beneficiaryId and remitterId stay null when the
     * intent carries no extras.
     */
    private String otpValue, UserID, Password, requestURL, beneficiaryId, remitterId, keyId;

    private HashMap<String,String> params;

    private KProgressHUD hud;

    private PrefManager prefManager;

    /**
     * Each object is created once in bindViews and reused, so repeated put calls overwrite the
     * same keys and every send carries the latest values.
     */
    private JSONObject otpVerify,jObjectResendOtp;

    private Toolbar toolbar;

    private TextInputEditText editOTP;

    private TextView resendOTP,txtVerifieTitle;

    private FancyButton verify_btn;

    boolean delete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_verify);

        bindViews();

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed so that an OTP made only of spaces counts as empty in validateOTP.
                otpValue = editOTP.getText().toString().trim();

                // The JSON is built before validation but is sent only when validateOTP passes.
                try {

                    otpVerify.put("MethodName", "BeneficiaryRegistration_Validate");
                    otpVerify.put("UserID", UserID);
                    otpVerify.put("Password", Password);
                    otpVerify.put("RemitterID", remitterId);
                    otpVerify.put("BeneficiaryID", beneficiaryId);
                    otpVerify.put("OTP", otpValue);

                    params = new HashMap<String, String>();
                    params.put("Request", otpVerify.toString());

                } catch (JSONException e) {

                    e.printStackTrace();

                }

                if (validateOTP()) {

                    hud.show();
                    // The tag getRegistrationVerify matches the case in onResponseHandler that
                    // handles this reply.
                    execute(Request.Method.POST, requestURL, params, "getRegistrationVerify");

                }
            }

        });

        // Launching with Verify set to VerifyNow sends a fresh OTP as soon as the screen opens,
        // without a tap on the resend link.
        if(keyId != null && keyId.equals("VerifyNow")){

            ResendOTP();

        }

        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendOTP();
            }
        });

    }

    /**
     * Posts a resend request tagged getReSendOtp. Nothing is checked first, so each tap sends a
     * new request and shows the HUD.
     */
    private void ResendOTP()
    {
        try {
            jObjectResendOtp.put("MethodName", "BeneficiaryRegistration_ResendOTP");
            jObjectResendOtp.put("RemitterID", remitterId);
            jObjectResendOtp.put("BeneficiaryID", beneficiaryId);
            jObjectResendOtp.put("UserID", UserID);
            jObjectResendOtp.put("Password", Password);
            params = new HashMap<String, String>();
            params.put("Request", jObjectResendOtp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hud.show();
        execute(Request.Method.POST, requestURL, params, "getReSendOtp");
    }

    /**
     * Only emptiness is checked, so any non-empty trimmed text passes whatever its length or
     * characters. An empty value puts an error on the field and blocks the request.
     */
    private boolean validateOTP() {

        boolean flag = true;

        if (!TextUtils.isEmpty(otpValue))

            flag = true;

        else {

            flag = false;

                editOTP.setError("Six Digit OTP can't be blank");

        }

        return flag;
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

        prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both requests on this screen post to this address.
        requestURL = AppController.DMR_Url;

        otpVerify = new JSONObject();
        jObjectResendOtp=new JSONObject();

        resendOTP = (TextView)findViewById(R.id.resendOtp);
        txtVerifieTitle=(TextView)findViewById(R.id.textVerifiy);
        txtVerifieTitle.setText("BENEFICIARY ACCOUNT VERIFICATION");
        editOTP = (TextInputEditText) findViewById(R.id.input_otp);
        verify_btn = (FancyButton) findViewById(R.id.signup);
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");

        // The IDs come from the launching intent; with no extras they stay null, and keyId is read
        // only when the Verify key is present.
        Bundle extras = getIntent().getExtras();

        if(extras != null)
        {
            beneficiaryId = extras.getString("BeneficiaryId");
            remitterId = extras.getString("RemitterId");

            if(extras.containsKey("Verify"))
            {
                keyId = extras.getString("Verify");
            }
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {

        // Dismissed before parsing, so the HUD closes for both request types even when the JSON is
        // malformed.
        hud.dismiss();
        switch (requestCode) {
            case "getRegistrationVerify":
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only statuscode TXN counts as success and closes the screen; otherwise the
                    // server's status text is shown and the user can enter the OTP again.
                    if(obj.getString("statuscode").equals("TXN"))
                    {
                        Toast.makeText(this, obj.getString("status"),Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(this, obj.getString("status"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getReSendOtp":
                String Status="";
                JSONObject jobjReSendOtp=null;
                try {
                    jobjReSendOtp= new JSONObject(response);
                    Status = jobjReSendOtp.getString("statuscode");
                    // A successful resend shows a fixed message; a failure shows the server's
                    // status text.
                    if(Status.equals("TXN"))
                    {
                        Toast.makeText(this,"OTP Resent successfully to your register mobile number",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, jobjReSendOtp.getString("status"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {

        // Hides the HUD, shows the message in a Snackbar and also writes it to the error log.
        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        Log.e("Volley Error", message);

    }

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


}
