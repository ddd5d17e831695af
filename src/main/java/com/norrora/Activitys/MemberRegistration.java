/*
 * Registers a new downline member on behalf of the signed-in user. onCreate reads the stored user
 * id and password, then posts two requests to the signup URL whose answers fill the member-type
 * and package spinners. The submit button validates the form and posts a DoMemberRegistration
 * request. Every request carries the stored credentials as a single "Request" form field holding
 * JSON, and onResponseHandler dispatches on the tag given to execute. Each spinner's names start
 * with a placeholder that its id list lacks, so a selected index maps to the id one position
 * lower.
 */
package com.norrora.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that onResume can register this screen and warn when the
 * device is offline.
 */
public class MemberRegistration extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private Toolbar toolbar;
    private String requestURL;
    private Menu menu;
    private TextInputEditText editFirstName, editLastName, editMobile, editEmail, editPass, editConfirmPass, editTrans;
    /**
     * UserID and Pass are the stored credentials from PrefManager; the other strings are form
     * values captured on each submit click.
     */
    private String UserID, Pass, firstName, lastName, userMobile, userEmail, userPass, userConfirmPass, userTrans, userMemberType;
    private KProgressHUD hud;
    private PrefManager prefManager;
    MaterialSpinner msPackage, msMember;
    private FancyButton signup_btn;
    /**
     * Once filled, the name lists start with a placeholder at index 0 while the id lists hold ids
     * only, so name index i pairs with id index i - 1.
     */
    public ArrayList<String> packageList = new ArrayList<>();
    public ArrayList<String> packageIdList = new ArrayList<>();
    public ArrayList<String> memberList = new ArrayList<>();
    public ArrayList<String> memberIdList = new ArrayList<>();
    private JSONObject jObjectSignupData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_registration);
        bindViews();
        //Downline Member type
        JSONObject memberType = new JSONObject();
        try {
            memberType.put("MethodName", "GetDownlineMemberType");
            // UserID and Pass are set in bindViews, which must run before this; if they are null,
            // put drops the keys from the request.
            memberType.put("UserID", UserID);
            memberType.put("Password", Pass);
            HashMap<String, String> params = new HashMap<>();
            params.put("Request", memberType.toString());
            Log.d("getDownlineMemberType", memberType.optString("MethodName"));
            hud.show();
            // This tag is what onResponseHandler switches on to send the response to the
            // member-type branch.
            execute(Request.Method.POST, AppController.signupURL, params, "getDownlineMemberType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Package Type
        JSONObject packageType = new JSONObject();
        try {
            packageType.put("MethodName", "GetPackage");
            packageType.put("UserID", UserID);
            packageType.put("Password", Pass);
            HashMap<String, String> params = new HashMap<>();
            params.put("Request", packageType.toString());
            Log.d("getPackage", packageType.optString("MethodName"));
            hud.show();
            // Sent without waiting for the first request, so the two spinner responses may arrive
            // in either order; each branch fills only its own lists.
            execute(Request.Method.POST, AppController.signupURL, params, "getPackage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the placeholder item, which counts as no selection.
                int packageIndex = msPackage.getSelectedIndex();
                int memberIndex = msMember.getSelectedIndex();
                firstName = editFirstName.getText().toString().trim();
                lastName = editLastName.getText().toString().trim();
                userMobile = editMobile.getText().toString().trim();
                userEmail = editEmail.getText().toString().trim();
                userPass = editPass.getText().toString().trim();
                // The confirm and transaction passwords are not trimmed like the other fields, so
                // a confirm value of "abc " does not match a password of "abc".
                userConfirmPass = editConfirmPass.getText().toString();
                userTrans = editTrans.getText().toString();
                // The checks run left to right and stop at the first failure: a spinner left on
                // its placeholder rejects the form with no message, and otherwise only the first
                // invalid text field gets an error. The empty branch does nothing.
                if (packageIndex == 0 || memberIndex == 0 || !validateFirstName() || !validateLastName() || !validateMobile() ||
                        !validateEmail() || !validatePass() || !validateConfirmPass()) {
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("UserID", UserID);
                        obj.put("Password", Pass);
                        obj.put("MethodName", "DoMemberRegistration");
                        // Ids skip the placeholder and names keep it: with names [Select Member
                        // Type, Agent, Retailer] and ids [7, 9], choosing index 2 sends
                        // MemberTypeID 9 here and MemberTypeName Retailer below.
                        obj.put("MemberTypeID", memberIdList.get(memberIndex - 1));
                        obj.put("PackageID", packageIdList.get(packageIndex - 1));
                        obj.put("FirstName", firstName);
                        obj.put("LastName", lastName);
                        obj.put("MemberMobile", userMobile);
                        obj.put("MemberEmail", userEmail);
                        obj.put("MemberTransactionPassword", userTrans);
                        obj.put("MemberTypeName", memberList.get(memberIndex));
                        obj.put("MemberPassword", userPass);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Request", obj.toString());
                        Log.e("Request", obj.optString("MethodName"));
                        hud.show();
                        execute(Request.Method.POST, AppController.signupURL, params, "memberSignup");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One HUD is shared by all three requests, and every response dismisses it, as does the
        // error handler.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        // The userId and password entries supply the credentials that every request in this class
        // sends.
        HashMap<String, String> details = prefManager.getUserDetails();
        UserID = details.get("userId");
        Pass = details.get("password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        requestURL = AppController.signupURL;
        jObjectSignupData = new JSONObject();
        msPackage = findViewById(R.id.package_name);
        msMember = findViewById(R.id.member_name);
        editFirstName = findViewById(R.id.input_first_name);
        editLastName = findViewById(R.id.input_last_name);
        editMobile = findViewById(R.id.input_mobile_number);
        editEmail = findViewById(R.id.input_emailId);
        editPass = findViewById(R.id.input_pass);
        editConfirmPass = findViewById(R.id.input_confirm_pass);
        editTrans = findViewById(R.id.input_trans_pass);
        signup_btn = findViewById(R.id.signup);
    }

    private boolean validateFirstName() {
        boolean validity = false;
        if (TextUtils.isEmpty(firstName)) {
            editFirstName.setError("First Name can't be blank");
        } else {
            validity = true;
        }

        return validity;
    }

    private boolean validateLastName() {
        boolean validity = false;
        if (TextUtils.isEmpty(lastName)) {
            editLastName.setError("Last Name can't be blank");
        } else {
            validity = true;
        }

        return validity;
    }

    private boolean validateEmail() {
        boolean validity = false;
        if (TextUtils.isEmpty(userEmail) || !Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
            editEmail.setError("Enter Valid Email");
        } else {
            validity = true;
        }

        return validity;
    }

    private boolean validateMobile() {
        boolean validity = false;
        // Needs a Patterns.PHONE match and exactly ten characters, so 9876543210 passes while
        // +919876543210, which has thirteen characters, fails.
        if (TextUtils.isEmpty(userMobile) || !Patterns.PHONE.matcher(userMobile).matches() || userMobile.length() != 10) {
            editMobile.setError("Enter Valid Mobile Number");
        } else {
            validity = true;
        }

        return validity;
    }

    private boolean validatePass() {
        boolean validity = false;
        if (TextUtils.isEmpty(userPass)) {
            editPass.setError("Password can't be blank");
        } else {
            validity = true;
        }

        return validity;
    }

    private boolean validateConfirmPass() {
        boolean validity = false;
        // Compares the trimmed password with the untrimmed confirmation; it runs only after
        // validatePass has accepted a non-empty password.
        if (!userPass.equals(userConfirmPass)) {
            editConfirmPass.setError("Password and Confirm Password can't be match");
        } else {
            validity = true;
        }

        return validity;
    }


    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        // Registers with AppController on each resume and checks the state once, so an offline
        // device gets the Snackbar at once.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the disconnected case is handled; regaining a connection shows nothing.
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            // Changing message text color
            View snackbarView = snackbar.getView();
            // The Snackbar's own text view is looked up by the support library id so its text can
            // be coloured white.
            TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) throws JSONException {
        hud.dismiss();
        Log.d("response", response);
        switch (requestCode) {
            //member Type spinner
            case "getDownlineMemberType":
                try {
                    JSONArray arr = new JSONArray(response);
                    // The placeholder is added before any rows, so it sits at index 0 of the name
                    // list, matching the index-minus-one lookup in the submit handler.
                    memberList.add("Select Member Type");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // A row with a non-zero Status shows its error text and is skipped, so
                        // each name and its id are appended together and the two lists stay
                        // aligned.
                        if (obj.getString("Status").equals("0")) {
                            memberIdList.add(obj.getString("MemberTypeID"));
                            memberList.add(obj.getString("MemberTypeName"));
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                    msMember.setItems(memberList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Package spinner
            case "getPackage":
                try {
                    JSONArray arr = new JSONArray(response);
                    packageList.add("Select Package");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            packageIdList.add(obj.getString("PackageID"));
                            packageList.add(obj.getString("PackageName"));
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                    msPackage.setItems(packageList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // On Status "0" the server's Description is shown and the screen closes; otherwise
            // Error Description is shown and the form stays open for correction.
            case "memberSignup":
                try {
                    JSONArray arr = new JSONArray(response);
                    JSONObject obj = arr.getJSONObject(0);
                    if (obj.getString("Status").equals("0")) {
                        Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, obj.getString("Error Description"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        // Errors only dismiss the HUD and are logged; nothing is shown to the user.
        hud.dismiss();
        Log.d("volley Error", volleyError.toString());
    }
}
