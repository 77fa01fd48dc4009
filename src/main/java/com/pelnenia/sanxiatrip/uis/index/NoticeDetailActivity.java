/*
 * Shows one notice passed in by Intent: onCreate binds the three text views, and initViews fills
 * the title, the formatted creation time and the HTML-rendered content from the Notice extra.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.bean.Notice;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends TntNavigatorActivity {
    /**
     * Intent extra key; callers put a Serializable Notice under it.
     */
    public static final String EXTRA_NOTICE = "notice";

    @BindView(R.id.tv_notice_title)
    TextView mTvNoticeTitle;
    @BindView(R.id.tv_notice_time)
    TextView mTvNoticeTime;
    @BindView(R.id.tv_notice_content)
    TextView mTvNoticeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_detail);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        // With no extra the null check skips filling, leaving the layout's texts.
        Notice notice = (Notice) getIntent().getSerializableExtra(EXTRA_NOTICE);
        if (notice != null) {
            mTvNoticeTitle.setText(notice.getTitle());
            mTvNoticeTime.setText(notice.getCreateTime("yyyy-MM-dd HH:mm"));
            // Content is parsed as HTML so its markup shows as styled text.
            mTvNoticeContent.setText(Html.fromHtml(notice.getContent()));
        }
    }
}
