/*
 * A RadioButton with only the inflation constructor and no behaviour of its own.
 */
package com.pelnenia.sanxiatrip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部标签按钮
 */
public class TntRadioButton extends RadioButton {

    public TntRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
