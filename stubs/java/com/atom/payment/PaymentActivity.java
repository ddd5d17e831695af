// Stand-in for the Atom payment gateway's PaymentActivity (com.atom.payment). It holds only what
// this app uses and never reports a payment as made: it answers every request at once with
// RESULT_CANCELED and status "unpaid", echoing the request's "amount" and "txnid".
package com.atom.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        result.putExtra("status", "unpaid");
        result.putExtra("amount", request.getStringExtra("amount"));
        result.putExtra("txnid", request.getStringExtra("txnid"));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
