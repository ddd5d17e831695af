/*
 * Collects a mobile number, full name and six-character pincode and posts them as a
 * RemitterRegistration request. On success it chains a RemitterDetails request for the same
 * number. Both requests go through the inherited execute call to requestURL, with the JSON body
 * under the "Request" key, and their replies come back to onResponseHandler tagged by the request
 * code passed to execute. A successful details reply is turned into Remitter and Beneficiary
 * models, stored in AppController.dataObj, and the screen moves on to ScrollableTabsActivity. The
 * mobile field's right-hand icon opens the contact picker; the picked URI is kept in contactData
 * so the number can be read at once or after the contacts permission is granted.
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
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.Models.Beneficiary;
import com.norrora.Models.Data;
import com.norrora.Models.Remitter;
import com.norrora.Models.RootObject;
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

public class RemitterRegistration extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    private EditText edtName, edtPincode;
    private CustomEditText edtMobileNumber;
    private FancyButton btn_submit;
    private Toolbar toolbar;
    private KProgressHUD hud;
    /**
     * requestURL is set from AppController.DMR_Url in bindViews and used for both requests;
     * userName and pinCode hold the values from the last submit.
     */
    private String requestURL, userName, pinCode;
    /**
     * Credentials are read from PrefManager in bindViews and put into the body of every request
     * this screen sends.
     */
    private String UserID, Password;
    /**
     * Reread from the field on each submit, so an intent value only pre-fills the field; the
     * follow-up details request reuses whatever this held when registration was sent.
     */
    private String mobileNo;
    /**
     * Filled while parsing a details reply and then handed to the Data object; each parse appends
     * to this list rather than replacing it.
     */
    public ArrayList<Beneficiary> beneficiaryList = new ArrayList<>();

    /**
     * PICK_CONTACT and the permission code share the value 1 without clashing, because one arrives
     * in onActivityResult and the other in onRequestPermissionsResult.
     */
    public static final int PICK_CONTACT = 1;
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;

    /**
     * Holds the picked contact URI across the permission prompt, so onRequestPermissionsResult can
     * read the same contact after a grant.
     */
    private Uri contactData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remitter_registration);
        // bindViews must run first, because the intent handling below writes into edtMobileNumber,
        // which is null until it is bound.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // A "MobileNo" extra pre-fills the number field; without it the field starts as laid out.
        if (bundle != null && bundle.containsKey("MobileNo")) {
            mobileNo = bundle.getString("MobileNo");
            edtMobileNumber.setText(mobileNo);
        }
        // Checks mobile, then name, then pincode, and shows at most one field error per click; the
        // request is built and sent only when all three pass.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNo = edtMobileNumber.getText().toString();
                if (validateMobile()) {
                    userName = edtName.getText().toString();

                    if (!TextUtils.isEmpty(userName)){
                        pinCode = edtPincode.getText().toString().trim();

                        // The pincode is trimmed and must be exactly six characters long, so
                        // "560001" passes while "56001" or "5600011" sets the error.
                        if (!TextUtils.isEmpty(pinCode) && pinCode.length() == 6){
                            JSONObject reg = new JSONObject();
                            try {
                                reg.put("MethodName", "RemitterRegistration");
                                reg.put("UserID", UserID);
                                reg.put("Password", Password);
                                reg.put("Mobile", mobileNo);
                                reg.put("Name", userName);
                                reg.put("Pincode", pinCode);

                                HashMap<String, String> params = new HashMap<>();
                                params.put("Request", reg.toString());

                                // The HUD shown here is dismissed in onResponseHandler or
                                // onErrorHandler, whichever receives the result.
                                hud.show();
                                // The last argument is the request code that routes the reply to
                                // the matching case in onResponseHandler.
                                execute(Request.Method.POST, requestURL, params, "RemitterRegistration");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            edtPincode.setError("Enter 6 Digit Pincode");
                        }
                    } else {
                        edtName.setError("Enter Full Name");
                    }
                }
            }
        });

        // Only taps on the right-hand drawable open the contact picker; every other position is
        // ignored.
        edtMobileNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Intent contactPickerIntent =
                                new Intent(Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fails on an empty string or on one that PhoneNumberUtils.isGlobalPhoneNumber rejects, and in
     * that case marks the field with an error; the result decides whether the click handler goes
     * on.
     */
    private boolean validateMobile() {
        boolean flag = true;
        if (!TextUtils.isEmpty(mobileNo) && PhoneNumberUtils.isGlobalPhoneNumber(mobileNo)) {
            flag = true;
        } else {
            edtMobileNumber.setError("Enter a Valid Mobile Number");
            flag = false;
        }
        return flag;
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {
        // Dismissed first for every reply, so a case that sends a follow-up request must show the
        // HUD again.
        hud.dismiss();
        switch (requestCode) {
            case "RemitterRegistration":
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // Only statuscode "TXN" counts as a successful registration; any other code
                    // shows the server's status text in a Snackbar and stays on this screen.
                    if (obj.getString("statuscode").equals("TXN")){
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();

                        // Chains a RemitterDetails lookup with the same credentials and mobile;
                        // its reply arrives under "GetRemitterDetails".
                        JSONObject remitterDetailsObj = new JSONObject();
                        try {
                            remitterDetailsObj.put("MethodName", "RemitterDetails");
                            remitterDetailsObj.put("UserID", UserID);
                            remitterDetailsObj.put("Password", Password);
                            remitterDetailsObj.put("Mobile", mobileNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        HashMap<String, String> params = new HashMap<>();
                        params.put("Request", remitterDetailsObj.toString());

                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "GetRemitterDetails");
                    } else {
                        Snackbar snackbar  = Snackbar.make(findViewById(R.id.toolbar), obj.getString("status"), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed reply is only logged; the HUD is already
                    // dismissed and the screen stays as it is.
                    e.printStackTrace();
                }

                break;

            case "GetRemitterDetails" :
                try {
                    obj = new JSONObject(response);
                    // Statuscode "RNF" relaunches this registration screen and finishes the
                    // current instance instead of opening the tabs.
                    if (obj.getString("statuscode").equals("RNF")){
                        Intent intent = new Intent(RemitterRegistration.this, RemitterRegistration.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Remitter remitterData = null;
                        Data dataObj = null;

                        RootObject rootObject = new RootObject();
                        remitterData = new Remitter();
                        dataObj = new Data();

                        // getJSONObject, getString and getInt each throw JSONException when their
                        // key is absent, and getInt also does so when the value cannot be read as
                        // a number, so any such gap drops to the catch below and no navigation
                        // happens.
                        JSONObject data = obj.getJSONObject("data");

                        JSONObject remitter = data.getJSONObject("remitter");

                        remitterData.setId(remitter.getString("id"));
                        remitterData.setName(remitter.getString("name"));
                        remitterData.setMobile(remitter.getString("mobile"));
                        remitterData.setAddress(remitter.getString("address"));
                        remitterData.setPincode(remitter.getString("pincode"));
                        remitterData.setCity(remitter.getString("city"));
                        remitterData.setState(remitter.getString("state"));
                        remitterData.setKycstatus(remitter.getString("kycstatus"));
                        remitterData.setConsumedlimit(remitter.getInt("consumedlimit"));
                        remitterData.setRemaininglimit(remitter.getInt("remaininglimit"));

                        dataObj.setRemitter(remitterData);

                        // isNull(0) is true both for an empty array and for a null first element,
                        // so in either case no beneficiaries are parsed and setBeneficiary is not
                        // called.
                        JSONArray beneficiary1 = data.getJSONArray("beneficiary");
                        if (!beneficiary1.isNull(0)){

                            for (int i=0; i<beneficiary1.length(); i++){
                                JSONObject beneObj = beneficiary1.getJSONObject(i);
                                Beneficiary beneficiary = new Beneficiary();
                                beneficiary.setId(beneObj.getString("id"));
                                beneficiary.setName(beneObj.getString("name"));
                                beneficiary.setMobile(beneObj.getString("mobile"));
                                beneficiary.setAccount(beneObj.getString("account"));
                                beneficiary.setBank(beneObj.getString("bank"));
                                beneficiary.setIfsc(beneObj.getString("ifsc"));
                                beneficiary.setImps(beneObj.getString("imps"));
                                beneficiary.setStatus(beneObj.getString("status"));
                                beneficiary.setLastSuccessDate(beneObj.getString("last_success_date"));
                                beneficiary.setLastSuccessName(beneObj.getString("last_success_name"));
                                beneficiary.setLastSuccessImps(beneObj.getString("last_success_imps"));

                                beneficiaryList.add(beneficiary);
                            }
                            dataObj.setBeneficiary(beneficiaryList);
                        }

                        //Saving Data Object in AppController
                        AppController.dataObj = dataObj;

                        // rootObject is assembled here only to supply the status text for the
                        // toast below.
                        rootObject.setStatuscode(obj.getString("statuscode"));
                        rootObject.setStatus(obj.getString("status"));
                        rootObject.setData(dataObj);

                        Toast.makeText(this, rootObject.getStatus(), Toast.LENGTH_SHORT).show();
                        // The same isNull(0) guard keeps get(0) from running when the beneficiary
                        // list was never set.
                        if (!beneficiary1.isNull(0)){
                            Log.d("Beneficiary", dataObj.getBeneficiary().get(0).getName());
                        }

                        // Reaching this point means the whole reply parsed, so the tabs screen
                        // replaces this one.
                        Intent intent = new Intent(RemitterRegistration.this, ScrollableTabsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        // Any failed request, whichever code it carried, hides the HUD and shows the supplied
        // message in a long Snackbar anchored to the toolbar.
        hud.dismiss();
        Snackbar snackbar  = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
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

        // PrefManager supplies the stored credentials that are read at the end of this method.
        PrefManager prefManager = new PrefManager(getApplicationContext());

        requestURL = AppController.DMR_Url;

        // Built once here and reused by every request this screen sends.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);

        hud.setProgress(90);

        edtMobileNumber = (CustomEditText) findViewById(R.id.input_mobile_number);
        edtName = (EditText) findViewById(R.id.input_name);
        edtPincode = (EditText) findViewById(R.id.input_pincode);
        btn_submit = (FancyButton) findViewById(R.id.btn_submit);

        // The keys "userId" and "password" must match what getUserDetails returns; a missing key
        // leaves the matching field null.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for connectivity callbacks each time it comes to the front, and
        // reports an offline state at once rather than waiting for a change.
        AppController.getInstance().setConnectivityListener(this);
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
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            // The Snackbar's own text view is looked up so its text can be forced to white.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only PICK_CONTACT results are handled. The contact is read only after RESULT_OK and only
        // while READ_CONTACTS is held; otherwise the permission is requested and reading resumes
        // in onRequestPermissionsResult.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    contactData = data.getData();
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RemitterRegistration.this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                PERMISSIONS_REQUEST_READ_CONTACT);
                    } else {
                        getContact(contactData);
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Reads the stored contactData only if the first requested permission was granted; a
        // denial or an empty result array leaves the field unchanged.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact(contactData);
        }
    }

    /**
     * Runs two queries: the picked contact row gives its _ID and HAS_PHONE_NUMBER flag, then the
     * phone table is queried by that ID and the first number found fills the mobile field.
     */
    private void getContact(Uri uri) {

        String contactNumber = null;
        // getting contacts ID
        Cursor cursor = getContentResolver().query(uri, null, null, null,
                null);

        if (cursor.moveToFirst()) {

            String contactID = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // HAS_PHONE_NUMBER reads "1" when the contact has at least one number; for any other
            // value the field is left alone.
            if (hasNumber.equalsIgnoreCase("1")) {

                // Using the contact ID now we will get contact phone number
                Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactID},
                        null);

                phonesCursor.moveToFirst();
                String cNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strips every "+91", hyphen and space, so "+91 98765-43210" becomes "9876543210".
                cNumber = cNumber.replace("+91", "")
                        .replace("-", "")
                        .replace(" ", "");
                contactNumber = cNumber;
                edtMobileNumber.setText(contactNumber);
                phonesCursor.close();

            }
        }
        // The outer cursor is closed whether or not a number was found.
        cursor.close();
    }

}
