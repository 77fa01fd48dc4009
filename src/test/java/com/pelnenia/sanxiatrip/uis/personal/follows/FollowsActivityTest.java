/*
 * Tests FollowsActivity, which lists a logged-in user's followed lines for the first area, 万州区. It
 * checks the row text, checks that tapping a row opens WebActivity on that line's page, and checks
 * that scrolling to the end loads the remaining line. open finds the activity's ListView by
 * walking its views and waits for the first page of data.
 */
package com.pelnenia.sanxiatrip.uis.personal.follows;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.uis.common.LoginActivityTest;
import com.pelnenia.sanxiatrip.uis.personal.wallet.TransactionsFragmentTest;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowsActivityTest {

    private static ListView open() {
        FollowsActivity a = Robolectric.setupActivity(FollowsActivity.class);
        // The first ListView found in layout order is taken as the follows list.
        ListView list = TransactionsFragmentTest.find(a.getWindow().getDecorView(), ListView.class, l -> true).get(0);
        // A count above the footer count means at least one data row has arrived.
        TestServer.await(() -> list.getCount() > list.getFooterViewsCount());
        return list;
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAreasFollowsPageByPageAndOpensALine() {
        TestServer.reset();
        LoginActivityTest.loginAs("13800000001");
        ListView list = open(); // 万州区, the first area
        assertEquals("10路", row(list, 0, R.id.tv_line_name));
        assertEquals("(万州东站 - 夷陵广场)", row(list, 0, R.id.tv_start_end));
        // Clicking position 1 opens line YC2; its URL carries the area's region 500101 and the
        // direction up_down=1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The list's context is the activity, whose shadow records the started intent.
        Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(list.getContext().getString(R.string.server_url) + "pages/line-YC2.html?region=500101&up_down=1",
                intent.getStringExtra("url"));

        // 21 lines: a page of 20, then the last one when scrolled to the end.
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
        ListView all = list;
        // Selecting 19, the last row of the first page of 20, makes the list ask for the next page
        // once the looper runs.
        all.setSelection(19);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // 20 + 1 = 21 rows once the second page, holding the single last line, is appended.
        TestServer.await(() -> all.getCount() - all.getFooterViewsCount() == 21);
        assertEquals("60路", row(list, 20, R.id.tv_line_name));
    }
}
