/*
 * Robolectric tests that add, OTP-verify and delete beneficiaries of the seeded remitter through
 * the money-transfer tabs. Each test reaches the tabs with the MoneyTransferTest helpers
 * (moneyTransfer, tabs, row, opens) and follows the screen that the tabs or an add form start. It
 * types the code that server.lastOtp() reports and waits on each asynchronous step with waitUntil.
 * At the end it pauses and resumes the tabs so that they load the beneficiary list again, and it
 * checks the changed list.
 */
package com.norrora;

import static com.norrora.MoneyTransferTest.beneficiaries;
import static com.norrora.MoneyTransferTest.moneyTransfer;
import static com.norrora.MoneyTransferTest.opens;
import static com.norrora.MoneyTransferTest.row;
import static com.norrora.MoneyTransferTest.tabs;
import static com.norrora.MoneyTransferTest.text;
import static com.norrora.MoneyTransferTest.texts;
import static com.norrora.MoneyTransferTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.norrora.Activitys.AddBeneficiaryRegistration;
import com.norrora.Activitys.BeneficiaryDeleteVerify;
import com.norrora.Activitys.RegistrationVerify;
import com.norrora.Activitys.ScrollableTabsActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Beneficiaries of the seeded remitter: add (with account verification), verify by OTP, delete. */
public class BeneficiaryTest extends AppTestBase {

    /**
     * The toast shown after an OTP is sent again; in the list-verify flow it shows as soon as the
     * verify screen opens, with no tap on resend.
     */
    private static final String RESENT = "OTP Resent successfully to your register mobile number";

    @Test
    public void addsAVerifiedAccountWhoseOtpConfirmsIt() throws Exception {
        ActivityController<ScrollableTabsActivity> tabs = tabs(moneyTransfer());
        tabs.get().findViewById(R.id.btnAddBeneficiary).performClick();
        AddBeneficiaryRegistration add = opens(tabs.get(), AddBeneficiaryRegistration.class).get();
        Spinner banks = add.findViewById(R.id.bank_name);
        // The bank list fills asynchronously, so the adapter is null until it arrives.
        waitUntil(() -> banks.getAdapter() != null);
        assertEquals("Metro Finance Bank", banks.getAdapter().getItem(3));
        banks.setSelection(3);
        // Runs the queued selection callback so the IFSC field is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MFBK0000001", text(add, R.id.input_beneficiary_ifsc));

        ((EditText) add.findViewById(R.id.input_beneficiary_account)).setText("345678901234");
        // Verifying the account first shows a terms dialog; only its OK runs the lookup that fills
        // in the account holder's name.
        add.findViewById(R.id.ifsc_verifie).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadData().data.contains("account holder's name"));
        terms.findViewById(R.id.btnOk).performClick();
        waitUntil(() -> text(add, R.id.input_beneficiary_name).equals("Meera Nair"));
        ((EditText) add.findViewById(R.id.input_mobile_number)).setText("9811122233");
        add.findViewById(R.id.btnAddBeneficiaryReg).performClick();

        RegistrationVerify verify = opens(add, RegistrationVerify.class).get();
        // Keeps the OTP sent on opening, so that after the resend it can be shown to be rejected.
        String first = server.lastOtp();
        verify.findViewById(R.id.resendOtp).performClick();
        waitUntil(() -> RESENT.equals(toast()));
        EditText otp = verify.findViewById(R.id.input_otp);
        otp.setText(first);
        verify.findViewById(R.id.signup).performClick();
        waitUntil(() -> "Invalid OTP".equals(toast()));
        // A rejected OTP leaves the screen open for another try.
        assertFalse(verify.isFinishing());
        otp.setText(server.lastOtp());
        verify.findViewById(R.id.signup).performClick();
        waitUntil(verify::isFinishing);

        // Resuming makes the tabs reload the list: two seeded beneficiaries plus the new one at
        // group index 2, with its status in child 5.
        tabs.pause().resume();
        waitUntil(() -> beneficiaries(tabs.get()).getGroupCount() == 3);
        assertEquals("Meera Nair", beneficiaries(tabs.get()).getGroup(2));
        assertEquals("Verified", beneficiaries(tabs.get()).getChild(2, 5));
    }

    @Test
    public void verifiesAListedUnverifiedBeneficiaryByOtp() throws Exception {
        ActivityController<ScrollableTabsActivity> tabs = tabs(moneyTransfer());
        View last = row(tabs.get(), 1, 5);
        assertEquals("Beneficiary not verified;Verify;", texts(last));
        // Captures row `last` before another row is bound, so the click must still act for group 1
        // and not for the row the adapter bound most recently.
        row(tabs.get(), 0, 0); // another group's row bound after it
        last.findViewById(R.id.btnVerify).performClick();
        RegistrationVerify verify = opens(tabs.get(), RegistrationVerify.class).get();
        waitUntil(() -> RESENT.equals(toast()));
        EditText otp = verify.findViewById(R.id.input_otp);
        // A blank OTP only sets the field error and sends no request.
        verify.findViewById(R.id.signup).performClick();
        assertEquals("Six Digit OTP can't be blank", otp.getError());
        otp.setText(server.lastOtp());
        verify.findViewById(R.id.signup).performClick();
        waitUntil(verify::isFinishing);

        tabs.pause().resume();
        // Child 5 of group 1 turns from "Verify" to "Verified" after the reload.
        waitUntil(() -> "Verified".equals(beneficiaries(tabs.get()).getChild(1, 5)));
    }

    @Test
    public void deletesABeneficiaryAfterConfirmationAndOtp() throws Exception {
        ActivityController<ScrollableTabsActivity> tabs = tabs(moneyTransfer());
        View first = row(tabs.get(), 0, 0);
        row(tabs.get(), 1, 5); // another group's row bound after it
        // The delete button asks for confirmation first; only the positive answer starts the OTP
        // screen.
        first.findViewById(R.id.addbutton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BeneficiaryDeleteVerify delete = opens(tabs.get(), BeneficiaryDeleteVerify.class).get();
        EditText otp = delete.findViewById(R.id.input_otp);
        // Seven digits, which the server refuses with "Invalid OTP".
        otp.setText("1234567");
        delete.findViewById(R.id.signup).performClick();
        waitUntil(() -> "Invalid OTP".equals(toast()));
        otp.setText(server.lastOtp());
        delete.findViewById(R.id.signup).performClick();
        waitUntil(delete::isFinishing);

        tabs.pause().resume();
        // Of the two seeded beneficiaries, deleting group 0 (Anita Sharma) leaves only Vikram
        // Singh.
        waitUntil(() -> beneficiaries(tabs.get()).getGroupCount() == 1);
        assertEquals("Vikram Singh", beneficiaries(tabs.get()).getGroup(0));
    }
}
