/*
 * Covers the tariff plan flow from the home screen's operator form through paged listing,
 * relisting and picking a plan. It also covers sending an offline request as an SMS once SEND_SMS
 * is granted, two list adapters rendering their rows, and a progress dialog that ignores back.
 * Adapter tests need an activity as their Context, which caller() supplies after signing in. They
 * also need layOut to measure and lay out the views.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norrora.Activitys.MainActivity;
import com.norrora.Activitys.TariffPlanActivity;
import com.norrora.Adapter.DMRSummarryListAdapter;
import com.norrora.Adapter.RaiseDisputeSummaryAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Dialogs.DialogUtils;
import com.norrora.Models.RaiseDisputeSummaryList;
import com.norrora.OfflineRecharge.OfflineModeActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PlansAndOfflineTest extends AppTestBase {

    @Test
    public void homeAsksForTheOperatorListsItsPlansPageByPageAndShowsThePickedPlan() throws Exception {
        MainActivity home = homeRow(11);
        // homeRow(11) leaves the operator form as the latest dialog. Its four fields are filled
        // before the form is submitted.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.input_operator)).setText("OPA");
        ((EditText) form.findViewById(R.id.input_circle)).setText("10");
        ((EditText) form.findViewById(R.id.input_mobile)).setText(USER);
        ((EditText) form.findViewById(R.id.input_rctype)).setText("FTT");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the started TariffPlanActivity can be found.
        shadowOf(Looper.getMainLooper()).idle();
        TariffPlanActivity plans = next(home, TariffPlanActivity.class);
        RecyclerView list = plans.findViewById(R.id.recharge_history_list);
        // The first page must have at least 10 rows before paging is tested.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        // Scrolling to the last row loads the next page. The count goes from 10 to 20, then to 23.
        // The last page has only 3 rows, so the list ends there.
        for (int n : new int[] {20, 23}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> list.getAdapter().getItemCount() == n);
        }
        // Position 22 is the last of the 23 rows. Asking again past it brings the "No More Plans"
        // snackbar, and the count stays at 23.
        list.scrollToPosition(22);
        waitUntil(() -> snackbarText(plans) != null);
        assertEquals("No More Plans", snackbarText(plans));
        assertEquals(23, list.getAdapter().getItemCount());

        // The plans' view made again (the fragment detached and attached) lists page 0 anew.
        Fragment page = plans.getSupportFragmentManager().getFragments().get(0);
        // commitNow runs each transaction at once, so the view is destroyed by the detach and
        // rebuilt by the attach before the list is looked up again.
        plans.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        plans.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView relisted = plans.findViewById(R.id.recharge_history_list);
        // Exactly 10 rows means the rebuilt view starts again from page 0 and does not keep the
        // earlier 23.
        waitUntil(() -> relisted.getAdapter() != null && relisted.getAdapter().getItemCount() == 10);
        // Lets the list lay out so that a view holder exists for position 1.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = relisted.findViewHolderForAdapterPosition(1);
        // The row shows the rupee sign, a space and the amount. Position 1 holds 20.
        assertEquals("\u20b9 20", ((TextView) row.itemView.findViewById(R.id.plan_amount)).getText().toString());
        row.itemView.performClick();
        assertTrue(plans.isFinishing());
        // Robolectric does not deliver results on its own. This passes the plan screen's result
        // code and intent to the home screen's result handler.
        shadowOf(home).receiveResult(plans.getIntent(), shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        // The home screen shows the picked amount, without the rupee sign, as the dialog message.
        assertEquals("20", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void offlineRequestGoesOutAsATextWithTheLongCode() {
        OfflineModeActivity offline = open(OfflineModeActivity.class);
        EditText request = offline.findViewById(R.id.input_offline_request);
        // An empty request is refused with a field error before any permission check.
        offline.findViewById(R.id.btn_send_offline).performClick();
        assertEquals("Enter your request", request.getError());
        request.setText("RC 9876543210 100");
        offline.findViewById(R.id.btn_send_offline).performClick();
        // Without SEND_SMS, nothing is sent and the permission is requested instead.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(Manifest.permission.SEND_SMS,
                shadowOf(offline).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The grant is reported with the request code the activity used, and the pending request
        // is then sent.
        offline.onRequestPermissionsResult(shadowOf(offline).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.SEND_SMS}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The SMS body is the long code, one space, then the request as typed.
        assertSent(AppController.longcode + " RC 9876543210 100");
        request.setText(" BAL ");
        // With the permission now held, the request goes out at once. Its spaces are trimmed, so "
        // BAL " is sent as "BAL".
        offline.findViewById(R.id.btn_send_offline).performClick();
        assertSent(AppController.longcode + " BAL");
    }

    /**
     * Checks the last SMS sent: its destination must be AppController.sendMsg and its body the
     * given text.
     */
    private static void assertSent(String text) {
        assertEquals(AppController.sendMsg, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(text, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    /**
     * Signs in and opens the home screen, which the tests below use as a Context for views,
     * adapters and dialogs.
     */
    private static MainActivity caller() {
        signIn();
        return open(MainActivity.class);
    }

    @Test
    public void dmrSummaryListShowsGroupsAndChildren() {
        MainActivity main = caller();
        ExpandableListView groups = new ExpandableListView(main);
        groups.setAdapter(new DMRSummarryListAdapter(main, Arrays.asList("Transfers"),
                Collections.singletonMap("Transfers", Arrays.asList("Amount 500", "Status Success"))));
        // Expanding group 0 puts three rows on screen after layout: the "Transfers" group at index
        // 0, then its two children at indexes 1 and 2.
        groups.expandGroup(0);
        layOut(groups);
        assertEquals(3, groups.getChildCount());
        assertEquals("Transfers", ((TextView) groups.getChildAt(0)).getText().toString());
        assertEquals("Status Success", ((TextView) groups.getChildAt(2)).getText().toString());
    }

    @Test
    public void raiseDisputeSummaryShowsEachRowsFields() {
        MainActivity main = caller();
        RaiseDisputeSummaryList dispute = new RaiseDisputeSummaryList();
        dispute.setTransID("TX42");
        dispute.setDateTime("01/02/2020");
        dispute.setDisputeRemark("Not credited");
        dispute.setMessage("Under review");
        dispute.setDisputeStatus("Open");
        RecyclerView disputes = new RecyclerView(main);
        disputes.setLayoutManager(new LinearLayoutManager(main));
        disputes.setAdapter(new RaiseDisputeSummaryAdapter(Collections.singletonList(dispute), disputes));
        layOut(disputes);
        assertEquals(1, disputes.getChildCount());
        // ids and texts run in parallel: the view with ids[i] in the only row must show texts[i].
        int[] ids = {R.id.trans_id, R.id.date_time, R.id.txtremark, R.id.txtmessage, R.id.disput_status};
        String[] texts = {"TX42", "01/02/2020", "Not credited", "Under review", "Open"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) disputes.getChildAt(0).findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void progressDialogIsReturnedUnshownAndBackDoesNotCloseIt() {
        // The dialog comes back unshown, so it is shown here before its message and back handling
        // are checked.
        ProgressDialog wait = DialogUtils.progressDialog(caller(), "Please wait");
        assertFalse(wait.isShowing());
        wait.show();
        assertEquals("Please wait", shadowOf(wait).getMessage());
        // Back leaves the dialog showing. Only dismiss() closes it.
        wait.onBackPressed();
        assertTrue(wait.isShowing());
        wait.dismiss();
        assertFalse(wait.isShowing());
    }

    /**
     * A detached view makes no child rows until it is measured and laid out. Here it gets an exact
     * 480 by 800 pixel size.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
