package com.norrora.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norrora.Adapter.WalletItemAdapter;
import com.norrora.R;

/**
 * Home after login: one row per screen, and a tapped row opens the screen at the same index in
 * SCREENS.
 */
public class MainActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Money Transfer", "My Wallet", "Add Money", "Add Fund Request",
            "Fund Request History", "Recharge History", "Transaction History", "Member Registration",
            "Change Password", "Change PIN", "Contact Us"};
    private static final int[] ICONS = {R.mipmap.money_trans, R.mipmap.wallet_white, R.mipmap.wallet_white,
            R.mipmap.add_fund_req, R.mipmap.add_fund_req, R.mipmap.prepaid, R.mipmap.postpaid,
            R.mipmap.data_card, R.mipmap.landline, R.mipmap.data_card_postpaid, R.mipmap.dth};
    private static final Class<?>[] SCREENS = {DMRLogin.class, WalletActivity.class, AddMoneyInWallet.class,
            AddFundRequest.class, AddFundRequestHistory.class, RechargeHistory.class, TransactionHistory.class,
            MemberRegistration.class, ChangePassword.class, ChangePin.class, ContactUs.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.app_name);

        RecyclerView homeList = (RecyclerView) findViewById(R.id.home_list);
        homeList.setLayoutManager(new LinearLayoutManager(this));
        homeList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        homeList.setAdapter(new WalletItemAdapter(TITLES, ICONS, new WalletItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                startActivity(new Intent(MainActivity.this, SCREENS[position]));
            }
        }));
    }
}
