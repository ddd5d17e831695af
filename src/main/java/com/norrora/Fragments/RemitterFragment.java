/*
 * Finds the nine remitter views when the view is created and fills them in onResume, which comes
 * after onCreateView in the fragment lifecycle, so the fields are set by then.
 */
package com.norrora.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrora.Controller.AppController;
import com.norrora.Models.Remitter;
import com.norrora.R;

/**
 * The first tab of ScrollableTabsActivity: the remitter kept in AppController.dataObj, shown
 * again on every resume so that limits refreshed by another tab appear.
 */
public class RemitterFragment extends Fragment {

    /**
     * Set in onCreateView and read on each resume.
     */
    private TextView txtName, txtMobile, txtAddress, txtPincode, txtCity, txtState, txtKyc, txtConsumed, txtRemaining;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remitter, container, false);
        txtName = (TextView) view.findViewById(R.id.remitter_name);
        txtMobile = (TextView) view.findViewById(R.id.remitter_mobile);
        txtAddress = (TextView) view.findViewById(R.id.remitter_address);
        txtPincode = (TextView) view.findViewById(R.id.remitter_pincode);
        txtCity = (TextView) view.findViewById(R.id.remitter_city);
        txtState = (TextView) view.findViewById(R.id.remitter_state);
        txtKyc = (TextView) view.findViewById(R.id.remitter_kyc);
        txtConsumed = (TextView) view.findViewById(R.id.consumed_limit);
        txtRemaining = (TextView) view.findViewById(R.id.remaining_limit);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the shared remitter each time rather than caching it, so a new object placed there
        // is picked up on the next resume.
        Remitter remitter = AppController.dataObj.getRemitter();
        txtName.setText(remitter.getName());
        txtMobile.setText(remitter.getMobile());
        txtAddress.setText(remitter.getAddress());
        txtPincode.setText(remitter.getPincode());
        txtCity.setText(remitter.getCity());
        txtState.setText(remitter.getState());
        txtKyc.setText(remitter.getKycstatus());
        // The limits are ints, so they are turned into text first; setText with an int would be
        // taken as a string resource id. A limit of 500 shows as "500".
        txtConsumed.setText(String.valueOf(remitter.getConsumedlimit()));
        txtRemaining.setText(String.valueOf(remitter.getRemaininglimit()));
    }
}
