/*
 * Tests the wallet screens reached from home. The wallet screen shows the balance from the server,
 * and its first row opens AddFundRequest. A stale stored password makes the wallet clear the
 * session but keep the company logo and return to login. Adding money formats the amount, builds a
 * transaction id starting "TU" and starts PaymentActivity. That activity finishes at once with
 * RESULT_CANCELED and status "unpaid".
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.atom.payment.PaymentActivity;
import com.norrora.Activitys.*;
import com.norrora.Utils.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

    @Test
    public void walletShowsTheBalanceAndItsRowOpensAddFundRequest() throws Exception {
        WalletActivity wallet = next(homeRow(1), WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.wallet_balance);
        // The balance is filled from a reply that comes later, so the test waits for the
        // two-decimal text.
        waitUntil(() -> balance.getText().toString().equals("10000.00"));
        click(wallet.findViewById(R.id.wallet_list_item), 0);
        assertEquals(AddFundRequest.class.getName(), nextStarted(wallet).getComponent().getClassName());
    }

    @Test
    public void aRefusedSessionIsClearedKeepingTheCompanyLogoAndGoesBackToLogin() throws Exception {
        signIn();
        SplashScreen splash = open(SplashScreen.class);
        // Home is reached through the splash with a stored session, as in a real start, before the
        // stored password is changed.
        waitUntil(() -> nextStarted(splash) != null);
        MainActivity home = next(splash, MainActivity.class);
        // the password was changed elsewhere since this session was stored
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
                .putString("password", "stale").commit();
        // Row 1 of the home list opens WalletActivity.
        click(home.findViewById(R.id.home_list), 1);
        WalletActivity wallet = next(home, WalletActivity.class);
        waitUntil(() -> nextStarted(wallet) != null);
        next(wallet, LoginActivity.class);
        assertEquals("Invalid UserID or Password", ShadowToast.getTextOfLatestToast());
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // After the refusal, the session flag is off and the user id is gone, but the company logo
        // from the splash is still stored.
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getUserDetails().get("userId"));
        assertEquals("images/logo.png", prefs.getKeyComLogo());
    }

    @Test
    public void addMoneySendsTheAmountAndTheGatewayAnswersUnpaid() throws Exception {
        AddMoneyInWallet add = next(homeRow(2), AddMoneyInWallet.class);
        EditText amount = add.findViewById(R.id.input_amount);
        // Pressing with no amount sets an error on the field and starts nothing.
        add.findViewById(R.id.addMoneyInWallet).performClick();
        assertEquals("Enter Amount", amount.getError().toString());
        amount.setText("250");
        add.findViewById(R.id.addMoneyInWallet).performClick();
        waitUntil(() -> nextStarted(add) != null);
        Intent request = nextStarted(add);
        // An amount of 250 is sent with two decimals, as "250.00".
        assertEquals("250.00", request.getStringExtra("amount"));
        assertTrue(request.getStringExtra("txnid").startsWith("TU"));
        PaymentActivity gateway = next(add, PaymentActivity.class);
        // PaymentActivity answers by finishing with RESULT_CANCELED and status "unpaid" in its
        // result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
        assertEquals("unpaid", shadowOf(gateway).getResultIntent().getStringExtra("status"));
    }
}
