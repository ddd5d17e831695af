/*
 * Hosts three tabbed fragments for remitter details, beneficiaries and transactions, and shows the
 * account balance as a menu title. bindView, called from onCreate, wires the pager, tabs, toolbar
 * title and HUD, and loads the credentials so they are ready before onResume. Every resume posts a
 * GetBalance request to AppController.domainName, and onResponseHandler reads the JSON array reply
 * and caches the balance in balanceAmt. Because the reply and menu creation can come in either
 * order, onCreateOptionsMenu and the response handler each apply the cached value once the other
 * side is ready.
 */
package com.norrora.Activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Adapter.ViewPagerAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Fragments.BeneficiaryFragment;
import com.norrora.Fragments.DMRTransactionSummarryFragment;
import com.norrora.Fragments.RemitterFragment;
import com.norrora.R;
import com.norrora.Utils.BaseActivity;
import com.norrora.Utils.PrefManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollableTabsActivity extends BaseActivity {
    /**
     * balanceAmt caches the last balance taken from a Status "0" entry, so a menu created later
     * can still show it.
     */
    private String UserID, Password, balanceAmt;
    private KProgressHUD hud;
    /**
     * Kept from onCreateOptionsMenu; it is null until the menu exists, which the response handler
     * checks before updating.
     */
    private Menu menu;
    private Toolbar toolbar;
    private TextView titleView;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_plan_layout);
        bindView();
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

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView) findViewById(R.id.toolbar_title);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        PrefManager prefManager = new PrefManager(getApplicationContext());

        titleView.setText("Remitter Detail");

        // A limit of 3 pages on each side keeps all three fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        tabLayout.setViewPager(viewPager);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);

        hud.setProgress(120);

        // Title positions follow the fragment order in setupViewPager: 0 for remitter, 1 for
        // beneficiary and 2 for transaction.
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                switch (position) {
                    case 0 :
                        titleView.setText("Remitter Detail");
                        break;

                    case 1 :
                        titleView.setText("Beneficiary List");
                        break;

                    case 2 :
                        titleView.setText("DMR Transaction");
                        break;
                }
            }
        });

        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RemitterFragment(), "Remitter");
        adapter.addFragment(new BeneficiaryFragment(), "Beneficiary");
        adapter.addFragment(new DMRTransactionSummarryFragment(), "Transaction");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        if (balanceAmt != null) {
            updateMenuTitles(balanceAmt);
        }
        return true;
    }

    private void updateMenuTitles(String amount) {
        MenuItem balanceMenuItem = menu.findItem(R.id.action_balance);
        balanceMenuItem.setTitle("\u20b9 " + amount);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the balance is
        // refreshed whenever the screen returns to the front.
        try {
            JSONObject balanceParam = new JSONObject();
            balanceParam.put("MethodName", "GetBalance");
            balanceParam.put("UserID", UserID);
            balanceParam.put("Password", Password);

            HashMap<String, String> params = new HashMap<>();
            params.put("Request", balanceParam.toString());

            hud.show();
            execute(Request.Method.POST, AppController.domainName, params, "getBalance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestCode) throws JSONException {
        hud.dismiss();
        switch (requestCode) {
            case "getBalance":
                JSONArray arr = null;
                try {
                    arr = new JSONArray(response);
                    // Each entry whose Status is "0" sets the balance, so with several such
                    // entries the last one wins; entries with any other status are ignored.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            balanceAmt = obj.getString("Balance");
                            // The reply can come before the menu is made; onCreateOptionsMenu shows it then.
                            if (menu != null) {
                                updateMenuTitles(balanceAmt);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and any balance already shown stays in the
                    // menu.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String message) {
        // Failures are only logged; the HUD is hidden and any earlier balance stays in the menu.
        hud.dismiss();
        Log.e("Volley error", message);
    }
}
