/*
 * A ViewPager that ignores touch, so pages change only through setCurrentItem, and the
 * one-argument form switches without animation.
 */
package com.pelnenia.sanxiatrip.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动切换的 ViewPager，只随标签切换
 */
public class TntNoSwipeableViewPager extends ViewPager {

    public TntNoSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // It never intercepts, so the child views still get their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing the event means no drag ever moves the pager.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument call is routed to the form without a smooth scroll.
        super.setCurrentItem(item, false);
    }
}
