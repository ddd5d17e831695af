/*
 * Robolectric tests of member registration. openForm opens the form from Home row 7, waits for the
 * member type and package lists, picks Retailer and Premium and types valid values into every
 * field. One test sends the form, checks the request body and logs in as the new member. The other
 * breaks each field in turn and checks its error.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.norrora.Activitys.*;
import com.norrora.Controller.AppController;
import com.norrora.Utils.PrefManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberRegistrationTest extends AppTestBase {

    /**
     * FIELDS and VALID are parallel: VALID[i] is typed into FIELDS[i], with password and
     * confirmation equal.
     */
    private static final int[] FIELDS = {R.id.input_first_name, R.id.input_last_name, R.id.input_mobile_number,
            R.id.input_emailId, R.id.input_pass, R.id.input_confirm_pass, R.id.input_trans_pass};
    private static final String[] VALID = {"Asha", "Patil", "9811122233", "asha@example.com", "asha99", "asha99", "7788"};

    private MemberRegistration form;

    /** Opens the form from Home, waits for both lists and picks Retailer and the Premium package. */
    private void openForm() throws Exception {
        form = next(homeRow(7), MemberRegistration.class);
        MaterialSpinner member = form.findViewById(R.id.member_name);
        MaterialSpinner pack = form.findViewById(R.id.package_name);
        waitUntil(() -> member.getItems() != null && pack.getItems() != null);
        assertEquals(Arrays.asList("Select Member Type", "Distributor", "Retailer"), member.getItems());
        assertEquals(Arrays.asList("Select Package", "Standard", "Premium"), pack.getItems());
        // Index 0 of each list is its prompt, so index 2 is Retailer and Premium.
        member.setSelectedIndex(2);
        pack.setSelectedIndex(2);
        AccountTest.type(form, FIELDS, VALID);
    }

    @Test
    public void aValidFormCreatesAMemberWhoCanLogIn() throws Exception {
        openForm();
        List<String> sent = new ArrayList<>();
        // Records each finished request's body, URL-decoded, so the member type sent can be
        // checked after the form closes.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            try {
                sent.add(URLDecoder.decode(new String(request.getBody(), "UTF-8"), "UTF-8"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        form.findViewById(R.id.signup).performClick();
        waitUntil(form::isFinishing);
        // The member type is sent by name inside a JSON value.
        assertTrue(sent.get(0).contains("\"MemberTypeName\":\"Retailer\""));
        assertEquals("Member registered successfully. Member ID MB1002", ShadowToast.getTextOfLatestToast());
        AccountTest.logsIn(open(LoginActivity.class), "9811122233", "asha99");
        // The new member was given Premium, which the session stores as package "2".
        assertEquals("2", new PrefManager(form).getUserDetails().get("packageId"));
    }

    @Test
    public void eachInvalidFieldSetsItsError() throws Exception {
        openForm();
        // Entry i breaks FIELDS[i]; "asha98" breaks only the confirmation, since the password
        // stays "asha99".
        String[] invalid = {"", "", "98111", "asha@", "", "asha98"};
        String[] errors = {"First Name can't be blank", "Last Name can't be blank", "Enter Valid Mobile Number",
                "Enter Valid Email", "Password can't be blank", "Password and Confirm Password can't be match"};
        for (int i = 0; i < invalid.length; i++) {
            EditText field = form.findViewById(FIELDS[i]);
            field.setText(invalid[i]);
            form.findViewById(R.id.signup).performClick();
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // readable message.
            assertEquals(errors[i], String.valueOf(field.getError()));
            // Restores the field so the next click gets past it and reaches the next field's
            // check.
            field.setText(VALID[i]);
        }
        assertFalse(form.isFinishing());
    }
}
