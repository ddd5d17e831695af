/*
 * Builds a one-page tab strip holding a FullTalktime page made from the query extras in the
 * Intent, and acts as that page's listener. When a plan is picked, it stores the plan text under
 * EXTRA_PLAN as a RESULT_OK result and closes, so the caller reads it in onActivityResult.
 */
package com.norrora.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norrora.Adapter.ViewPagerAdapter;
import com.norrora.Fragments.FullTalktime;
import com.norrora.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Hosts FullTalktime for the operator, circle, mobile and recharge type in its Intent, and
 * returns the chosen plan to its caller as the result extra EXTRA_PLAN.
 */
public class TariffPlanActivity extends AppCompatActivity implements FullTalktime.OnTariffPlanSelectedListener {

    /**
     * Key shared with MainActivity, which reads the picked plan back under this name.
     */
    public static final String EXTRA_PLAN = "plan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_plan_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Closing through the toolbar sets no result, so the caller sees a cancelled result and
        // shows no plan.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Tariff Plans");

        Intent intent = getIntent();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A missing circle extra becomes 0, matching what MainActivity sends for an empty circle
        // field.
        adapter.addFragment(FullTalktime.newInstance(intent.getStringExtra("operator"), intent.getIntExtra("circle", 0),
                intent.getStringExtra("mobile"), intent.getStringExtra("rctype")), "Full Talktime");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((SmartTabLayout) findViewById(R.id.tabs)).setViewPager(viewPager);
    }

    @Override
    public void onTariffPlanSelected(String message) {
        // The result must be set before finish so that it is delivered to the caller.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PLAN, message));
        finish();
    }
}
