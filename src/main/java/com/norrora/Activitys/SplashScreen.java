package com.norrora.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.norrora.Controller.AppController;
import com.norrora.OfflineRecharge.OfflineModeActivity;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.ForceUpdateChecker;
import com.norrora.Utils.PrefManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener,ForceUpdateChecker.OnUpdateNeededListener {

    private PrefManager prefManager;
    private TextView txtCopyRight;
    private AVLoadingIndicatorView pdialog;
    private String requestURL;
    private JSONObject companyLogoParam;
    private HashMap<String, String> params;
    private JSONObject obj;
    private JSONArray arr;
    private SharedPreferences settings;
    public static final String PREFS_NAME = "LoginPrefs";
    public static final String COM_PREFS_NAME = "CompanyPrefs";
    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        bindViews();
    }

    private void bindViews(){

        prefManager = new PrefManager(getApplicationContext());
        txtCopyRight  = findViewById(R.id.copy_right);
        pdialog = findViewById(R.id.pbMainProgresss);
        logoImg = findViewById(R.id.company_icon);

        // Every request goes to the single endpoint in AppController.domainName. The operation is
        // chosen by MethodName inside the JSON, which is sent as the one form field Request.
        requestURL = AppController.domainName;

        try {
            companyLogoParam = new JSONObject();
            companyLogoParam.put("MethodName", "GetCompanyLogo");
            params = new HashMap<>();
            params.put("Request", companyLogoParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The indicator stays visible until onResponseHandler or onErrorHandler hides it. Neither
        // handler here checks the "logo" tag.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "logo");

    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Checking internet connection availability
        if(!ConnectivityReceiver.isConnected()){
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.ll_splash), message, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

            // RETRY does not resend the request; it opens the offline mode screen with flags that
            // clear the activities above it and the task.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent enableOfflineModeIntent = new Intent(SplashScreen.this, OfflineModeActivity.class);
                    enableOfflineModeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(enableOfflineModeIntent);
                }
            });

        }

    }

    @Override
    public void onResponseHandler(String response, String requestCode) {
        pdialog.setVisibility(View.GONE);
        try {
            arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                String status = obj.getString("Status");

                if (status.equals("0")) {
                    prefManager.createCompanyDetails(obj.getString("CompanyName"), obj.getString("CompanyLogo"), obj.getString("CopyRight"));
                    txtCopyRight.setText(obj.getString("CopyRight"));
                }else{
                    // Any other status shows the server's "Error Description" but still continues
                    // to the version check below.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.copy_right), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so a malformed reply still reaches the version check and
        // from there the next screen. A network failure goes to onErrorHandler instead, which
        // never starts this check, so the splash screen stays up.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        pdialog.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.copy_right), message, Snackbar.LENGTH_LONG);
        snackbar.show();

        Log.e("Volley Error", "" + message);

    }

    @Override
    public void onUpdateNeeded(final String currentVersion, final String appVersion) {
        // Versions are compared as plain text, so any difference shows the dialog, not only a
        // newer store version. Equal strings, including both null, go straight on.
        if (!TextUtils.equals(currentVersion, appVersion)) {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            alertDlg.setTitle("Update");
            // The dialog is not cancelable, so back or a tap outside does nothing and the user
            // must pick a button.
            alertDlg.setCancelable(false);
            alertDlg.setPositiveButton("update now",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the store page for this package. The splash activity is not
                            // finished, so on return it remains open with no dialog and nothing
                            // moves it on.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="+getPackageName()));
                            startActivity(intent);
                        }
                    });


            alertDlg.setNegativeButton("update later",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the same routing as when the versions match: a saved login goes
                            // to MainActivity, otherwise to LoginActivity. finish then removes the
                            // splash so back does not return to it.
                            if (prefManager.isLoggedIn()) {
                                Intent dashBoardIntent = new Intent(SplashScreen.this, MainActivity.class);
                                dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(dashBoardIntent);
                            } else {
                                Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                            finish();
                        }
                    });

            alertDlg.setMessage("A new version(v "+currentVersion+") of the app is available! \nDo you want to update it now?");
            alertDlg.create().show();
        } else {
            if (prefManager.isLoggedIn()) {
                Intent dashBoardIntent = new Intent(this, MainActivity.class);
                dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(dashBoardIntent);
            } else {
                Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            finish();

        }
    }
}
