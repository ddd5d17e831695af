/*
 * Shows the signed-in user's wallet balance and a menu of wallet actions. onCreate first runs
 * bindViews, which wires the toolbar, list and progress dialog and loads the stored user ID and
 * password. Only then is the GetBalance request built from those credentials and, when the device
 * is online, posted through the inherited execute with the tag "getBalance". The reply arrives in
 * onResponseHandler, which either fills in the balance or, on any non-zero status, clears the
 * session and sends the user to the login screen. The progress dialog shown before the request is
 * dismissed in both the response and the error handler.
 */
package com.norrora.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.WalletItemAdapter;
import com.norrora.Controller.AppController;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity {
    private KProgressHUD hud;
    private Toolbar toolbar;
    private RecyclerView walletRecyclerView;
    private PrefManager prefManager;
    private TextView walletAmt;
    private String UserID, Password;
    /**
     * Passed together to WalletItemAdapter; the click handler in bindViews acts only on position
     * 0, which opens AddFundRequest.
     */
    private String[] Walletname = {"Add Fund Request"};
    private int[] Walletimg = {R.mipmap.wallet_white, R.mipmap.add_fund_req};
    /**
     * Form fields for the POST, holding one "Request" entry whose value is the JSON-encoded call;
     * it stays null if building that JSON throws.
     */
    HashMap<String, String> params;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_layout);
        // Must run before the JSON is built, because bindViews is where UserID and Password are
        // read from PrefManager; building first would leave both null, and JSONObject.put with a
        // null value drops the key.
        bindViews();
        JSONObject balanceParam = new JSONObject();
        try {
            balanceParam.put("MethodName", "GetBalance");
            balanceParam.put("UserID", UserID);
            balanceParam.put("Password", Password);

            params = new HashMap<String, String>();
            // The server receives the whole call as one form field named Request, whose value is a
            // JSON object with MethodName, UserID and Password.
            params.put("Request", balanceParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline nothing is sent and the dialog is never shown, so it cannot be left
        // spinning; the balance view keeps its layout default.
        if (ConnectivityReceiver.isConnected()) {
            hud.show();
            // The "getBalance" tag passed here is the case onResponseHandler switches on to route
            // this reply.
            execute(Request.Method.POST, AppController.domainName, params, "getBalance");
        }

    }

    private void bindViews() {
        // Add the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Enable and show the back arrow button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Initializing the prefManager object
        prefManager = new PrefManager(getApplicationContext());

        walletRecyclerView = (RecyclerView) findViewById(R.id.wallet_list_item);
        walletAmt = (TextView) findViewById(R.id.wallet_balance);

        WalletItemAdapter adapter = new WalletItemAdapter(Walletname, Walletimg, new WalletItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos) {
                // Only position 0 has an action; taps on any other row are ignored.
                if (pos == 0) {
                    Intent i = new Intent(getApplicationContext(), AddFundRequest.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                    startActivity(i);
                }

            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        walletRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        walletRecyclerView.setLayoutManager(mLayoutManager);
        walletRecyclerView.setAdapter(adapter);

        // Built here but shown only in onCreate, once a request actually goes out.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(120);

        //Read the stored user credentials
        HashMap<String, String> user = prefManager.getUserDetails();
        // HashMap.get returns null for a missing key, so either credential may be null if no
        // session was stored.
        UserID = user.get("userId");
        Password = user.get("password");
    }

    @Override
    public void onResponseHandler(String response, String requestCode) throws JSONException {
        // Dismissed before parsing so the spinner closes even when the reply is malformed or has
        // an unknown tag.
        hud.dismiss();
        switch (requestCode) {
            case "getBalance":
                try {
                    // The reply is read as a JSON array of result objects, handled in order; with
                    // several successful entries the last one decides the shown balance, and an
                    // empty array leaves the balance unchanged.
                    JSONArray arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // Status "0" means success; any other value, for example "1", ends the
                        // session: stored data is cleared, the server's Error Description is
                        // toasted and login replaces this screen.
                        if (obj.getString("Status").equals("0")) {
                            walletAmt.setText(obj.getString("Balance"));
                        } else {
                            prefManager.clearSession();
                            Toast.makeText(WalletActivity.this, obj.getString("Error Description"), Toast.LENGTH_SHORT).show();
                            Intent loginIntent = new Intent(WalletActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK starts login in a fresh task and clears the
                            // existing back stack, so Back cannot return to the wallet.
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    // A parse error only logs the stack trace; the balance text stays as it was.
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        hud.dismiss();
        // Network errors only close the dialog and log the message; the user sees no notice.
        Log.d("Error Message", message);
    }
}
