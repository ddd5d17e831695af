/*
 * Shows the company's contact details. onCreate calls bindViews to load the stored credentials and
 * logo path, then posts a GetCompanyDetails request wrapped as JSON text under the single form key
 * Request. A reply goes to onResponseHandler, which writes records with Status "0" into the text
 * views and shows any other record's error in a Snackbar. A failed call goes to onErrorHandler.
 * The progress HUD is shown before the request and dismissed in both handlers. onResume registers
 * the screen as the connectivity listener so that a lost connection is reported.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /*Variable Declaration*/
    //Text View Declaration
    private TextView txtCompanyName, txtMobile, txtFax, txtAddress, txtWebsite, txtEmail;
    //Image View Declaration
    private ImageView logoImg;
    //KprogressHUD Declaration
    private KProgressHUD hud;
    //Toolbar Declaration
    private Toolbar toolbar;

    /**
     * Taken from AppController.domainName in bindViews; the MethodName field inside the request
     * body picks the operation, not the URL.
     */
    private String requestURL;

    /**
     * Read from PrefManager in bindViews and sent in the request body; null if the stored details
     * lack the key.
     */
    private String UserID, Password;

    /**
     * Holds one entry, Request, whose value is companyParam serialised as JSON text.
     */
    private HashMap<String, String> params;
    private JSONObject companyParam;

    /**
     * Kept as fields but only read inside onResponseHandler.
     */
    private JSONArray arr;

    private JSONObject obj;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        // Must run first, because it creates hud and prefManager and loads requestURL and the
        // credentials that the lines below use.
        bindViews();

        //set Company Logo Image
        Glide.with(this).load(getResources().getString(R.string.domainName) + prefManager.getKeyComLogo()).into(logoImg);

        try {
            // Builds a body such as
            // {"MethodName":"GetCompanyDetails","UserID":...,"Password":...}; a JSONException here
            // is only printed.
            companyParam = new JSONObject();
            companyParam.put("MethodName", "GetCompanyDetails");
            companyParam.put("UserID", UserID);
            companyParam.put("Password", Password);

            params = new HashMap<>();
            params.put("Request", companyParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays visible until onResponseHandler or onErrorHandler dismisses it.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "getCompanyDetails");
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
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtCompanyName = (TextView) findViewById(R.id.company_name);
        txtMobile = (TextView) findViewById(R.id.mobile_number);
        txtFax = (TextView) findViewById(R.id.fax_no);
        txtAddress = (TextView) findViewById(R.id.address);
        txtWebsite = (TextView) findViewById(R.id.web_address);
        txtEmail = (TextView) findViewById(R.id.email_id);
        logoImg = (ImageView) findViewById(R.id.company_logo);

        //KProgressHUD to show loading
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);

        hud.setProgress(90);


        requestURL = AppController.domainName;
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // If the device is already offline when the screen resumes, the handler is called directly
        // with false so the Snackbar appears at once.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }


    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);

            // The Snackbar's message view, looked up by the design library's snackbar_text id, is
            // recoloured white.
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {

        hud.dismiss();
        try {
            // A reply that is not a JSON array, or a record missing a key, throws JSONException,
            // which is only printed and leaves the views as they were.
            arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                // With several records, each success overwrites the same views, so the last one
                // wins.
                if (obj.getString("Status").equals("0")) {

                    // Carriage returns and line feeds are deleted, not replaced with spaces: "12
                    // Main St\r\nCity" becomes "12 Main StCity".
                    String add = obj.getString("Address").replace("\r", "").replace("\n", "");

                    txtCompanyName.setText(obj.getString("CompanyName"));
                    txtMobile.setText(obj.getString("Mobile"));
                    txtEmail.setText(obj.getString("Email"));
                    txtFax.setText(obj.getString("Fax"));
                    txtWebsite.setText(obj.getString("Website"));
                    txtAddress.setText(add);

                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                    snackbar.show();

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        // Dismisses the HUD shown in onCreate, then shows and logs the message.
        hud.dismiss();
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        Log.e("Volley Error", message);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
