/*
 * Tests the transaction list of TransactionsActivity for one logged-in user: pages of 20 per
 * month, the month picker, an empty month, manual payment of a failed ride and the unpaid filter.
 * setUp starts the activity and waits for the current month's first load to finish. It then picks
 * 2026-11 and waits for the first 20 rows. mRows is the adapter wrapped by the list's
 * HeaderViewListAdapter, so its counts and rows leave out the footer. find is public and static,
 * and FollowsActivityTest uses it too.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.models.api.bean.Transaction;
import com.pelnenia.sanxiatrip.uis.common.LoginActivityTest;

import org.jboss.netty.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** TransactionsFragment as TransactionsActivity shows it, for the user with 27 rides in 2026-11. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsFragmentTest {
    private TransactionsActivity mActivity;
    private ListView mList;
    private ListAdapter mRows;

    /** The views under root of the type that pass the test, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // The root is visited before its children and the children in index order, a depth-first
        // walk that yields layout order.
        if (type.isInstance(root) && test.test(type.cast(root))) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type, test));
            }
        }
        return found;
    }

    @Before
    public void setUp() {
        TestServer.reset();
        LoginActivityTest.loginAs("13800000001");
        mActivity = Robolectric.setupActivity(TransactionsActivity.class);
        mList = mActivity.findViewById(R.id.lv_transactions);
        // The ListView wraps its adapter to add the footer; unwrapping gives rows only, with
        // positions matching the records.
        mRows = ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter();
        View empty = mActivity.findViewById(R.id.empty_view);
        // The first load ends either with rows or with the empty view shown, so either condition
        // ends the wait.
        TestServer.await(() -> mRows.getCount() > 0 || empty.getVisibility() == View.VISIBLE); // this month
        pickMonth(2026, 11);
        assertEquals("2026-11", ((TextView) mActivity.findViewById(R.id.tv_yearmonth)).getText().toString());
        // 27 rides that month, and only the first page of 20 is loaded at first.
        TestServer.await(() -> mRows.getCount() == 20);
    }

    /** Picks the month on the picker the month text opens. */
    private void pickMonth(int year, int month) {
        mActivity.findViewById(R.id.tv_yearmonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's wheels come out in layout order, year first and month second.
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class, p -> true);
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        // The confirm button is found by its text rather than by id.
        find(picker.getWindow().getDecorView(), Button.class, b -> "确定".contentEquals(b.getText())).get(0).performClick();
    }

    private String row(int position, int id) {
        return ((TextView) mRows.getView(position, null, mList).findViewById(id)).getText().toString();
    }

    private void pay(int position) {
        // Fails early if the row offers no payment; the result dialog comes after the server
        // answers, hence the wait.
        View button = mRows.getView(position, null, mList).findViewById(R.id.btn_pay);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付成功", shadowOf(result).getMessage().toString());
    }

    @Test
    public void monthPagesOfTwentyLoadMoreThenEmptyMonth() {
        assertEquals("2026-11-27 07:09:00", row(0, R.id.tv_time));
        assertEquals("支付金额：-2.00", row(0, R.id.tv_amount));
        assertEquals("", new Gson().fromJson("{}", Transaction.class).getPayAmountStr()); // a record without payAmount
        // Rows run newest first, from 2026-11-27 at row 0 down to 2026-11-01 at row 26.
        mList.setSelection(19); // scrolled to the end: the list asks for the next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 20 + 7 = 27 once the second page is appended.
        TestServer.await(() -> mRows.getCount() == 27);
        assertEquals("2026-11-01 08:07:00", row(26, R.id.tv_time));

        // August 2026 has no records, so the empty view replaces the list, which is set to GONE.
        pickMonth(2026, 8);
        TestServer.await(() -> mActivity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mList.getVisibility());
    }

    @Test
    public void manualPayOfFailedRideUpdatesItsRow() throws Exception {
        assertEquals("支付失败", row(18, R.id.tv_type)); // T20261109070308
        pay(18);
        // The activity hosts the list as its only support fragment.
        TransactionsFragment fragment = (TransactionsFragment) mActivity.getSupportFragmentManager().getFragments().get(0);
        ReflectionHelpers.<TimerTask>getField(fragment, "mTimerTask").run(null); // a tick queued as polling stopped
        // Running the looper applies the row update, after which row 18 reads 已支付 and hides its
        // pay button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已支付", row(18, R.id.tv_type));
        assertEquals(View.GONE, mRows.getView(18, null, mList).findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void unpaidFilterListsUnpaidAndReloadsAfterPay() {
        mActivity.findViewById(R.id.layout_type).performClick();
        // The type choices show as a separate ListView; it is picked out as the one other than
        // mList whose item 2 is 未支付.
        ListView types = find(mActivity.getWindow().getDecorView(), ListView.class,
                l -> l != mList && l.getCount() > 2 && "未支付".equals(l.getItemAtPosition(2))).get(0);
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        TextView type = mActivity.findViewById(R.id.layout_type).findViewById(R.id.tv_type);
        assertEquals("未支付", type.getText().toString());
        // The unpaid filter reloads from the server and leaves 2 rides: one 支付中 and one 支付失败.
        TestServer.await(() -> mRows.getCount() == 2);
        assertEquals("支付中", row(0, R.id.tv_type));
        assertEquals("支付失败", row(1, R.id.tv_type));

        pay(1);
        TestServer.await(() -> mRows.getCount() == 1); // the paid ride leaves the unpaid list
        assertEquals("支付中", row(0, R.id.tv_type));
    }
}
