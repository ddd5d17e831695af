/*
 * Robolectric tests of money transfer: the remitter lookup screen, registration of an unknown
 * remitter and the tabs of a known one. Their static helpers are shared with the beneficiary and
 * transfer tests. moneyTransfer reaches the lookup screen, submit and tabs look a mobile up and
 * build the tabs it starts, and row, item and texts read list rows as the adapters bind them.
 * Contacts stands in for the contacts provider when a number is picked from a contact.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norrora.Activitys.DMRLogin;
import com.norrora.Activitys.MainActivity;
import com.norrora.Activitys.RemitterRegistration;
import com.norrora.Activitys.ScrollableTabsActivity;
import com.norrora.Controller.AppController;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Money transfer: the remitter lookup (DMRLogin), remitter registration and the remitter tabs. */
public class MoneyTransferTest extends AppTestBase {

    /**
     * The mobile of the seeded remitter, Suresh Patil.
     */
    static final String REMITTER = "9123456789";

    /** Signs in, taps Home's "Money Transfer" row and builds the screen it starts. */
    static DMRLogin moneyTransfer() throws Exception {
        // Money Transfer is row 0 of Home.
        return fromHome(0, DMRLogin.class);
    }

    /** Waits until `from` starts a screen, checks it is `type` and builds it, keeping its controller. */
    static <T extends Activity> ActivityController<T> opens(Activity from, Class<T> type) throws Exception {
        waitUntil(() -> nextStarted(from) != null);
        // Taking the intent removes it, so a later wait on the same screen sees only a newer
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent so the new screen gets its extras; setup runs it up to
        // resumed.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void submit(DMRLogin dmr, String mobile) {
        ((EditText) dmr.findViewById(R.id.input_remitter_mobile)).setText(mobile);
        dmr.findViewById(R.id.btn_submit).performClick();
    }

    /** The seeded remitter's tabs, looked up on `dmr`, once the beneficiary list has loaded. */
    static ActivityController<ScrollableTabsActivity> tabs(DMRLogin dmr) throws Exception {
        return tabs(dmr, REMITTER);
    }

    static ActivityController<ScrollableTabsActivity> tabs(DMRLogin dmr, String mobile) throws Exception {
        submit(dmr, mobile);
        ActivityController<ScrollableTabsActivity> tabs = opens(dmr, ScrollableTabsActivity.class);
        // The tabs set the beneficiary adapter only after their list loads, so the wait ends once
        // it is set.
        waitUntil(() -> beneficiaries(tabs.get()) != null);
        return tabs;
    }

