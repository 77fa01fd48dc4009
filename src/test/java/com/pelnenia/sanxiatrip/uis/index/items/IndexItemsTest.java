/*
 * Checks MainActivity's QR-code entry and the home items that are built directly on the
 * IndexFragment instead of being reached through the grid. Each is triggered with goAction, and
 * the next started activity is read. Logged out, every item here except CustomizeItem starts
 * LoginActivity; after LoginActivityTest.loginAs they open their own screens. openMain, close and
 * fragment are public so other tests open and end MainActivity the same way, and tearDown always
 * calls close so the notices timer does not outlive a test.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.uis.common.LoginActivity;
import com.pelnenia.sanxiatrip.uis.common.LoginActivityTest;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;
import com.pelnenia.sanxiatrip.uis.personal.PersonalFragment;
import com.pelnenia.sanxiatrip.uis.personal.wallet.TransactionsActivity;
import com.pelnenia.sanxiatrip.uis.qrcode.QrcodeActivity;
import com.pelnenia.sanxiatrip.uis.recharge.YKRechargeActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The QR-code entry of MainActivity (job 9) and the grid items the grid does not list (job 30). */
@RunWith(RobolectricTestRunner.class)
public class IndexItemsTest {
    private ActivityController<MainActivity> mMain;
    private IndexFragment mIndex;

    public static ActivityController<MainActivity> openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Ends MainActivity and the index tab's notices timer (its onStop leaves it running). Idles first: a
     * ButterKnife click posts the re-enabling of its static debounce flag, lost if the test ends before.
     */
    public static void close(ActivityController<MainActivity> main) {
        // Lets tearDown run when a test failed before open set mMain.
        if (main == null) return;
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main.get(), IndexFragment.class).stopNoticesTimer();
        main.pause().stop().destroy();
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type in the activity's own fragment manager; child
        // fragments are not searched.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test instead of returning null when no such fragment is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @After
    public void tearDown() {
        close(mMain);
    }

    private void open() {
        mMain = openMain();
        mIndex = fragment(mMain.get(), IndexFragment.class);
    }

    private Intent next(Class<?> expected) {
        // Pops the next started intent and checks its target; if nothing was started the intent is
        // null and the check throws.
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void qrcodeEntryAndItemAskForLoginThenOpenQrcode() {
        open();
        mMain.get().findViewById(R.id.layout_qrcode).performClick();
        next(LoginActivity.class);
        // An item built on the same fragment leads to login just as the layout click does.
        new QrcodeItem(mIndex).goAction();
        next(LoginActivity.class);

        // loginAs stores the login in DataModel directly, so the activity that is already open
        // sees it without a restart.
        LoginActivityTest.loginAs("13800000001");
        mMain.get().findViewById(R.id.layout_qrcode).performClick();
        next(QrcodeActivity.class);
        new QrcodeItem(mIndex).goAction();
        next(QrcodeActivity.class);
    }

    @Test
    public void loggedOutItemsAskForLoginButCustomizeOpens() {
        open();
        for (IndexItem item : new IndexItem[]{new BalanceItem(mIndex), new OnlineRechargeItem(mIndex), new TransactionsItem(mIndex)}) {
            item.goAction();
            next(LoginActivity.class);
        }
        new CustomizeItem(mIndex).goAction();
        // Logged out, the customize page still opens, with fixed lng and lat and empty user
        // fields.
        assertEquals(mMain.get().getString(R.string.server_url)
                + "pages/customize.html?lng=106.550464&lat=29.563761&userNo=&tel=&userName=",
                next(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void loggedInItemsOpenTheirScreens() {
        LoginActivityTest.loginAs("13800000001");
        open();
        new OnlineRechargeItem(mIndex).goAction();
        next(YKRechargeActivity.class);
        new TransactionsItem(mIndex).goAction();
        next(TransactionsActivity.class);
        new CustomizeItem(mIndex).goAction();
        // Logged in, the user number, phone and URL-encoded name fill those fields.
        assertTrue(next(WebActivity.class).getStringExtra("url")
                .endsWith("&userNo=U20260001&tel=13800000001&userName=%E5%BC%A0%E6%98%8E"));

        new BalanceItem(mIndex).goAction(); // personal tab with the wallet on top
        // The tab switch is posted, so idling 50 ms lets the pager reach page 3 and the wallet sub
        // page show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(3, ((ViewPager) mMain.get().findViewById(R.id.view_pager)).getCurrentItem());
        View personal = fragment(mMain.get(), PersonalFragment.class).getView();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.layout_sub).getVisibility());
        assertEquals("我的钱包", ((TextView) personal.findViewById(R.id.tv_sub_page_title)).getText().toString());
    }
}
