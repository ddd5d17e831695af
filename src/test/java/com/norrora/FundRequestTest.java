/*
 * Fills the fund-request form one missing choice at a time, sends it and then finds the request at
 * the top of the fund request history. Home row 3 opens the form and row 4 opens the history. The
 * history row's six fields are checked against what was entered.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.norrora.Activitys.AddFundRequest;
import com.norrora.Activitys.AddFundRequestHistory;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

public class FundRequestTest extends AppTestBase {

    @Test
    public void banksModeAmountAndChequeDateMakeAPendingRequestInTheHistory() throws Exception {
        AddFundRequest form = fromHome(3, AddFundRequest.class);
        MaterialSpinner from = form.findViewById(R.id.formBank), to = form.findViewById(R.id.toBank),
                mode = form.findViewById(R.id.payMode);
        // The from-bank list is filled asynchronously and must hold 5 entries before any pick.
        waitUntil(() -> from.getItems() != null && from.getItems().size() == 5);
        // Each missing choice in turn, then its pick: Coastal Cooperative Bank, Metro Finance Bank, Cheque.
        String[] missing = {"Select From Bank Name", "Select To Bank Name", "Select Payment Mode"};
        MaterialSpinner[] spinners = {from, to, mode};
        // Each click names only the first choice still missing, so filling them in order walks
        // through all three messages.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.add_fund).performClick();
            assertEquals(missing[i], snackbarText(form));
            spinners[i].setSelectedIndex(new int[]{2, 3, 2}[i]);
        }
        ((EditText) form.findViewById(R.id.input_amount)).setText("1500");
        ((EditText) form.findViewById(R.id.input_chequq_ddNo)).setText("778899");
        EditText chequeDate = form.findViewById(R.id.input_chequeDate);
        chequeDate.performClick();
        // The date picker is added as a fragment transaction, so it has to run before the tag
        // lookup can find it.
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("datepicker");
        assertTrue(picker.getDialog().isShowing());
        // The month is zero-based here: (2024, 2, 5) is 5 March, shown day first without padding
        // as "5/3/2024".
        form.onDateSet(picker, 2024, 2, 5);
        assertEquals("5/3/2024", chequeDate.getText().toString());
        form.findViewById(R.id.add_fund).performClick();
        waitUntil(form::isFinishing);

        AddFundRequestHistory history = fromHome(4, AddFundRequestHistory.class);
        // Two rows: the seeded request plus this one, which is listed first at position 0.
        waitUntil(() -> HistoryTest.rows(history) == 2);
        RecyclerView list = history.findViewById(R.id.recharge_history_list);
        // Lays the list out so that holders exist for its visible positions.
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The history shows the amount with two decimals and the status of a new request as
        // pending.
        String[] shown = {"Coastal Cooperative Bank 'TO' Metro Finance Bank", "1500.00", "Fund Request Pending", "Cheque", "778899", "5/3/2024"};
        int[] ids = {R.id.bank_name, R.id.amount, R.id.fund_req_status, R.id.paymentMode, R.id.cheque_dd_no, R.id.cheque_date};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }
}
