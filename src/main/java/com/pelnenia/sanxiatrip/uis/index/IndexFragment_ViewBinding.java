/*
 * Binds IndexFragment's views and click handlers from a root view the caller supplies. Nine
 * lookups fill the fragment's fields; three adapter views forward the clicked position to the
 * fragment and three other views forward plain clicks. All six views that carry a listener are
 * also kept in this class's own fields, so unbind() can detach their listeners after nulling the
 * fragment's fields. Calling unbind() a second time throws IllegalStateException.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.views.TntMeasureGridView;
import com.pelnenia.sanxiatrip.views.TntMeasureListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class IndexFragment_ViewBinding implements Unbinder {
    private IndexFragment target;

    /**
     * Listener-bearing views kept for unbind(); layoutArea and tvNoticesMore are held only here,
     * not on the fragment.
     */
    private View gvIndexsView;
    private View lvNoticesView;
    private View lvFollowsView;
    private View tvFollowsMoreView;
    private View layoutAreaView;
    private View tvNoticesMoreView;

    /**
     * The only constructor needs the root view to search, which the fragment supplies.
     */
    @UiThread
    public IndexFragment_ViewBinding(final IndexFragment target, View source) {
        this.target = target;

        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
        target.mTvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'mTvWeather'", TextView.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", ScrollView.class);
        // The message names both the field and the click method, so a missing id reports every
        // binding it breaks.
        View gvIndexs = Utils.findRequiredView(source, R.id.gv_indexs, "field 'mGvIndexs' and method 'onIndexItemClick'");
        target.mGvIndexs = Utils.castView(gvIndexs, R.id.gv_indexs, "field 'mGvIndexs'", TntMeasureGridView.class);
        gvIndexsView = gvIndexs;
        ((AdapterView<?>) gvIndexs).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onIndexItemClick(p2);
            }
        });
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.convenient_banner, "field 'mBanner'", ConvenientBanner.class);
        View lvNotices = Utils.findRequiredView(source, R.id.lv_notices, "field 'mLvNotices' and method 'onNoticeClick'");
        target.mLvNotices = Utils.castView(lvNotices, R.id.lv_notices, "field 'mLvNotices'", TntMeasureListView.class);
        lvNoticesView = lvNotices;
        ((AdapterView<?>) lvNotices).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onNoticeClick(p2);
            }
        });
        View lvFollows = Utils.findRequiredView(source, R.id.lv_follows, "field 'mLvFollows' and method 'onFollowClick'");
        target.mLvFollows = Utils.castView(lvFollows, R.id.lv_follows, "field 'mLvFollows'", TntMeasureListView.class);
        lvFollowsView = lvFollows;
        ((AdapterView<?>) lvFollows).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Follow rows forward only their position, to onFollowClick.
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onFollowClick(p2);
            }
        });
        View tvFollowsMore = Utils.findRequiredView(source, R.id.tv_follows_more, "field 'mTvFollowsMore' and method 'toFollowsMore'");
        target.mTvFollowsMore = Utils.castView(tvFollowsMore, R.id.tv_follows_more, "field 'mTvFollowsMore'", TextView.class);
        tvFollowsMoreView = tvFollowsMore;
        // Debounced like the other plain clicks, dropping rapid repeats.
        tvFollowsMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toFollowsMore();
            }
        });
        // Bound for its click alone, so the fragment holds no field for this view.
        View layoutArea = Utils.findRequiredView(source, R.id.layout_area, "method 'showAreaSelector'");
        layoutAreaView = layoutArea;
        layoutArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAreaSelector();
            }
        });
        View tvNoticesMore = Utils.findRequiredView(source, R.id.tv_notices_more, "method 'toNoticesMore'");
        tvNoticesMoreView = tvNoticesMore;
        tvNoticesMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toNoticesMore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied and nulled first, so any repeat call hits the throw below.
        IndexFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvArea = null;
        target.mTvWeather = null;
        target.mPtrFrame = null;
        target.mScrollContainer = null;
        target.mGvIndexs = null;
        target.mBanner = null;
        target.mLvNotices = null;
        target.mLvFollows = null;
        target.mTvFollowsMore = null;

        ((AdapterView<?>) gvIndexsView).setOnItemClickListener(null);
        gvIndexsView = null;
        ((AdapterView<?>) lvNoticesView).setOnItemClickListener(null);
        lvNoticesView = null;
        ((AdapterView<?>) lvFollowsView).setOnItemClickListener(null);
        lvFollowsView = null;
        tvFollowsMoreView.setOnClickListener(null);
        tvFollowsMoreView = null;
        layoutAreaView.setOnClickListener(null);
        layoutAreaView = null;
        tvNoticesMoreView.setOnClickListener(null);
        tvNoticesMoreView = null;
    }
}
