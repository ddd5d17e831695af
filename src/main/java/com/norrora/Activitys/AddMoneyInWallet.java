/*
 * Takes an amount typed by the user and posts an "AddMoneyINWallet" request carrying the stored
 * credentials, IP address and a fixed gateway name. If the server replies with Status "0", its
 * NetAmount and TransactionID go to WalletPaymentGateway.sendAtom, which continues the payment.
 * Any other status shows the server's error description. As in the history screen, onResume
 * registers for connectivity changes and warns while the device is offline.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.PaymentGateway.WalletPaymentGateway;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyInWallet extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private TextInputEditText addMoneyEdit;
    private FancyButton btnAddMoney;
    private PrefManager prefManager;
    private KProgressHUD hud;
    private String requestURL;
    private Toolbar toolbar;
    /**
     * Read once from PrefManager in bindViews, so changes saved after this screen opens are not
     * picked up until it is recreated.
     */
    private String UserID, Password, ipAddress, customerName, mobile, email;
    private HashMap<String, String> params;
    private TextView walletAmount;
    private JSONObject walletParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money_wallet);
        // Must run before the click listener can fire, because the listener reads UserID,
        // Password, ipAddress, requestURL and hud, which bindViews assigns.
        bindViews();

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amt = addMoneyEdit.getText().toString().trim();
                // Only empty or whitespace-only input is rejected. Any other text is sent as typed
                // in the Amount field.
                if (!TextUtils.isEmpty(amt)) {
                    try {
                        walletParams = new JSONObject();
                        walletParams.put("MethodName", "AddMoneyINWallet");
                        walletParams.put("UserID", UserID);
                        walletParams.put("Password", Password);
                        walletParams.put("IPAddress", ipAddress);
                        walletParams.put("PGName", "Atom");
                        walletParams.put("Amount", amt);

                        params = new HashMap<>();
                        params.put("Request", walletParams.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HUD blocks further taps until onResponseHandler or onErrorHandler
                    // dismisses it.
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "addMoneyInWallet");
                } else {
                    addMoneyEdit.setError("Enter Amount");
                }
            }
        });

    }

    /**
     * Sets up the toolbar back arrow to finish(), looks up the views, builds the progress HUD and
     * loads the user details that later requests need.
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

        addMoneyEdit = (TextInputEditText) findViewById(R.id.input_amount);
        walletAmount = (TextView) findViewById(R.id.walletAmount);
        btnAddMoney = (FancyButton) findViewById(R.id.addMoneyInWallet);
        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;


        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
        ipAddress = userDetails.get("ipAddress");
        customerName = userDetails.get("firstName");
        mobile = userDetails.get("mobile");
        email = userDetails.get("email");

    }


    @Override
    public void onResponseHandler(String response, String requestCode) {
        // Dismissed before parsing, so the HUD closes even when the reply is not valid JSON.
        hud.dismiss();

        try {
            JSONArray arr = new JSONArray(response);
            // Only the first element of the reply array is read.
            JSONObject obj = arr.getJSONObject(0);

            if (obj.getString("Status").equals("0")) {

                // The gateway is given the server's NetAmount and TransactionID, not the amount
                // the user typed.
                String amount = obj.getString("NetAmount");
                String tranId = obj.getString("TransactionID");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("optr", "");
                hashMap.put("circle", "");
                hashMap.put("amount", amount);
                hashMap.put("mobileno", mobile);
                hashMap.put("type", "Recharge");
                hashMap.put("transId", tranId);
                hashMap.put("userid", UserID);
                hashMap.put("Email", email);
                hashMap.put("name", customerName);
                hashMap.put("profile_code", "10");
                WalletPaymentGateway paymentGateway = new WalletPaymentGateway(AddMoneyInWallet.this, amount, tranId);
                paymentGateway.sendAtom();
            } else {
                // The server's "Error Description" field is shown unchanged on a Snackbar anchored
                // to the toolbar.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.toolbar),
                                obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        // Network failures are reported with a short Toast rather than a Snackbar.
        Toast.makeText(AddMoneyInWallet.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Makes this activity the current connectivity listener each time it returns to the
        // foreground, and warns at once if the device is offline.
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
                    .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);

            // Recolors the Snackbar's built-in text view so the offline message appears in white.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