    static ExpandableListAdapter beneficiaries(Activity tabs) {
        // Null until the tabs have loaded their beneficiaries.
        return ((ExpandableListView) tabs.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
    }

    /** Expands group `g` of the beneficiary list and returns child `c`'s row as the list builds it. */
    static View row(Activity tabs, int g, int c) {
        ExpandableListView list = tabs.findViewById(R.id.expandableListView1);
        // Expanding the group first makes its children part of the list, as for a user's tap.
        list.expandGroup(g);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // The last-child flag is true for the group's last child, as the list would pass it; no
        // recycled view is given, so the row is built fresh.
        return a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row `i` of a RecyclerView as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static String item(RecyclerView list, int i) {
        // Creates and binds a holder directly, without layout, so any position can be read, e.g.
        // the header row at 0.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return texts(holder.itemView);
    }

    /** The texts of the shown TextViews in `v`, each followed by ";". */
    static String texts(View v) {
        // A hidden view adds nothing, and neither does anything inside it.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Depth-first, parent before children, so a row reads e.g. "Beneficiary not
        // verified;Verify;".
        String s = v instanceof TextView ? ((TextView) v).getText() + ";" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    static String balance(Activity tabs) {
        // The balance is the title of an options menu item, e.g. "₹ 10000.00".
        return shadowOf(tabs).getOptionsMenu().findItem(R.id.action_balance).getTitle().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTermsAndSurchargesAndAPickedContactOrATypedMobileOpensThatRemittersTabs() throws Exception {
        DMRLogin dmr = moneyTransfer();
        RecyclerView table = dmr.findViewById(R.id.surcharge_list);
        waitUntil(() -> table.getAdapter() != null);
        // A header row plus one row for each of the two surcharge slabs.
        assertEquals(3, table.getAdapter().getItemCount());
        assertTrue(shadowOf((WebView) dmr.findViewById(R.id.webView)).getLastLoadData().data.contains("Rs 25000 a month"));
        assertEquals("S.No.;Flat;Start Value;End Value;Surcharge;", item(table, 0));
        assertEquals("1;Yes;10;1000;10;", item(table, 1));
        assertEquals("2;No;1001;5000;1;", item(table, 2));
        waitUntil(() -> table.getChildCount() == 3);
        // Once the table's three rows are laid out, the terms view has a real height.
        assertTrue(dmr.findViewById(R.id.webView).getMeasuredHeight() > 100);

        EditText mobile = dmr.findViewById(R.id.input_remitter_mobile);
        // A touch released at the field's right edge opens the contact picker.
        mobile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mobile.getWidth() - 1, 1, 0));
        Intent pick = shadowOf(dmr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Registers Contacts under the contacts authority, so the screen's lookup of the picked
        // contact reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(dmr).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        // Contact 5's "+91 91234-56789" comes out as the ten digits of REMITTER, without the
        // country code, space and dash.
        assertEquals(REMITTER, mobile.getText().toString());

        dmr.findViewById(R.id.btn_submit).performClick();
        ActivityController<ScrollableTabsActivity> first = opens(dmr, ScrollableTabsActivity.class);
        // The lookup stores the remitter and its two beneficiaries in AppController.dataObj.
        assertEquals("Suresh Patil", AppController.dataObj.getRemitter().getName());
        assertEquals(2, AppController.dataObj.getBeneficiary().size());

        // Back on the same screen, the second remitter: only its own two beneficiaries, of one
        // name, each listed with its own account.
        waitUntil(() -> beneficiaries(first.get()) != null);
        submit(dmr, "9123456780");
        ActivityController<ScrollableTabsActivity> second = opens(dmr, ScrollableTabsActivity.class);
        // The second lookup's list holds only its own 2 beneficiaries, not the first remitter's
        // added to them.
        assertEquals(2, dmr.beneficiaryList.size());
        waitUntil(() -> beneficiaries(second.get()) != null);
        assertEquals("Account Number: 456789012345", beneficiaries(second.get()).getChild(0, 2));
        // Both beneficiaries share one name but each group shows its own account.
        assertEquals("Account Number: 567890123456", beneficiaries(second.get()).getChild(1, 2));
    }

    @Test
    public void anUnknownMobileRegistersTheRemitterAndOpensItsTabs() throws Exception {
        DMRLogin dmr = moneyTransfer();
        submit(dmr, "9000012345");
        // An unknown mobile opens registration with that mobile already filled in.
        RemitterRegistration reg = opens(dmr, RemitterRegistration.class).get();
        EditText mobile = reg.findViewById(R.id.input_mobile_number);
        EditText name = reg.findViewById(R.id.input_name);
        EditText pincode = reg.findViewById(R.id.input_pincode);
        assertEquals("9000012345", mobile.getText().toString());

        mobile.setText("90000x");
        reg.findViewById(R.id.btn_submit).performClick();
        // The checks run in field order, mobile, name and then pincode, and each click stops at
        // the first failure.
        assertEquals("Enter a Valid Mobile Number", mobile.getError());
        mobile.setText("9000012345");
        reg.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Full Name", name.getError());
        name.setText("Kiran Joshi");
        pincode.setText("41100");
        reg.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter 6 Digit Pincode", pincode.getError());

        pincode.setText("411002");
        reg.findViewById(R.id.btn_submit).performClick();
        ScrollableTabsActivity tabs = opens(reg, ScrollableTabsActivity.class).get();
        // Registering opens the new remitter's tabs and closes the form.
        assertTrue(reg.isFinishing());
        assertEquals("Kiran Joshi", text(tabs, R.id.remitter_name));
        assertEquals("9000012345", text(tabs, R.id.remitter_mobile));
        assertEquals("411002", text(tabs, R.id.remitter_pincode));
    }

    @Test
    public void tabsShowTheBalanceTheRemitterItsBeneficiariesAndItsTransfers() throws Exception {
        ScrollableTabsActivity tabs = tabs(moneyTransfer()).get();
        waitUntil(() -> "\u20b9 10000.00".equals(balance(tabs)));
        assertEquals("Suresh Patil", text(tabs, R.id.remitter_name));
        assertEquals("0", text(tabs, R.id.consumed_limit));
        // The seeded remitter has used none of its 25000 limit.
        assertEquals("25000", text(tabs, R.id.remaining_limit));

        ExpandableListAdapter list = beneficiaries(tabs);
        assertEquals(2, list.getGroupCount());
        assertEquals("Anita Sharma", list.getGroup(0));
        assertEquals("Verified", list.getChild(0, 5));
        assertEquals("Account Number: 234567890123;", texts(row(tabs, 1, 2)));
        // The second beneficiary's status child is the "Verify" action.
        assertEquals("Verify", list.getChild(1, 5));

        // The first load, for today, finds no transfers.
        waitUntil(() -> "No Record Found".equals(toast()));
        for (int field : new int[] {R.id.from_date, R.id.to_date}) {
            tabs.findViewById(field).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerDialog picker = (DatePickerDialog) tabs.getFragmentManager().findFragmentByTag("datepicker");
            picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
            // Confirming the picker's default date fills the field as day/month/year.
            assertTrue(text(tabs, field).matches("\\d{1,2}/\\d{1,2}/\\d{4}"));
        }
        // Clears the earlier toast so the wait below needs a new one.
        ShadowToast.reset();
        tabs.findViewById(R.id.done).performClick();
        waitUntil(() -> "No Record Found".equals(toast()));

        // The last 30 days, searched twice: page 0, then page 1 below it as the list scrolls, the
        // list staying where it was and each transfer listed once.
        RecyclerView transfers = tabs.findViewById(R.id.recharge_history_list);
        ((EditText) tabs.findViewById(R.id.from_date)).setText(HistoryTest.daysAgo(30));
        for (int search = 0; search < 2; search++) {
            tabs.findViewById(R.id.done).performClick();
            // Page 0 holds at least 10 transfers.
            waitUntil(() -> transfers.getAdapter() != null && transfers.getAdapter().getItemCount() >= 10);
            transfers.scrollBy(0, 20);
        }
        // Scrolling to row 9 brings the end near enough that page 1 is loaded, giving 12 or more
        // rows.
        transfers.scrollToPosition(9);
        waitUntil(() -> transfers.getAdapter().getItemCount() >= 12);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading the next page leaves the list at row 9 or further down instead of jumping back.
        assertTrue(((LinearLayoutManager) transfers.getLayoutManager()).findLastVisibleItemPosition() >= 9);
        ShadowToast.reset();
        // Scrolls to the bottom on every poll until a page answers "No Record Found".
        waitUntil(() -> {
            transfers.scrollToPosition(transfers.getAdapter().getItemCount() - 1);
            return "No Record Found".equals(toast());
        });
        // 12 after two searches and all pages, so no transfer is listed twice.
        assertEquals(12, transfers.getAdapter().getItemCount());
    }

    /** The contacts provider: contact 5 has the number "+91 91234-56789". */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A phone query for contact 5 gets its number; any other query gets a single contact
            // row, id 5, marked as having a phone.
            boolean phones = uri.getPath().startsWith("/data/phones") && "contact_id = 5".equals(selection);
            MatrixCursor c = new MatrixCursor(phones ? new String[] {"data1"} : new String[] {"_id", "has_phone_number"});
            c.addRow(phones ? new Object[] {"+91 91234-56789"} : new Object[] {"5", "1"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
