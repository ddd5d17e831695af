/*
 * Lets the logged-in user change their account password. bindViews looks up the views and reads
 * the stored user ID and password. onCreate loads the company logo and attaches the button
 * handler, which checks the three inputs and posts a ChangeMyPassword request as a JSON string.
 * The reply is read as a JSON array whose first element decides the outcome. A Status of "0" shows
 * the description, clears the saved session and sends the user back to the login screen, so the
 * old stored password is not used again. Any other status shows the "Error Description" text.
 */
package com.norrora.Activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Password holds the currently stored password and is sent to authenticate the call; it is
     * separate from the OldPassword the user types.
     */
    private String Password, UserID, requestURL;
    private TextInputEditText editOldPass, editNewPass, editConfirmPass;
    private FancyButton btnChangePass;
    /**
     * arr and obj keep the most recently parsed reply; they are overwritten on every response.
     */
    private JSONArray arr;
    private KProgressHUD hud;
    private JSONObject obj;
    private PrefManager prefManager;
    private Toolbar toolbar;
    private ImageView logoImg;
    private JSONObject changePassParam;
    private HashMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        bindViews();

        // The logo URL is the domainName string resource followed by the logo path kept in
        // preferences, so prefManager must already be set by bindViews.
        Glide.with(this/* context */)
                .load(getResources().getString(R.string.domainName) + prefManager.getKeyComLogo())
                .into(logoImg);

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed, so leading and trailing spaces never become part
                // of a password.
                String oldPass = editOldPass.getText().toString().trim();
                String newPass = editNewPass.getText().toString().trim();
                String confirmPass = editConfirmPass.getText().toString().trim();

                // The checks run in order and stop at the first failure: an empty old password
                // marks only that field, then an empty new password marks its field, then a
                // mismatch shows a snackbar. An empty confirm field is caught by the equality
                // test, for example new "abc" against confirm "" fails.
                if (!TextUtils.isEmpty(oldPass)) {
                    if (!TextUtils.isEmpty(newPass)) {

                        if (TextUtils.equals(newPass, confirmPass)) {

                            //validate to server
                            try {
                                // A fresh JSONObject is built on each valid tap, so no keys carry
                                // over from an earlier attempt.
                                changePassParam = new JSONObject();
                                changePassParam.put("MethodName", "ChangeMyPassword");
                                changePassParam.put("UserID", UserID);
                                changePassParam.put("Password", Password);
                                changePassParam.put("NewPassword", newPass);
                                changePassParam.put("OldPassword", oldPass);

                                params = new HashMap<>();
                                params.put("Request", changePassParam.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            hud.show();
                            // The "ChangeMyPassword" tag is passed along, but onResponseHandler
                            // here ignores requestCode and treats every reply the same way.
                            execute(Request.Method.POST, requestURL, params, "ChangeMyPassword");
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "New Password and Confirm Password not match", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                    } else {
                        editNewPass.setError("Enter New Password");
                    }
                } else {
                    editOldPass.setError("Enter Old Password");
                }

            }
        });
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
        prefManager = new PrefManager(getApplicationContext());

        // Password changes go to AppController.domainName, not to a method-specific URL.
        requestURL = AppController.domainName;
        editOldPass = (TextInputEditText) findViewById(R.id.input_oldpassword);
        editNewPass = (TextInputEditText) findViewById(R.id.input_newpass);
        editConfirmPass = (TextInputEditText) findViewById(R.id.input_confirmpass);
        btnChangePass = (FancyButton) findViewById(R.id.btn_changePass);
        logoImg = (ImageView) findViewById(R.id.company_icon);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        // Credentials are read once here, so a password changed elsewhere while this screen is
        // open is not picked up.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        if(!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            TextView txtv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            txtv.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {

        // The spinner is dismissed before parsing, so it closes even if the reply cannot be read.
        hud.dismiss();

        try {
            // A reply that is a JSON object instead of an array, or an empty array, throws
            // JSONException. That exception is only printed, so the user sees no message.
            arr = new JSONArray(response);
            obj = arr.getJSONObject(0);

            // getString turns a numeric value into text, so both "Status":0 and "Status":"0" count
            // as success.
            if(obj.getString("Status").equals("0")) {

                Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                // The session is cleared before the login screen starts, so login does not find
                // the old credentials.
                prefManager.clearSession();

                Intent loginIntent = new Intent(this, LoginActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is reused
                // and every screen above it is closed, instead of a second login screen being
                // stacked.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                startActivity(loginIntent);
                finish();

            } else {
                // The error text is read from a key that contains a space; if that key is missing,
                // getString throws and no snackbar appears.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                snackbar.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        // Network failures reach this handler instead of onResponseHandler, and the message is
        // also written to the error log.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        Log.e("Volley Error", message);
    }

}
