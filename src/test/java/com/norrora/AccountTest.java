/*
 * Drives the account screens that Home's rows 8, 9 and 10 open. Each test signs in through
 * AppTestBase, types into the real input fields and clicks the real buttons, then checks what the
 * screens show against replies from the portal server that AppTestBase starts for each test. The
 * row positions tie these tests to the order of Home's list.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.norrora.Activitys.*;
import com.norrora.Utils.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Fields and values are paired by index, so the values must be at least as many as the fields.
     */
    static void type(Activity screen, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** Logs in through LoginActivity as a user would and waits for Home. */
    static void logsIn(LoginActivity login, String user, String password) throws Exception {
        type(login, new int[]{R.id.input_username, R.id.input_pass}, user, password);
        login.findViewById(R.id.login).performClick();
        // Waits for the login screen to start its next activity, which happens only after the
        // portal replies.
        waitUntil(() -> nextStarted(login) != null);
        // next also asserts that the started activity is MainActivity, which proves that the login
        // succeeded.
        next(login, MainActivity.class);
    }

    @Test
    public void changePasswordRefusesAMismatchThenLogsOutAndTheNewPasswordLogsIn() throws Exception {
        ChangePassword change = next(homeRow(8), ChangePassword.class);
        int[] fields = {R.id.input_oldpassword, R.id.input_newpass, R.id.input_confirmpass};
        // The mismatch is checked without waiting, so the refusal must happen on the screen before
        // any request is sent.
        type(change, fields, PASSWORD, "new456", "new457");
        change.findViewById(R.id.btn_changePass).performClick();
        assertEquals("New Password and Confirm Password not match", snackbarText(change));
        type(change, fields, PASSWORD, "new456", "new456");
        change.findViewById(R.id.btn_changePass).performClick();
        // A successful change opens LoginActivity; the next line checks that the session was
        // cleared along the way.
        waitUntil(() -> nextStarted(change) != null);
        LoginActivity login = next(change, LoginActivity.class);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        // Logging in with the new password proves that the portal stored the change.
        logsIn(login, USER, "new456");
    }

    @Test
    public void changePinShowsTheServersErrorForAWrongOldPinAndItsDescriptionOnSuccess() throws Exception {
        ChangePin change = next(homeRow(9), ChangePin.class);
        int[] fields = {R.id.input_oldpin, R.id.input_newpin, R.id.input_confirmpin};
        type(change, fields, "9999", "5678", "5678");
        change.findViewById(R.id.btn_changePin).performClick();
        // A wrong old PIN is refused by the portal, not locally, so the test waits for the reply
        // before reading the snackbar.
        waitUntil(() -> snackbarText(change) != null);
        assertEquals("Old PIN is incorrect", snackbarText(change));
        type(change, fields, "1234", "5678", "5678");
        change.findViewById(R.id.btn_changePin).performClick();
        // On success the screen finishes itself, and the server's description is shown as a toast.
        waitUntil(change::isFinishing);
        assertEquals("PIN changed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsShowsTheCompanysDetails() throws Exception {
        ContactUs contact = next(homeRow(10), ContactUs.class);
        TextView name = contact.findViewById(R.id.company_name);
        // The company name appearing signals that the reply has been applied, so the other fields
        // can then be read at once.
        waitUntil(() -> name.getText().toString().equals("Demo Retail Services Pvt. Ltd."));
        int[] ids = {R.id.mobile_number, R.id.email_id, R.id.fax_no, R.id.web_address, R.id.address};
        String[] shown = {"9000000000", "support@example.com", "020-24450000", "www.example.com",
                "Office 4, Trade Centre, MG Road,Pune 411001"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) contact.findViewById(ids[i])).getText().toString());
        }
    }
}
