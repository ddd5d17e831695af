/*
 * Collects a beneficiary's bank account, branch code, name and mobile number and registers the
 * beneficiary with the remote DMR service. On creation it posts a GetIFSCCode request whose reply
 * fills a searchable bank spinner, and picking a bank copies that bank's code into the code field.
 * The verify button fetches terms for a dialog, whose buttons reveal the name, mobile and submit
 * controls, and OK also posts an account verification whose reply fills in the name. Every request
 * goes through the inherited execute with a string tag, and the reply comes back to
 * onResponseHandler or onErrorHandler, which branch on that tag. The mobile field's right-hand
 * icon opens the contacts picker, and after a permission check getContact fills the number.
 */
package com.norrora.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.Models.BankData;
import com.norrora.Models.BankDetails;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.CustomEditText;
import com.norrora.Utils.DrawableClickListener;
import com.norrora.Utils.PrefManager;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that onNetworkConnectionChanged is called once onResume
 * has registered this activity with AppController.
 */
public class AddBeneficiaryRegistration extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private EditText edtBeneficiaryName, edtBeneficiaryAccount, edtBeneficiaryIFSC;
    private CustomEditText edtBeneficiaryMobile;
    /**
     * UserID and Password are loaded from PrefManager in bindView and sent in every request body;
     * the beneficiary fields hold the last values read from the form when a button was clicked.
     */
    private String Password, UserID, requestURL, beneficiaryName, beneficiaryAccount,
            beneficiaryIFSC, beneficiaryMobile, remitterId, beneficiaryId;
    /**
     * Shared by the verify click and the initial bank load, while submit and the dialog's OK
     * button build their own local maps.
     */
    private HashMap<String, String> params;
    private Toolbar toolbar;
    private FancyButton btnSubmit, btnVerifie;
    private AVLoadingIndicatorView pdialog;
    /**
     * Holds the banks parsed from the reply, in the same order as bankNameList but without its
     * placeholder, so a spinner position maps to index position - 1 here.
     */
    private ArrayList<BankData> bankList;
    private ArrayList<String> bankNameList;
    private SearchableSpinner bankName;
    private PrefManager prefManager;
    /**
     * uniqueID is regenerated for each verification request; terms accumulates the HTML shown in
     * the terms dialog.
     */
    private String uniqueID, terms = "";
    private TextView searchableText;
    /**
     * Both request codes are 1, but one is matched in onActivityResult and the other in
     * onRequestPermissionsResult, so they never meet.
     */
    public final static int PICK_CONTACT = 1;
    /**
     * Kept in a field so the picked contact can still be read after the permission prompt returns
     * asynchronously.
     */
    private Uri contactData;
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    /**
     * Shown before each user-triggered request and dismissed by both response handlers.
     */
    private KProgressHUD hud;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_beneficiary_reg);
        // Must run before the listeners and the initial request, because those read the views and
        // the UserID and Password that it loads.
        bindView();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order account, code, name, then mobile, and only the
                // first empty one gets an error before the click stops.
                beneficiaryAccount = edtBeneficiaryAccount.getText().toString().trim();
                if (!TextUtils.isEmpty(beneficiaryAccount)) {
                    beneficiaryIFSC = edtBeneficiaryIFSC.getText().toString().trim();
                    if (!TextUtils.isEmpty(beneficiaryIFSC)) {
                        beneficiaryName = edtBeneficiaryName.getText().toString();
                        if (!TextUtils.isEmpty(beneficiaryName)) {
                            beneficiaryMobile = edtBeneficiaryMobile.getText().toString().trim();
                            if (validateMobile()) {
                                // Taken at submit time from the shared AppController.dataObj.
                                remitterId = AppController.dataObj.getRemitter().getId();
                                JSONObject beneficiaryReg = new JSONObject();
                                try {
                                    beneficiaryReg.put("MethodName", "BeneficiaryRegistration");
                                    beneficiaryReg.put("UserID", UserID);
                                    beneficiaryReg.put("Password", Password);
                                    beneficiaryReg.put("RemitterID", remitterId);
                                    beneficiaryReg.put("BeneficiaryMobile", beneficiaryMobile);
                                    beneficiaryReg.put("BeneficiaryName", beneficiaryName);
                                    beneficiaryReg.put("BeneficiaryIFSC", beneficiaryIFSC);
                                    beneficiaryReg.put("BeneficiaryAccount", beneficiaryAccount);
                                    // A local map that shadows the params field, so the
                                    // initial-load map is left untouched.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("Request", beneficiaryReg.toString());
                                    hud.show();
                                    // The reply is handled under the "BeneficiaryRegistration"
                                    // case, which opens the verification screen on success.
                                    execute(Request.Method.POST, requestURL, params, "BeneficiaryRegistration");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            edtBeneficiaryName.setError("Enter Beneficiary Name");
                        }
                    } else {
                        edtBeneficiaryIFSC.setError("Enter Beneficiary Bank Branch IFSC Code");
                    }
                } else {
                    edtBeneficiaryAccount.setError("Enter Beneficiary Bank Account Number");
                }
            }
        });

        // Only a tap on the right-hand drawable opens the picker, and taps at other positions fall
        // to default and do nothing.
        edtBeneficiaryMobile.setDrawableClickListener(new DrawableClickListener() {
            public void onClick(DrawablePosition target) {
                switch (target) {

                    case RIGHT:
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // The chosen contact comes back in onActivityResult under PICK_CONTACT.
                        startActivityForResult(i, PICK_CONTACT);
                        break;
                    default:
                        break;
                }
            }
        });

        // Checks only the account and code fields, and the request carries just the credentials;
        // the stored account and code values are sent later, when the terms dialog's OK is
        // pressed.
        btnVerifie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beneficiaryAccount = edtBeneficiaryAccount.getText().toString().trim();
                if (!TextUtils.isEmpty(beneficiaryAccount)) {
                    beneficiaryIFSC = edtBeneficiaryIFSC.getText().toString().trim();
                    if (!TextUtils.isEmpty(beneficiaryIFSC)) {
                        try {
                            JSONObject ifscCode = new JSONObject();
                            ifscCode.put("MethodName", "GetVerificationTerms");
                            ifscCode.put("UserID", UserID);
                            ifscCode.put("Password", Password);
                            params = new HashMap<>();
                            params.put("Request", ifscCode.toString());
                            hud.show();
                            execute(Request.Method.POST, requestURL, params, "getVerificationTerms");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        edtBeneficiaryIFSC.setError("Enter Beneficiary IFSC Code");
                    }
                } else {
                    edtBeneficiaryAccount.setError("Enter Beneficiary Account Number");
                }
            }
        });
        // Builds the bank list request that runs as soon as the screen opens.
        try {
            JSONObject bankDetails = new JSONObject();
            bankDetails.put("MethodName", "GetIFSCCode");
            bankDetails.put("UserID", UserID);
            bankDetails.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", bankDetails.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This first load uses the inline loading indicator instead of the HUD, and both response
        // handlers hide it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getBankDetails");
    }

    private void bindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        edtBeneficiaryName = (EditText) findViewById(R.id.input_beneficiary_name);
        edtBeneficiaryAccount = (EditText) findViewById(R.id.input_beneficiary_account);
        edtBeneficiaryIFSC = (EditText) findViewById(R.id.input_beneficiary_ifsc);
        searchableText = (TextView) findViewById(R.id.dropdown_list);
        edtBeneficiaryMobile = (CustomEditText) findViewById(R.id.input_mobile_number);
        bankName = (SearchableSpinner) findViewById(R.id.bank_name);
        btnSubmit = (FancyButton) findViewById(R.id.btnAddBeneficiaryReg);
        btnVerifie = (FancyButton) findViewById(R.id.ifsc_verifie);
        prefManager = new PrefManager(this);
        requestURL = AppController.DMR_Url;
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        //Fetching the user details from the session via prefManager class
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        // These keys must match the ones PrefManager.getUserDetails fills.
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    /**
     * Fails on an empty value or one that PhoneNumberUtils.isGlobalPhoneNumber rejects, such as a
     * string containing letters; a run of digits like 9876543210 passes.
     */
    private boolean validateMobile() {
        if (TextUtils.isEmpty(beneficiaryMobile) ||
                !PhoneNumberUtils.isGlobalPhoneNumber(beneficiaryMobile)) {
            edtBeneficiaryMobile.setError("Enter a Valid Mobile Number");
            return false;
        }
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_SHORT);

            View sbView = snackbar.getView();
            // Uses the support library's own snackbar text id so the message can be recoloured
            // white.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) throws JSONException {
        // Both indicators are hidden whatever the tag, since either one may have been shown for
        // the request.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (requestCode) {
            case "getBankDetails":
                try {
                    JSONObject obj = new JSONObject(response);
                    BankDetails bData = new BankDetails();

                    // The lists are rebuilt from scratch, with the placeholder fixed at index 0 of
                    // the name list. With a reply of banks A and B, the names are [placeholder, A,
                    // B] and bankList is [A, B].
                    bankList = new ArrayList<>();
                    bankNameList = new ArrayList<>();
                    bankNameList.add("Select Bank Name");
                    // When the status is not TXN the spinner gets only the placeholder entry.
                    if (obj.getString("statuscode").equals("TXN")) {
                        JSONArray dataArray = obj.getJSONArray("data");
                        for (int jsonIndex = 0; jsonIndex < dataArray.length(); jsonIndex++) {
                            JSONObject dataObj = dataArray.getJSONObject(jsonIndex);
                            BankData bankData = new BankData();
                            bankData.setBankname(dataObj.getString("bankname"));
                            bankData.setIfsc(dataObj.getString("ifsc"));
                            bankList.add(bankData);
                            bankNameList.add(dataObj.getString("bankname"));
                        }
                        bData.setData(bankList);
                    }
                    bankName.setTitle("Select Bank Name");
                    bankName.setPositiveButton("OK");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, R.id.dropdown_list, bankNameList);
                    bankName.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Attached after the try block, so it is set even when parsing fails.
                bankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder and clears the code field. In the two-bank
                        // example, position 2 gives bankList.get(1), which is B's code.
                        if (position != 0) {
                            edtBeneficiaryIFSC.setText(bankList.get(position - 1).getIfsc());
                            edtBeneficiaryIFSC.setEnabled(true);
                        } else {
                            edtBeneficiaryIFSC.setText("");
                            // Both branches leave the field editable, so a bank's code can still
                            // be changed by hand.
                            edtBeneficiaryIFSC.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case "BeneficiaryRegistration":
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("statuscode").equals("TXN")) {
                        JSONObject dataArray = obj.getJSONObject("data");
                        JSONObject remitterObj = dataArray.getJSONObject("remitter");
                        // The remitter id from the reply replaces the one read from dataObj at
                        // submit time.
                        remitterId = remitterObj.getString("id");
                        JSONObject beneficiaryObj = dataArray.getJSONObject("beneficiary");
                        beneficiaryId = beneficiaryObj.getString("id");
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                        Intent regIntent = new Intent(this, RegistrationVerify.class);
                        // The ids from the reply and the submitted mobile number are handed to
                        // RegistrationVerify as extras.
                        regIntent.putExtra("BeneficiaryId", beneficiaryId);
                        regIntent.putExtra("RemitterId", remitterId);
                        regIntent.putExtra("BeneficiaryMobile", beneficiaryMobile);
                        regIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(regIntent);
                        // Finishing removes this form from the back stack once registration
                        // succeeds.
                        finish();
                    } else {
                        Toast.makeText(this, obj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getVerificationTerms":
                try {
                    final JSONObject verificationObj = new JSONObject(response);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.ifsc_verified_alert);
                    WebView webView = (WebView) dialog.findViewById(R.id.webView);
                    Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    // OK reveals the rest of the form, hides the verify button and sends a
                    // verification with a fresh GUID. If the device is offline, the dialog just
                    // closes and nothing is sent.
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            edtBeneficiaryName.setVisibility(View.VISIBLE);
                            edtBeneficiaryMobile.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.VISIBLE);
                            btnVerifie.setVisibility(View.GONE);
                            uniqueID = UUID.randomUUID().toString();
                            JSONObject beneficiaryVerification = new JSONObject();
                            try {
                                beneficiaryVerification.put("MethodName", "BeneficiaryAccount_Verification");
                                beneficiaryVerification.put("UserID", UserID);
                                beneficiaryVerification.put("Password", Password);
                                // The remitter mobile comes from the shared dataObj, not from any
                                // field on this screen.
                                beneficiaryVerification.put("RemitterMobile", AppController.dataObj.getRemitter().getMobile());
                                // These are the values stored when verify was clicked, so edits
                                // made after that click are not sent.
                                beneficiaryVerification.put("Account", beneficiaryAccount);
                                beneficiaryVerification.put("IFSC", beneficiaryIFSC);
                                beneficiaryVerification.put("GUID", uniqueID);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("Request", beneficiaryVerification.toString());
                                if (ConnectivityReceiver.isConnected()) {
                                    hud.show();
                                    execute(Request.Method.POST, requestURL, params, "BeneficiaryAccountVerification");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Cancel reveals the same controls as OK but sends no verification, so the
                    // user can still submit with a name they typed themselves.
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            edtBeneficiaryName.setVisibility(View.VISIBLE);
                            edtBeneficiaryMobile.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.VISIBLE);
                            btnVerifie.setVisibility(View.GONE);
                        }
                    });
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // The dialog is shown only for a TXN status, and otherwise the form stays in
                    // its unrevealed state.
                    if (verificationObj.getString("statuscode").equals("TXN")) {
                        JSONObject verificationData = verificationObj.getJSONObject("data");
                        String ifscTerms = verificationData.getString("termname");
                        // split takes a regular expression, so the dollar sign is escaped to be
                        // matched literally.
                        String delimiter = "\\$";
                        // For example, "A$B" splits into ["A", "B"].
                        String termParts[] = ifscTerms.split(delimiter);
                        Log.d("String Split", String.valueOf(termParts.length));
                        // Reset so that a second verify click does not show the earlier terms
                        // again.
                        terms = "";
                        for (int termIndex = 0; termIndex < termParts.length; termIndex++) {
                            Log.d("String Split", termParts[termIndex]);
                            // Each part is wrapped in its own HTML block and appended, and
                            // loadData is called on every pass, so the last call renders the full
                            // accumulated text.
                            terms = terms + "<html><body><div style=\"text-align:justify\">" + termParts[termIndex] + "<br/><br/></ul></div></body></html>";
                            webView.loadData(terms, "text/html", "UTF-8");

                        }
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "BeneficiaryAccountVerification":
                try {
                    JSONObject benefitVerification = new JSONObject(response);
                    // TXN fills the name field with the verified name, ERR shows the service's
                    // status text, and any other status code is silently ignored.
                    if (benefitVerification.getString("statuscode").equals("TXN")) {
                        Toast.makeText(this, "Verifiy Successfully", Toast.LENGTH_SHORT).show();
                        JSONObject benefitVerifyData = benefitVerification.getJSONObject("data");
                        edtBeneficiaryName.setText(benefitVerifyData.getString("benename"));
                    } else if (benefitVerification.getString("statuscode").equals("ERR")) {
                        Toast.makeText(this, benefitVerification.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String error) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Toast.makeText(this, "Connection Timeout Error !Connect After Some Time", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                // Saved to the field before any permission request, because the permission
                // callback has no access to this intent.
                contactData = data.getData();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // When permission is missing, reading the contact waits for
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACT);
                } else {
                    getContact(contactData);
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT) {
            // If the user refuses or the prompt is dismissed, the result array has no grant, and
            // the number field stays unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact(contactData);
            }
        }
    }

    /**
     * Reads the picked contact's id and HAS_PHONE_NUMBER flag, then queries the phone rows for
     * that id and takes only the first one.
     */
    private void getContact(Uri contactData) {
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {

            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = this.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();
                String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strips the "+91" prefix, dashes and spaces, so "+91 98765-43210" becomes
                // "9876543210".
                cNumber = cNumber.replace("+91", "");
                cNumber = cNumber.replace("-", "");
                cNumber = cNumber.replace(" ", "");
                edtBeneficiaryMobile.setText(cNumber);
                phones.close();
            }
        }
        // The outer cursor is closed here, while the phone cursor is closed inside the branch that
        // opens it.
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume keeps AppController pointed at this activity, and the
        // immediate call shows the offline message as soon as the screen returns.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
}
