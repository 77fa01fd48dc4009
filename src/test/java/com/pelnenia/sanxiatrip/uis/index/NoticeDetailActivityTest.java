/*
 * Starts NoticeDetailActivity with a Notice in its intent extra. It checks that the activity shows
 * the title, the creation time formatted back to the input pattern, and the HTML content rendered
 * as plain text.
 */
package com.pelnenia.sanxiatrip.uis.index;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.bean.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {
    @Test
    public void showsNoticeTitleTimeAndHtmlContent() throws Exception {
        Notice notice = new Notice();
        notice.setTitle("冬季运营时间调整");
        // The time is parsed in the default time zone, so the shown text matches only if the
        // activity formats with the same zone and pattern.
        notice.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-11-20 08:00").getTime());
        notice.setContent("<p>末班车<b>提前30分钟</b></p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra(NoticeDetailActivity.EXTRA_NOTICE, notice);
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        assertEquals("冬季运营时间调整", ((TextView) activity.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals("2026-11-20 08:00", ((TextView) activity.findViewById(R.id.tv_notice_time)).getText().toString());
        // Rendering drops the tags; trim removes the trailing line breaks the paragraph element
        // leaves.
        assertEquals("末班车提前30分钟", ((TextView) activity.findViewById(R.id.tv_notice_content)).getText().toString().trim());
    }
}
