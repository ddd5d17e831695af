/*
 * Runs the entry screen of the money-transfer flow. onCreate binds views and starts a request
 * chain: the GetTerms reply renders the terms in the WebView and then sends GetSurcharge, whose
 * reply fills the surcharge table. The submit button sends RemitterDetails for the entered number.
 * That reply either shows an error, opens RemitterRegistration for an unregistered number, or
 * stores the parsed remitter and beneficiaries in AppController.dataObj and opens
 * ScrollableTabsActivity. A tap on the field's right icon picks a contact, asking for
 * READ_CONTACTS if needed, and copies its first phone number into the field.
 */
package com.norrora.Activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.SurchargeAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.Beneficiary;
import com.norrora.Models.Data;
import com.norrora.Models.Remitter;
import com.norrora.Models.RootObject;
import com.norrora.Models.SurchargeData;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.CustomEditText;
import com.norrora.Utils.DrawableClickListener;
import com.norrora.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRLogin extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Request code for the contact picker, checked in onActivityResult.
     */
    public static final int PICK_CONTACT  = 1;
    /**
     * Shares the value 1 with PICK_CONTACT, but its result arrives through
     * onRequestPermissionsResult, a separate callback, so the two do not clash.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    private CustomEditText edtMobileNo;
    private FancyButton btn_submit;
    /**
     * Starts empty and grows with each term part of the GetTerms reply.
     */
    private String terms = "";
    private KProgressHUD hud;
    /**
     * Number from the last submit, kept after the field is cleared so that the RNF branch can pass
     * it to RemitterRegistration.
     */
    private String mobileNo;
    private String UserID,Password,requestURL,PackageId;
    /**
     * Rebuilt on each remitter reply and handed on through AppController.dataObj.
     */
    public ArrayList<Beneficiary> beneficiaryList = new ArrayList<>();
    /**
     * Rows for SurchargeAdapter; the first row added on each surcharge reply is a header whose
     * cells hold column titles.
     */
    public ArrayList<SurchargeData> surchargeList = new ArrayList<>();
    private Toolbar toolbar;
    private WebView webView;
    private RecyclerView surchargeView;
    /**
     * Picked contact URI, kept so that onRequestPermissionsResult can still read it after the
     * permission dialog returns.
     */
    private Uri contactData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        // Must come before getTerms, which needs hud, requestURL and the stored credentials.
        bindViews();
        getTerms();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // trim drops only outer spaces; inner spaces stay and reach validateMobile as
                // typed.
                mobileNo = edtMobileNo.getText().toString().trim();

                if (validateMobile()) {
                    JSONObject remitterDetailsObj = new JSONObject();
                    try {
                        remitterDetailsObj.put("MethodName", "RemitterDetails");
                        remitterDetailsObj.put("UserID", UserID);
                        remitterDetailsObj.put("Password", Password);
                        remitterDetailsObj.put("Mobile", mobileNo);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Request", remitterDetailsObj.toString());
                    hud.show();
                    // The reply is handled in the GetRemitterDetails branch of onResponseHandler.
                    execute(Request.Method.POST, requestURL, params, "GetRemitterDetails");
                }
            }
        });

        edtMobileNo.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawableClickListener.DrawablePosition target) {
                // Only a tap on the right drawable opens the system contact picker; other
                // positions do nothing.
                switch (target) {
                    case RIGHT:
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, PICK_CONTACT);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Asks for the surcharge slabs of the user's package; it is called only from the GetTerms
     * branch, so it runs after the terms request instead of beside it.
     */
    private void getSurcharge() {
        JSONObject getSurchargeObj = new JSONObject();
        try {
            getSurchargeObj.put("MethodName", "GetSurchargeList");
            getSurchargeObj.put("UserID", UserID);
            getSurchargeObj.put("Password", Password);
            getSurchargeObj.put("PackageID", PackageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Request", getSurchargeObj.toString());
        hud.show();
        execute(Request.Method.POST, requestURL, params, "GetSurcharge");
    }

    /**
     * First request of the startup chain; its reply, parsed or not, triggers getSurcharge.
     */
    private void getTerms() {
        JSONObject getTermsObj = new JSONObject();
        try {
            getTermsObj.put("MethodName", "GetTerms");
            getTermsObj.put("UserID", UserID);
            getTermsObj.put("Password", Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Request", getTermsObj.toString());
        hud.show();
        execute(Request.Method.POST, requestURL, params, "GetTerms");
    }

    /**
     * Rejects an empty number and any text that PhoneNumberUtils.isGlobalPhoneNumber does not
     * accept, such as one containing letters; on failure the error shows on the field and no
     * request is sent.
     */
    private boolean validateMobile() {
        boolean valid = true;
        if (TextUtils.isEmpty(mobileNo) || !PhoneNumberUtils.isGlobalPhoneNumber(mobileNo)) {
            edtMobileNo.setError("Enter a Valid Mobile Number");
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        PrefManager prefManager = new PrefManager(getApplicationContext());
        // Every request on this screen goes to AppController.DMR_Url; the MethodName in the body
        // picks the operation.
        requestURL = AppController.DMR_Url;

        //Intialize KProgressHUD
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        //Initialize views
        edtMobileNo = (CustomEditText) findViewById(R.id.input_remitter_mobile);

        btn_submit = (FancyButton) findViewById(R.id.btn_submit);
        webView = (WebView) findViewById(R.id.webView);
        surchargeView = (RecyclerView) findViewById(R.id.surcharge_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        surchargeView.setLayoutManager(mLayoutManager);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Credentials and package id are loaded last; getTerms, getSurcharge and the submit
        // handler read them from the fields.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
        PackageId = userDetails.get("packageId");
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

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {
        // Dismissed first for every tag, before any parsing.
        hud.dismiss();

        // The cases match the tags passed to execute by getTerms, getSurcharge and the submit
        // button.
        switch (requestCode) {

            case "GetTerms":
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only statuscode TXN is rendered; any other reply falls through to
                    // getSurcharge with no terms shown.
                    if (obj.getString("statuscode").equals("TXN")) {

                        JSONObject obj1 = obj.getJSONObject("data");
                        // The server sends all terms in one string separated by $, and split takes
                        // a regex, so the dollar is escaped: "A$B" gives two parts, each wrapped
                        // in its own html block.
                        String[] termParts = obj1.getString("termname").split("\\$");
                        Log.d("String Split", String.valueOf(termParts.length));
                        for (String term : termParts) {
                            Log.d("String Split", term);
                            String escapedTerm = term.replaceAll("'", "\\'");
                            // terms grows across the loop and the WebView is reloaded with the
                            // whole string after each part, so the last load holds every part.
                            terms = terms + "<html><body><div style=\"text-align:justify\">" + escapedTerm + "<br/><br/></div></body></html>";
                            webView.loadData( terms, "text/html", "UTF-8" );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try block, so the surcharge request is sent even if the terms reply
                // failed to parse.
                getSurcharge();
                break;

            case "GetSurcharge":
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("statuscode").equals("TXN")) {

                        JSONArray dataArray = obj.getJSONArray("data");
                        // Header row with fixed titles and id 0, added before the data rows so
                        // that the adapter shows it first.
                        SurchargeData surchargeData = new SurchargeData();
                        surchargeData.setId("0");
                        surchargeData.setPackageid("0");
                        surchargeData.setSno("S.No.");
                        surchargeData.setIsFlat("Flat");
                        surchargeData.setStartval("Start Value");
                        surchargeData.setEndval("End Value");
                        surchargeData.setSurcharge("Surcharge");
                        surchargeList.add(surchargeData);
                        for (int i = 0; i < dataArray.length(); i++) {
                            SurchargeData surchargeData1 = new SurchargeData();
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            surchargeData1.setId(dataObj.getString("id"));
                            surchargeData1.setPackageid(dataObj.getString("packageid"));
                            // Serial numbers count from 1: the item at i = 2 gets "3".
                            surchargeData1.setSno(i + 1 + "");
                            // isFlat "0" shows as No; any other value shows as Yes.
                            if (dataObj.getString("isFlat").equals("0")) {
                                surchargeData1.setIsFlat("No");
                            } else {
                                surchargeData1.setIsFlat("Yes");
                            }
                            surchargeData1.setStartval(dataObj.getString("startval"));
                            surchargeData1.setEndval(dataObj.getString("endval"));
                            surchargeData1.setSurcharge(dataObj.getString("surcharge"));
                            surchargeList.add(surchargeData1);
                        }
                        // The adapter is set only after the list is filled; on a non-TXN reply no
                        // adapter is set and the table stays empty.
                        SurchargeAdapter surchargeAdapter = new SurchargeAdapter(surchargeList, this);
                        surchargeView.setAdapter(surchargeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "GetRemitterDetails":

                try {
                    // The field is cleared before parsing; the submitted number survives in
                    // mobileNo.
                    edtMobileNo.setText("");
                    JSONObject obj = new JSONObject(response);
                    // ERR or Error shows the server's status text and stays on this screen; RNF
                    // means the number is not registered; any other code is treated as a found
                    // remitter.
                    if (obj.getString("statuscode").equals("ERR")) {

                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("statuscode").equals("Error")) {
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("statuscode").equals("RNF")) {
                        Intent intent = new Intent(this, RemitterRegistration.class);
                        intent.putExtra("MobileNo",mobileNo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                    } else {
                        Remitter remitterData = new Remitter();
                        Data dataObj = new Data();
                        RootObject rootObject = new RootObject();

                        JSONObject data = obj.getJSONObject("data");

                        JSONObject remitterObj = data.getJSONObject("remitter");

                        remitterData.setId(remitterObj.getString("id"));
                        remitterData.setName(remitterObj.getString("name"));
                        remitterData.setMobile(remitterObj.getString("mobile"));
                        remitterData.setAddress(remitterObj.getString("address"));
                        remitterData.setPincode(remitterObj.getString("pincode"));
                        remitterData.setCity(remitterObj.getString("city"));
                        remitterData.setState(remitterObj.getString("state"));
                        remitterData.setKycstatus(remitterObj.getString("kycstatus"));
                        // getInt throws JSONException if a limit is not numeric, which ends
                        // parsing in the catch without opening the next screen.
                        remitterData.setConsumedlimit(remitterObj.getInt("consumedlimit"));
                        remitterData.setRemaininglimit(remitterObj.getInt("remaininglimit"));

                        dataObj.setRemitter(remitterData);

                        JSONArray beneficiary = data.getJSONArray("beneficiary");
                        // A fresh list replaces the one from any earlier lookup, so beneficiaries
                        // of a previous number do not carry over.
                        beneficiaryList = new ArrayList<>();
                        for (int i = 0; i < beneficiary.length(); i++) {
                            JSONObject beneObj = beneficiary.getJSONObject(i);
                            Beneficiary beneficiary1 = new Beneficiary();
                            beneficiary1.setId(beneObj.getString("id"));
                            beneficiary1.setName(beneObj.getString("name"));
                            beneficiary1.setMobile(beneObj.getString("mobile"));
                            beneficiary1.setAccount(beneObj.getString("account"));
                            beneficiary1.setBank(beneObj.getString("bank"));
                            beneficiary1.setIfsc(beneObj.getString("ifsc"));
                            beneficiary1.setImps(beneObj.getString("imps"));
                            beneficiary1.setStatus(beneObj.getString("status"));
                            beneficiary1.setLastSuccessDate(beneObj.getString("last_success_date"));
                            beneficiary1.setLastSuccessName(beneObj.getString("last_success_name"));
                            beneficiary1.setLastSuccessImps(beneObj.getString("last_success_imps"));
                            beneficiaryList.add(beneficiary1);
                            dataObj.setBeneficiary(beneficiaryList);
                        }
                        // Stored in a static field of AppController, not passed as an intent
                        // extra.
                        AppController.dataObj = dataObj;
                        rootObject.setStatuscode(obj.getString("statuscode"));
                        rootObject.setStatus(obj.getString("status"));
                        rootObject.setData(dataObj);

                        Toast.makeText(this, rootObject.getStatus(), Toast.LENGTH_SHORT).show();

                        // isNull is true for index 0 of an empty array, so the log line runs only
                        // when at least one beneficiary came back.
                        if (!beneficiary.isNull(0)) {
                            Log.d("Beneficiary",AppController.dataObj.getBeneficiary().get(0).getName());
                        }
                        Intent intent = new Intent(this, ScrollableTabsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a successful pick is handled; cancelling leaves the field unchanged.
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // Saved before the permission check, because the permission callback does not
                    // receive this intent.
                    contactData = data.getData();
                    int hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_CONTACTS);
                    if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                PERMISSIONS_REQUEST_READ_CONTACT);
                    } else {
                        getContact(contactData);
                    }
                }
                break;
        }
    }

    /**
     * Reads the saved contact only when the READ_CONTACTS request was granted; a denial leaves the
     * field unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // grantResults is empty when the permission request was cancelled
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getContact(contactData);
        }
    }

    private void getContact(Uri contactData) {
        // The contact row supplies its id and HAS_PHONE_NUMBER flag; a contact without a number is
        // skipped.
        Cursor c = getContentResolver().query(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                // Phone rows are filtered by CONTACT_ID, using the _ID read from the contact row
                // above.
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();
                // Only the contact's first number is used.
                // "+91", dashes and spaces are removed, so "+91 98765-43210" becomes "9876543210".
                String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("+91", "").replace("-", "").replace(" ", "");
                edtMobileNo.setText(cNumber);
                phones.close();
            }
        }
        // Closed whether or not a number was found.
        c.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // If the device is already offline on resume, the handler is called directly with false so
        // the Snackbar appears at once.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        // Dismisses the HUD shown by the failed request and shows the message; unlike ContactUs,
        // nothing is logged.
        hud.dismiss();
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
