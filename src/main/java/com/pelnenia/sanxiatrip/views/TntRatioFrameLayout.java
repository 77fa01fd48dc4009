package com.pelnenia.sanxiatrip.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelnenia.sanxiatrip.R;

/**
 * 根据宽高比设定自适应大小的FrameLayout
 */
public class TntRatioFrameLayout extends FrameLayout
{

    /**
     * Height divided by width. 0 means unset, and onMeasure then measures as a plain FrameLayout.
     */
    private float ratio;

    /**
     * Leaves ratio at 0 until setRatio is called.
     */
    public TntRatioFrameLayout (Context context)
    {
        super (context);
    }

    public TntRatioFrameLayout (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        initRatio (context, attrs);
    }

    public TntRatioFrameLayout (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context, attrs, defStyleAttr);
        initRatio (context, attrs);
    }

    public TntRatioFrameLayout (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super (context, attrs, defStyleAttr, defStyleRes);
        initRatio (context, attrs);
    }

    private void initRatio (Context context, AttributeSet attrs)
    {
        TypedArray a = context
                .obtainStyledAttributes (attrs, R.styleable.RatioDraweeView);
        // 0 when the attribute is absent.
        ratio = a.getFloat (R.styleable.RatioDraweeView_ratio, 0);
        a.recycle ();
    }

    @Override protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize (widthMeasureSpec);
        int widthMode = MeasureSpec.getMode (widthMeasureSpec);
        int heightSize = MeasureSpec.getSize (heightMeasureSpec);
        int heightMode = MeasureSpec.getMode (heightMeasureSpec);

        // Only one side may be fixed; the other is derived from the ratio
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0)
        {
            // Width 1080 with ratio 0.5625 gives 607.5; adding 0.5 before truncating rounds it to
            // 608.
            int newHeightSpec = MeasureSpec.makeMeasureSpec ((int) (widthSize * ratio + 0.5f), MeasureSpec.EXACTLY);
            super.onMeasure (widthMeasureSpec, newHeightSpec);
        }
        else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0)
        {
            // Height 600 with ratio 0.75 gives width 800.
            int newWidthSpec = MeasureSpec.makeMeasureSpec ((int) (heightSize / ratio + 0.5f), MeasureSpec.EXACTLY);
            super.onMeasure (newWidthSpec, heightMeasureSpec);
        }
        else
        {
            // Reached when both sides or neither are exact, or ratio is 0: no side is derived.
            super.onMeasure (widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio (float ratio)
    {
        this.ratio = ratio;
    }
}
