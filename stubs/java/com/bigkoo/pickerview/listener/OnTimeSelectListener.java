// Stand-in for the Android-PickerView library's OnTimeSelectListener (not served by any registry here).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** date: the first day (00:00) of the chosen month; v: the confirm button. */
    void onTimeSelect(Date date, View v);
}
