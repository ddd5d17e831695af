/*
 * Shows the home menu as a list and routes each tap to a screen by its position in SCREENS, with
 * TITLES and ICONS supplying that row's label and icon. The Tariff Plans row instead opens a query
 * dialog. The dialog's fields go as Intent extras to TariffPlanActivity, which is started for a
 * result under REQUEST_PLAN. A RESULT_OK reply brings back the picked plan, which is then shown in
 * a second dialog.
 */
package com.norrora.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrora.Adapter.WalletItemAdapter;
import com.norrora.R;

/**
 * Home after login: one row per screen, and a tapped row opens the screen at the same index in
 * SCREENS. Tariff Plans first asks for the operator, circle, mobile and recharge type.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Row labels. Each of the three arrays holds 12 entries, and a row is added or removed by
     * editing all three at the same index; otherwise a tap opens the wrong screen.
     */
    private static final String[] TITLES = {"Money Transfer", "My Wallet", "Add Money", "Add Fund Request",
            "Fund Request History", "Recharge History", "Transaction History", "Member Registration",
            "Change Password", "Change PIN", "Contact Us", "Tariff Plans"};
    private static final int[] ICONS = {R.mipmap.money_trans, R.mipmap.wallet_white, R.mipmap.wallet_white,
            R.mipmap.add_fund_req, R.mipmap.add_fund_req, R.mipmap.prepaid, R.mipmap.postpaid,
            R.mipmap.data_card, R.mipmap.landline, R.mipmap.data_card_postpaid, R.mipmap.dth, R.mipmap.prepaid};
    /**
     * Target screens by row. The click handler compares the entry itself with
     * TariffPlanActivity.class, so that row is recognised by its class, not by its index.
     */
    private static final Class<?>[] SCREENS = {DMRLogin.class, WalletActivity.class, AddMoneyInWallet.class,
            AddFundRequest.class, AddFundRequestHistory.class, RechargeHistory.class, TransactionHistory.class,
            MemberRegistration.class, ChangePassword.class, ChangePin.class, ContactUs.class, TariffPlanActivity.class};
    /**
     * Request code that onActivityResult matches to tell the plan result apart from any other
     * result.
     */
    private static final int REQUEST_PLAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The framework title is hidden so only the custom toolbar_title view shows the app name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.app_name);

        RecyclerView homeList = (RecyclerView) findViewById(R.id.home_list);
        homeList.setLayoutManager(new LinearLayoutManager(this));
        homeList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        homeList.setAdapter(new WalletItemAdapter(TITLES, ICONS, new WalletItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Tariff Plans needs input first, so it is the one row that does not open its
                // screen straight away.
                if (SCREENS[position] == TariffPlanActivity.class) {
                    askForPlans();
                } else {
                    startActivity(new Intent(MainActivity.this, SCREENS[position]));
                }
            }
        }));
    }

    /** Takes what FullTalktime needs and opens the plans for them; the picked plan comes back. */
    private void askForPlans() {
        final View form = getLayoutInflater().inflate(R.layout.tariff_plan_query, null);
        new AlertDialog.Builder(this).setTitle("Tariff Plans").setView(form)
                .setPositiveButton("Show Plans", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The circle is read apart from the other fields so it can be turned into
                        // an int: "22" is sent as 22, and an empty field is sent as 0. That is the
                        // same default TariffPlanActivity uses when the extra is missing.
                        String circle = text(form, R.id.input_circle);
                        startActivityForResult(new Intent(MainActivity.this, TariffPlanActivity.class)
                                .putExtra("operator", text(form, R.id.input_operator))
                                .putExtra("circle", circle.isEmpty() ? 0 : Integer.parseInt(circle))
                                .putExtra("mobile", text(form, R.id.input_mobile))
                                .putExtra("rctype", text(form, R.id.input_rctype)), REQUEST_PLAN);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Reads one field of the form with surrounding spaces trimmed, so " 9876 " is sent as "9876"
     * and a blank field as an empty string.
     */
    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished plan pick is shown; backing out of the plans screen gives a result other
        // than RESULT_OK and leaves the menu as it was.
        if (requestCode == REQUEST_PLAN && resultCode == RESULT_OK) {
            new AlertDialog.Builder(this).setTitle("Selected Plan")
                    .setMessage(data.getStringExtra(TariffPlanActivity.EXTRA_PLAN))
                    .setPositiveButton("OK", null).show();
        }
    }
}
