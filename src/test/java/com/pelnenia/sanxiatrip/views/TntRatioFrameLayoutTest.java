/*
 * Checks that TntRatioFrameLayout takes its ratio attribute as height divided by width, derives
 * the free side from the exact one, and leaves two exact sides alone; it also checks that a
 * MATCH_PARENT child is measured to the layout's own size.
 */
package com.pelnenia.sanxiatrip.views;

import static org.junit.Assert.*;

import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.pelnenia.sanxiatrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TntRatioFrameLayoutTest {
    /**
     * Builds a layout whose attribute set holds only the ratio, gives it one MATCH_PARENT child
     * and measures it once, so every case also checks that the child gets exactly the layout's
     * size.
     */
    private static View measure(String ratio, int widthSpec, int heightSpec) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, ratio).build();
        TntRatioFrameLayout layout = new TntRatioFrameLayout(RuntimeEnvironment.getApplication(), attrs);
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.measure(widthSpec, heightSpec);
        assertEquals(layout.getMeasuredWidth(), child.getMeasuredWidth());
        assertEquals(layout.getMeasuredHeight(), child.getMeasuredHeight());
        return layout;
    }

    @Test
    public void oneExactSideGivesTheOtherByRatioBothExactStay() {
        View byWidth = measure("0.5625", MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
        assertEquals(1080, byWidth.getMeasuredWidth());
        // 1080 × 0.5625 = 607.5 is expected as 608, so the derived height is not truncated to 607,
        // and the AT_MOST bound of 2000 does not come into it.
        assertEquals(608, byWidth.getMeasuredHeight());
        View byHeight = measure("0.75", MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        // Going the other way, 600 ÷ 0.75 = 800, and the UNSPECIFIED width of 0 is replaced by
        // that value.
        assertEquals(800, byHeight.getMeasuredWidth());
        assertEquals(600, byHeight.getMeasuredHeight());
        View bothExact = measure("0.75", MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // With both sides EXACTLY the ratio is ignored: the size stays 300×100, although 0.75
        // would ask for a height of 225.
        assertEquals(300, bothExact.getMeasuredWidth());
        assertEquals(100, bothExact.getMeasuredHeight());
    }
}
