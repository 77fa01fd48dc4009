/*
 * Tests MainActivity's personal tab: the logged-out prompt, the wallet sub-page with its balance
 * and links, and the refund list. openPersonalTab resets the server, optionally logs in, opens the
 * main screen through IndexItemsTest, switches to tab 3 and keeps the PersonalFragment's root view
 * in mView. The text, click and row helpers all read from that view, while next checks the screens
 * MainActivity starts. Sub-pages appear inside layout_sub, with tv_sub_page_title telling which
 * one is showing and tv_sub_back going one level up.
 */
package com.pelnenia.sanxiatrip.uis.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.uis.common.LoginActivity;
import com.pelnenia.sanxiatrip.uis.common.LoginActivityTest;
import com.pelnenia.sanxiatrip.uis.index.items.IndexItemsTest;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;
import com.pelnenia.sanxiatrip.uis.recharge.YKRechargeActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity's personal tab with its wallet, refunds and transactions sub-pages (jobs 18, 20, 22). */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private ActivityController<MainActivity> mMain;
    private View mView;

    @After
    public void tearDown() {
        IndexItemsTest.close(mMain);
    }

    private void openPersonalTab(String account) {
        TestServer.reset();
        // A null account leaves the user logged out.
        if (account != null) LoginActivityTest.loginAs(account);
        mMain = IndexItemsTest.openMain();
        mMain.get().toTab(3);
        // The tab switch is posted; 50 ms of looper time lets the fragment attach and build its
        // view before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        mView = IndexItemsTest.fragment(mMain.get(), PersonalFragment.class).getView();
    }

    private String text(int id) {
        return ((TextView) mView.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the tab and runs the fragment transaction it commits. */
    private void click(int id) {
        mView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(Class<?> expected) {
        // Some screens start only after a server reply, so this polls first;
        // getNextStartedActivity then consumes the intent so the following call sees the next one.
        TestServer.await(() -> shadowOf(mMain.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View row(int position) {
        ListView list = mView.findViewById(R.id.lv_transactions);
        // Asks the adapter for a fresh view of the row, so rows off screen can be read without
        // scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsLoginWayThenUserAfterLogin() {
        openPersonalTab(null);
        assertEquals("未登录，点击登录", text(R.id.tv_user));
        click(R.id.tv_user);
        next(LoginActivity.class);
        // Logged out, the wallet also leads to the login screen and its sub-page stays hidden, as
        // the GONE check below confirms.
        click(R.id.layout_wallet);
        next(LoginActivity.class);
        assertEquals(View.GONE, mView.findViewById(R.id.layout_sub).getVisibility());

        LoginActivityTest.loginAs("13800000001");
        mMain.pause().resume(); // back from the login screen
        // The resume reads the new login and shows the account's name in place of the prompt.
        assertEquals("张明", text(R.id.tv_user));
    }

    @Test
    public void walletShowsBalanceAndOpensItsPages() {
        openPersonalTab("13800000001");
        click(R.id.layout_wallet);
        assertEquals(View.VISIBLE, mView.findViewById(R.id.layout_sub).getVisibility());
        assertEquals("我的钱包", text(R.id.tv_sub_page_title));
        // The balance arrives from the server after the sub-page opens, so the test waits for it
        // instead of asserting at once.
        TestServer.await(() -> "12.34".equals(text(R.id.tv_balance)));

        click(R.id.layout_recharge);
        next(YKRechargeActivity.class);
        // The transactions and refund sub-pages are both shown in the same layout_sub; back
        // returns to the wallet.
        click(R.id.layout_transactions);
        assertEquals("交易记录", text(R.id.tv_sub_page_title));
        click(R.id.tv_sub_back);
        click(R.id.layout_refund);
        assertEquals("退款", text(R.id.tv_sub_page_title));
        click(R.id.tv_sub_back); // before the records arrive, which then must do no harm
        long until = System.currentTimeMillis() + 300;
        // 300 ms of wall clock gives the late records time to arrive; the title check after shows
        // they did not switch the page back.
        TestServer.await(() -> System.currentTimeMillis() > until);
        assertEquals("我的钱包", text(R.id.tv_sub_page_title));
        click(R.id.layout_manager);
        // The manager page URL is built from server_url with the logged-in account's userNo and
        // token.
        assertEquals(mMain.get().getString(R.string.server_url) + "pages/paycenter.html?userNo=U20260001&token=tk-9f3a61c2e8",
                next(WebActivity.class).getStringExtra("url"));
        click(R.id.tv_sub_back);
        // Back from the wallet, the top sub-page, hides layout_sub entirely.
        assertEquals(View.GONE, mView.findViewById(R.id.layout_sub).getVisibility());
    }

    @Test
    public void refundMarksRecordAndLowersBalance() {
        openPersonalTab("13800000001");
        click(R.id.layout_wallet);
        click(R.id.layout_refund);
        ListView list = mView.findViewById(R.id.lv_transactions);
        TestServer.await(() -> list.getAdapter() != null);
        // Footer views are subtracted so only the 4 records count.
        assertEquals(4, list.getCount() - list.getFooterViewsCount());
        assertEquals("未退款", text(row(0), R.id.tv_type));
        assertEquals("充值金额：10.00", text(row(0), R.id.tv_amount));
        // Row 1 hides its button, so that record cannot be refunded.
        assertEquals(View.GONE, row(1).findViewById(R.id.btn_pay).getVisibility());

        refund(3, "确定退款 50.00 元？"); // more than the balance of 12.34
        TestServer.await(() -> "余额不足，无法退款".equals(ShadowToast.getTextOfLatestToast()));
        // 10.00 is within the 12.34 balance, so this refund goes through and row 0 turns to 已退款,
        // while row 3 stays 未退款.
        refund(0, "确定退款 10.00 元？");
        TestServer.await(() -> "已退款".equals(text(row(0), R.id.tv_type)));
        assertEquals("未退款", text(row(3), R.id.tv_type));

        click(R.id.tv_sub_back);
        // Returning to the wallet reloads the balance: 12.34 - 10.00 = 2.34.
        TestServer.await(() -> "2.34".equals(text(R.id.tv_balance)));
    }

    private void refund(int position, String question) {
        // The refund button reuses the id btn_pay; tapping it asks for confirmation with the
        // amount before anything is sent.
        row(position).findViewById(R.id.btn_pay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
