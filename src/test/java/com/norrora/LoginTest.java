/*
 * Robolectric tests of the login screen: a successful sign-in and what it stores in PrefManager, a
 * rejected password, and field validation. They also cover the forgot-password dialog and the exit
 * confirmation on back. submit opens a new LoginActivity for each attempt, fills both fields and
 * clicks login, leaving the screen in `login` for the checks that follow.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.norrora.Activitys.LoginActivity;
import com.norrora.Activitys.MainActivity;
import com.norrora.Utils.PrefManager;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class LoginTest extends AppTestBase {

    /**
     * The last screen opened, kept so checks made after submit or open can reach it.
     */
    private LoginActivity login;

    private void submit(String user, String password) {
        login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_pass)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void seededAccountLogsInStoresTheSessionAndOpensHome() throws Exception {
        submit(USER, PASSWORD);
        waitUntil(() -> nextStarted(login) != null);
        // The only screen a successful login starts is Home.
        next(login, MainActivity.class);
        PrefManager session = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals(USER, session.getUserDetails().get("userId"));
        // The seeded account's session stores package "1".
        assertEquals("1", session.getUserDetails().get("packageId"));
        // The address sent is one of this machine's own (loopback when it has no other).
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(session.getUserDetails().get("ipAddress"))));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        submit(USER, "wrong");
        waitUntil(() -> snackbarText(login) != null);
        assertTrue(snackbarText(login).toLowerCase().contains("password"));
        // A refused login starts no screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void blankOrInvalidFieldsSetTheirErrorsAndSendNothing() {
        submit("", PASSWORD);
        assertEquals("Register Mobile can't be blank", ((EditText) login.findViewById(R.id.input_username)).getError());
        // A mobile with a letter gets the same message as a blank one.
        submit("98x76", PASSWORD);
        assertEquals("Register Mobile can't be blank", ((EditText) login.findViewById(R.id.input_username)).getError());
        submit(USER, "");
        assertEquals("Password can't be blank", ((EditText) login.findViewById(R.id.input_pass)).getError());
    }

    @Test
    public void forgotPasswordSendsTheMobileAndShowsTheServersMessage() throws Exception {
        login = open(LoginActivity.class);
        login.findViewById(R.id.forgot_pass).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText mobile = dialog.findViewById(R.id.alert_mobile);
        mobile.setText("12ab");
        dialog.findViewById(R.id.btn_send).performClick();
        // An invalid mobile stops in the dialog with a field error and sends nothing.
        assertEquals("Enter a Valid Mobile number", mobile.getError());
        mobile.setText(USER);
        dialog.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> snackbarText(login) != null);
        assertFalse(snackbarText(login).isEmpty());
        // A valid mobile is sent; the server's message shows as a snackbar and the dialog is
        // dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        login = open(LoginActivity.class);
        login.onBackPressed();
        // Back only asks; the screen finishes after the dialog's confirm button.
        assertFalse(login.isFinishing());
        SweetAlertDialog ask = (SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(login.isFinishing());
    }
}
