/*
 * A GridView that takes the full height of all its rows, so every row shows inside a scrolling
 * parent.
 */
package com.pelnenia.sanxiatrip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在 ScrollView 中展开全部内容的 GridView
 */
public class TntMeasureGridView extends GridView {

    public TntMeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height limit becomes AT_MOST a very large size, so the grid measures all its rows.
        // Shifting right by 2 keeps the size within the 30 bits that MeasureSpec leaves beside its
        // mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
