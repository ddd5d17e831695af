/*
 * Robolectric tests of the fund-request, recharge and transaction history screens, which share one
 * list id, a date search and paging. history opens a screen from Home and checks the first page of
 * today's rows. It then checks that a range over 30 days is refused, and that a 30-day search
 * pages to the end without repeating a row. Two more tests cover each screen's calculateDays and
 * EndlessRecyclerOnScrollListener.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrora.Activitys.AddFundRequestHistory;
import com.norrora.Activitys.MainActivity;
import com.norrora.Activitys.RechargeHistory;
import com.norrora.Activitys.TransactionHistory;
import com.norrora.Utils.EndlessRecyclerOnScrollListener;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryTest extends AppTestBase {

    /** The rows the screen's list holds. */
    static int rows(Activity screen) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.recharge_history_list)).getAdapter();
        // Counts 0 until the screen has set an adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Scrolls to the last row until the page after the last one answers "No Record Found". */
    private static void scrollToTheEnd(Activity screen) throws Exception {
        // Scrolls again on each poll, because each scroll to the bottom can start only one more
        // page and the list grows in between.
        waitUntil(() -> {
            ((RecyclerView) screen.findViewById(R.id.recharge_history_list)).scrollToPosition(rows(screen) - 1);
            return "No Record Found".equals(snackbarText(screen));
        });
    }

    static String daysAgo(int days) {
        // Unpadded day/month/year, e.g. "5/3/2024", the same form the screens show.
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("d/M/yyyy"));
    }

    private static void search(Activity screen, int fromDaysAgo) {
        ((EditText) screen.findViewById(R.id.from_date)).setText(daysAgo(fromDaysAgo));
        ((EditText) screen.findViewById(R.id.to_date)).setText(daysAgo(0));
        // The search reads both fields when "done" is clicked.
        screen.findViewById(R.id.done).performClick();
    }

    /**
     * Today's rows on open, page 0; after a short scroll, a range over 30 days refused; the rows of
     * the last 30 days, each once, page by page as the list scrolls.
     */
    private Activity history(int row, Class<? extends Activity> type, int today, int inRange) throws Exception {
        Activity screen = fromHome(row, type);
        waitUntil(() -> rows(screen) > 0);
        // A page holds at most 10 rows, so 12 rows today still show as 10.
        assertEquals(Math.min(today, 10), rows(screen));
        ((RecyclerView) screen.findViewById(R.id.recharge_history_list)).scrollBy(0, 20);
        // Waits for the page started by the small scroll to finish, so that it does not overlap
        // the searches that follow.
        waitUntil(() -> screen.findViewById(R.id.pbPaginationProgress).getVisibility() != View.VISIBLE);
        // 32 days back exceeds the 30-day limit; 30 days back is accepted.
        search(screen, 32);
        assertEquals("Please Select Date difference 30 days ", snackbarText(screen));
        search(screen, 30);
        scrollToTheEnd(screen);
        assertEquals(inRange, rows(screen));
        return screen;
    }

    @Test
    public void fundRequestHistory() throws Exception {
        history(4, AddFundRequestHistory.class, 1, 3);
    }

    @Test
    public void rechargeHistory() throws Exception {
        // 12 rows today, so the first page is cut at 10, and 14 rows over 30 days.
        history(5, RechargeHistory.class, 12, 14);
    }

    @Test
    public void transactionHistory() throws Exception {
        RecyclerView list = history(6, TransactionHistory.class, 3, 5).findViewById(R.id.recharge_history_list);
        // With 5 rows in range, position 4 is the last one, whose balance is "11200.00".
        TextView oldestBalance = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.balance);
        assertEquals("11200.00", oldestBalance.getText().toString());
    }

    @Test
    public void calculateDaysCountsWholeDaysAndGivesZeroForAnUnparsableDate() {
        // Each screen has its own calculateDays, so all three are held to the same answers.
        List<BiFunction<String, String, Long>> copies = Arrays.asList(new AddFundRequestHistory()::calculateDays,
                new RechargeHistory()::calculateDays, new TransactionHistory()::calculateDays);
        for (BiFunction<String, String, Long> days : copies) {
            // 1/1 to 31/1 is 30 days; zero-padded dates parse as well, and an empty date gives 0
            // instead of an error.
            assertEquals(30L, (long) days.apply("1/1/2024", "31/1/2024"));
            assertEquals(31L, (long) days.apply("01/01/2024", "1/2/2024"));
            assertEquals(0L, (long) days.apply("", "1/2/2024"));
        }
    }

    @Test
    public void endlessScrollAsksForPagesInTurnAsTheEndNearsAndWaitsForTheListToGrow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An array so that the anonymous adapter reads the count each step sets.
        int[] count = {20};
        RecyclerView list = new RecyclerView(host);
        LinearLayoutManager manager = new LinearLayoutManager(host);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(host);
                // Rows 100 px high in a 1000 px list, so exactly 10 are visible.
                row.setLayoutParams(new RecyclerView.LayoutParams(480, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count[0];
            }
        });
        List<Integer> asked = new ArrayList<>();
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int page) {
                asked.add(page);
            }
        };
        // 10 rows show; a page is asked for when at most 5 rows lie below them.
        int[][] steps = {{20, 0}, {20, 4}, {20, 5}, {20, 10}, {30, 10}, {30, 14}, {30, 15}, {30, 20}};
        Integer[][] expected = {{}, {}, {1}, {1}, {1}, {1}, {1, 2}, {1, 2}};
        for (int i = 0; i < steps.length; i++) {
            count[0] = steps[i][0];
            // The layout manager sees the new count only after this notification.
            list.getAdapter().notifyDataSetChanged();
            manager.scrollToPositionWithOffset(steps[i][1], 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1000);
            // Called directly, so each step checks the listener once against the layout just made.
            listener.onScrolled(list, 0, 10);
            assertEquals("step " + i, Arrays.asList(expected[i]), asked);
        }
    }
}
