/*
 * A ListView that takes the full height of all its items, so every item shows inside a scrolling
 * parent.
 */
package com.pelnenia.sanxiatrip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在 ScrollView 中展开全部内容的 ListView
 */
public class TntMeasureListView extends ListView {

    public TntMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height limit becomes AT_MOST a very large size, so the list measures all its items.
        // Shifting right by 2 keeps the size within the 30 bits that MeasureSpec leaves beside its
        // mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
