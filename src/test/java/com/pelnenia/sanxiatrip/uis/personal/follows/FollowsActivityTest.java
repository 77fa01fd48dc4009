package com.pelnenia.sanxiatrip.uis.personal.follows;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.models.api.bean.Area;
import com.pelnenia.sanxiatrip.models.data.DataModel;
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
        ListView list = TransactionsFragmentTest.find(a.getWindow().getDecorView(), ListView.class, l -> true).get(0);
        TestServer.await(() -> list.getCount() > list.getFooterViewsCount());
        return list;
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAreasFollowsAndOpensALine() {
        TestServer.reset();
        LoginActivityTest.loginAs("13800000001");
        ListView list = open(); // 万州区, the first area
        assertEquals(7, list.getCount() - list.getFooterViewsCount());
        assertEquals("10路", row(list, 0, R.id.tv_line_name));
        assertEquals("(万州东站 - 夷陵广场)", row(list, 0, R.id.tv_start_end));
        assertEquals("56路", row(list, 6, R.id.tv_line_name));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(list.getContext().getString(R.string.server_url) + "pages/line-YC2.html?region=500101&up_down=1",
                intent.getStringExtra("url"));

        Area area = new Area();
        area.name = "云阳县";
        area.code = "500235";
        DataModel.getInstance().setArea(area);
        list = open();
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals("1路", row(list, 0, R.id.tv_line_name));
    }
}
