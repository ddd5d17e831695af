/*
 * Robolectric tests of the transfer form under the seeded remitter's verified beneficiary. They
 * ask for the surcharge, send transfers and check the refusals. tap fills and clicks the form in
 * child 5 of group 0, and transfer also confirms the dialog. The surcharge slabs come from
 * MoneyTransferTest's table: a flat 10 for Rs 10–1000 and 1 percent for Rs 1001–5000.
 */
package com.norrora;

import static com.norrora.MoneyTransferTest.REMITTER;
import static com.norrora.MoneyTransferTest.balance;
import static com.norrora.MoneyTransferTest.item;
import static com.norrora.MoneyTransferTest.moneyTransfer;
import static com.norrora.MoneyTransferTest.row;
import static com.norrora.MoneyTransferTest.tabs;
import static com.norrora.MoneyTransferTest.text;
import static com.norrora.MoneyTransferTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norrora.Activitys.DMRLogin;
import com.norrora.Activitys.ScrollableTabsActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The transfer form of the seeded remitter's verified beneficiary (Anita Sharma): surcharge and fund transfer. */
public class FundTransferTest extends AppTestBase {

    /**
     * Shown as a field error when the amount is blank, and as a toast when the amount is outside
     * 10–5000.
     */
    private static final String RANGE = "Enter Amount Range between Rs 10 to Rs 5000";

    /** Fills the form of the expanded verified beneficiary and taps `button`; returns the form. */
    private static View tap(ScrollableTabsActivity tabs, String amount, String password, int button) {
        // Expanding group 0 each time gives a freshly built form row, so no text is carried over
        // from an earlier tap.
        View form = row(tabs, 0, 5);
        ((EditText) form.findViewById(R.id.inputAmt)).setText(amount);
        ((EditText) form.findViewById(R.id.input_transPass)).setText(password);
        form.findViewById(button).performClick();
        return form;
    }

    private static void transfer(ScrollableTabsActivity tabs, String amount, String password) {
        tap(tabs, amount, password, R.id.btnTransferFund);
        // A transfer needs a confirmation; only its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void surchargeIsTheFlatOrPercentSlabOfTheAmount() throws Exception {
        ScrollableTabsActivity tabs = tabs(moneyTransfer()).get();
        tap(tabs, "", "", R.id.btn_getsurcharge);
        assertEquals("Please Enter Amount", toast());
        tap(tabs, "500", "", R.id.btn_getsurcharge);
        // 500 falls in the flat slab (10–1000), so the surcharge is 10.
        waitUntil(() -> "Surcharge Amount: 10.00".equals(toast()));
        tap(tabs, "2000", "", R.id.btn_getsurcharge);
        // 2000 falls in the percent slab: 1 percent of 2000 is 20.
        waitUntil(() -> "Surcharge Amount: 20.00".equals(toast()));
    }

    @Test
    public void transferDebitsTheWalletUsesTheLimitAndIsListed() throws Exception {
        DMRLogin dmr = moneyTransfer();
        transfer(tabs(dmr).get(), "10", "4321");
        waitUntil(() -> "Transaction Successful".equals(toast()));

        // A new lookup on the same screen opens fresh tabs that show the figures after the
        // transfer.
        ScrollableTabsActivity tabs = tabs(dmr).get();
        // 10000 − (10 amount + 10 flat surcharge) = 9980.
        waitUntil(() -> "\u20b9 9980.00".equals(balance(tabs)));
        assertEquals("10", text(tabs, R.id.consumed_limit));
        // Only the net amount counts against the limit: 25000 − 10 = 24990.
        assertEquals("24990", text(tabs, R.id.remaining_limit));
        RecyclerView transfers = tabs.findViewById(R.id.recharge_history_list);
        waitUntil(() -> transfers.getAdapter() != null);
        assertEquals(1, transfers.getAdapter().getItemCount());
        assertTrue(item(transfers, 0).startsWith(" Status: SUCCESS  ;Total Amount;20.00;Surcharge;10.00;Net Amount;10.00;"));
    }

    @Test
    public void outOfRangeWrongPasswordAndOverTheLimitAreRefused() throws Exception {
        // The seed's second remitter has used 20001 of its 25000 this month.
        ScrollableTabsActivity tabs = tabs(moneyTransfer(), "9123456780").get();
        // A blank amount or password is caught on the form as a field error before any dialog.
        assertEquals(RANGE, ((EditText) tap(tabs, "", "4321", R.id.btnTransferFund).findViewById(R.id.inputAmt)).getError());
        assertEquals("Enter Valid Transaction Password",
                ((EditText) tap(tabs, "10", "", R.id.btnTransferFund).findViewById(R.id.input_transPass)).getError());
        // 9 and 5001 fall just outside 10–5000, so each is refused by toast without a confirmation
        // dialog.
        for (String amount : new String[] {"9", "5001"}) {
            tap(tabs, amount, "4321", R.id.btnTransferFund);
            assertEquals(RANGE, toast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A wrong password passes the form checks and is refused by the server.
        transfer(tabs, "10", "1111");
        waitUntil(() -> "Invalid transaction password".equals(toast()));
        transfer(tabs, "5000", "4321");
        // 25000 − 20001 leaves 4999, so a 5000 transfer exceeds it.
        waitUntil(() -> "Remitter limit exceeded: Rs 4999 remaining this month".equals(toast()));
    }
}
