/*
 * Signs a user in by posting a JSON login request, and offers a forgot-password dialog that posts
 * a second request to the same URL. onCreate binds the views, loads the logo, asks for
 * READ_PHONE_STATE so the device id can be read, and wires the two click handlers. Each handler
 * builds a JSON object, wraps it as the single "Request" form field in params, and calls execute
 * with a tag string. onResponseHandler branches on that tag: a login Status of zero stores the
 * returned profile together with the typed credentials, IP and device id, then opens MainActivity;
 * any other status shows the server's error text in a Snackbar.
 */
package com.norrora.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Controller.AppController;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that onResume can register this screen and
 * onNetworkConnectionChanged can warn when the device is offline.
 */
public class LoginActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Toolbar toolbar;
    private FancyButton login_btn;
    private TextInputLayout userName, userPass;
    private EditText editUserName, editUserPass;
    /**
     * UserName and Pass hold the text read at the last login click and are saved with the profile
     * in onResponseHandler, so a second click before the response arrives would save the newer
     * values.
     */
    private String UserName, Pass;
    private KProgressHUD hud;
    private JSONArray arr;
    private JSONObject obj;
    /**
     * Rebuilt by whichever click handler ran last and then handed to execute; the forgot-password
     * and login handlers share this one field.
     */
    private HashMap<String, String> params;
    private AlertDialog alertDialog;
    private PrefManager prefManager;
    private TextView forgot;
    private ImageView AppLogo;
    private String requestURL;
    /**
     * Read once in bindViews; it stays null when no non-loopback address is found.
     */
    private String ipAddress;
    public static final String PREFS_NAME = "LoginPrefs";

    //permission
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    private TelephonyManager telephonyManager;
    /**
     * Stays null unless READ_PHONE_STATE was granted and setDeviceImei ran; it is passed as is to
     * createUserDetails on login.
     */
    private String imei_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // bindViews must run first, because it creates prefManager, hud and the view fields that
        // the following lines and both click handlers use.
        bindViews();
        // The logo URL is the domainName string resource followed by the path kept in preferences;
        // for example "h/" plus a stored "logo.png" gives "h/logo.png".
        Glide.with(LoginActivity.this).load(getResources().getString(R.string.domainName) + prefManager.getKeyComLogo()).into(AppLogo);
        // If the permission is already held, the device id is read at once; otherwise the answer
        // arrives in onRequestPermissionsResult, which reads the id only on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            setDeviceImei();
        }

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LoginActivity.this);

                // The layout is inflated fresh on every tap, so each dialog gets its own number
                // field and send button.
                View alertView = getLayoutInflater().inflate(R.layout.forgot_password_alert,null);
                alertBuilder.setView(alertView);
                final EditText num = (EditText) alertView.findViewById(R.id.alert_mobile);
                Button send = (Button) alertView.findViewById(R.id.btn_send);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String number = num.getText().toString().trim();
                        JSONObject jObjectForgotData = new JSONObject();
                        try {
                            jObjectForgotData.put("MethodName", "GetForgotPassword");
                            jObjectForgotData.put("UserID", number);
                            params = new HashMap<>();
                            params.put("Request", jObjectForgotData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The number must be non-empty and accepted by
                        // PhoneNumberUtils.isGlobalPhoneNumber; a rejected value keeps the dialog
                        // open and puts an error on the field, and the params built above are then
                        // not sent.
                        if(TextUtils.isEmpty(number) || !PhoneNumberUtils.isGlobalPhoneNumber(number)){
                            num.setError("Enter a Valid Mobile number");
                        }else{
                            hud.show();
                            // alertDialog is assigned by create() further down before show() is
                            // called, so it already refers to this dialog by the time send can be
                            // tapped.
                            alertDialog.dismiss();
                            // The "getForgot" tag is what onResponseHandler compares against to
                            // choose the forgot-password branch.
                            execute(Request.Method.POST, requestURL, params, "getForgot");
                        }
                    }
                });
                alertDialog = alertBuilder.create();
                alertDialog.show();
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserName = editUserName.getText().toString();
                Pass = editUserPass.getText().toString();
                JSONObject jObjectLoginData = new JSONObject();
                try {
                    jObjectLoginData.put("MethodName", "GetLoginDetails");
                    jObjectLoginData.put("UserID", UserName);
                    jObjectLoginData.put("Password", Pass);
                    // ipAddress may be null, and JSONObject.put with a null value removes the key
                    // instead of storing it, so the request then has no IPAddress field.
                    jObjectLoginData.put("IPAddress", ipAddress);
                    jObjectLoginData.put("AppType", "B2B");
                    params = new HashMap<>();
                    params.put("Request", jObjectLoginData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The && stops at the first failure, so if the user name is invalid validatePass
                // is not called and only one field shows an error at a time.
                if(validateMobile() && validatePass()){
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "getLogin");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // An empty grantResults means the request was interrupted; in that case, as on a
                // denial, no device id is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDeviceImei();
                }
                break;
            }

        }
    }

    /**
     * Both callers call this only once the permission is held, which is why the lint warning is
     * suppressed here.
     */
    @SuppressLint("MissingPermission")
    private void setDeviceImei(){
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei_number = telephonyManager.getDeviceId();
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
        // One HUD is created per activity, shown before each request and dismissed by both the
        // response and the error handler.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager=new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        requestURL = AppController.domainName;
        forgot = findViewById(R.id.forgot_pass);
        ipAddress = getMobileIPAddress();
        editUserName = findViewById(R.id.input_username);
        editUserPass = findViewById(R.id.input_pass);
        // Loads Verdana.ttf from assets on every bind; createFromAsset throws if the file is
        // absent.
        Typeface type = Typeface.createFromAsset(getAssets(),"Verdana.ttf");
        editUserName.setTypeface(type);
        editUserPass.setTypeface(type);
        AppLogo = findViewById(R.id.company_icon);
        login_btn = findViewById(R.id.login);
    }

    /**
     * Checks the Pass field captured at click time rather than the EditText, so it gives a valid
     * result only after the click handler has set Pass.
     */
    private boolean validatePass() {
        boolean pass = false;
        if (TextUtils.isEmpty(Pass)) {
            editUserPass.setError("Password can't be blank");
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * UserName must pass isGlobalPhoneNumber; for example "9876543210" passes, while "abc" fails
     * and sets the error on the field.
     */
    private boolean validateMobile() {
        boolean mobileNum = false;
        if (TextUtils.isEmpty(UserName) || !PhoneNumberUtils.isGlobalPhoneNumber(UserName)) {
            editUserName.setError("Register Mobile can't be blank");
        } else {
            mobileNum = true;
        }
        return mobileNum;
    }

    public String getMobileIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP Address", "Exception in Get IP Address: " + ex.toString());
        }
        return null;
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
            TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with AppController on each resume, then checks the state once,
        // so a device that is already offline gets the Snackbar at once instead of waiting for a
        // change.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) {
        // Dismissed first so the spinner clears whatever the outcome, including a JSON parse
        // failure below.
        hud.dismiss();
        if(requestCode.equals("getLogin")){
           try{
               // The server answers with a JSON array whose first object carries Status and either
               // the profile fields or Error Description.
               arr = new JSONArray(response);
               obj = arr.getJSONObject(0);
               // getString turns a numeric value into text, so both a numeric 0 and the string "0"
               // count as success.
               if (obj.getString("Status").equals("0")) {
                   // The arguments are positional: FirstName, Mobile, PackageID, MemberID, Email,
                   // LastName, Address, then the typed user name and password, DateOfBirth, the IP
                   // and the device id. A missing response key throws into the catch before
                   // anything is saved.
                   prefManager.createUserDetails(obj.getString("FirstName"),
                           obj.getString("Mobile"),
                           obj.getString("PackageID"),
                           obj.getString("MemberID"),
                           obj.getString("Email"),
                           obj.getString("LastName"),
                           obj.getString("Address"),
                           UserName,
                           Pass,
                           obj.getString("DateOfBirth"),
                           ipAddress,
                           imei_number);
                   Toast.makeText(LoginActivity.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                   Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                   // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back
                   // from MainActivity does not return to this screen.
                   loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   startActivity(loginIntent);
                   finish();
               } else {
                   Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                   snackbar.show();
               }
           } catch (JSONException e) {
               // A malformed response or a missing key is only logged, so the user sees nothing
               // beyond the dismissed HUD.
               e.printStackTrace();
           }
        }else if (requestCode.equals("getForgot")){
            try {
                arr = new JSONArray(response);
                obj = arr.getJSONObject(0);
                // Here Status is read with getInt, which also accepts the string "0"; a
                // non-numeric Status throws into the catch.
                if (obj.getInt("Status") == 0) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Message"), Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.loginmenu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once: it opens a warning dialog, and only its confirm
        // button finishes the activity, with a fade transition, while cancel just closes the
        // dialog.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want to Exit")
                .setConfirmText("Yes,Exit!")
                .setCancelText("No,Thanks!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }
}
