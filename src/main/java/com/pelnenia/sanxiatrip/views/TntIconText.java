/*
 * A TextView with setIconText, which sets the given string as the text without changing it.
 */
package com.pelnenia.sanxiatrip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标文字：显示 icon_* 字符串中的图标字符
 */
public class TntIconText extends TextView {

    public TntIconText(Context context) {
        super(context);
    }

    public TntIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconText(String iconText) {
        setText(iconText);
    }
}
