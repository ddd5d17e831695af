/*
 * Keeps the calling activity, an amount and a transaction id, and sendAtom starts PaymentActivity
 * with them as the "amount" and "txnid" extras. The outcome comes back to that activity's
 * onActivityResult under ATOM_REQUEST_CODE.
 */
package com.norrora.PaymentGateway;

import android.app.Activity;
import android.content.Intent;

import com.atom.payment.PaymentActivity;

/**
 * Hands a wallet top-up, for the server's NetAmount and TransactionID, to the Atom payment page.
 */
public class WalletPaymentGateway {

    /**
     * The caller's onActivityResult must look for this code; any other request in the same
     * activity that also uses 1 could not be told apart from the payment's result.
     */
    public static final int ATOM_REQUEST_CODE = 1;

    private final Activity activity;
    private final String amount;
    private final String transactionId;

    public WalletPaymentGateway(Activity activity, String amount, String transactionId) {
        this.activity = activity;
        this.amount = amount;
        this.transactionId = transactionId;
    }

    public void sendAtom() {
        Intent intent = new Intent(activity, PaymentActivity.class);
        // The amount travels as the exact string given to the constructor, with no formatting or
        // checking here.
        intent.putExtra("amount", amount);
        intent.putExtra("txnid", transactionId);
        activity.startActivityForResult(intent, ATOM_REQUEST_CODE);
    }
}
