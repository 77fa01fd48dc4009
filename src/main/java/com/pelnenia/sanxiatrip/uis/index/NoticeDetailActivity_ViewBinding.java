/*
 * Fills NoticeDetailActivity's three TextView fields from the layout and clears them in unbind();
 * no click bindings are made. The one-argument constructor searches the window's decor view, the
 * two-argument one the view given.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
    private NoticeDetailActivity target;

    @UiThread
    public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view is not a TextView, naming the field
        // in the message.
        target.mTvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'mTvNoticeTitle'", TextView.class);
        target.mTvNoticeTime = Utils.findRequiredViewAsType(source, R.id.tv_notice_time, "field 'mTvNoticeTime'", TextView.class);
        target.mTvNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_notice_content, "field 'mTvNoticeContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeDetailActivity target = this.target;
        // A repeat unbind() throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvNoticeTitle = null;
        target.mTvNoticeTime = null;
        target.mTvNoticeContent = null;
    }
}
