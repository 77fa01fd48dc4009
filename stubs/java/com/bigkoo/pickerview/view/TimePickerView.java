// Stand-in for the Android-PickerView library's TimePickerView (not served by any registry here):
// a dialog with a year wheel and a month wheel kept inside the range, and 取消 / 确定 buttons.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final boolean mCyclic;
    // Range as year and 1-based month.
    private final int mStartY, mStartM, mEndY, mEndM;

    /** Made by TimePickerBuilder.build(). Null dates: now; null range: 1900-01 to 2100-12. */
    public TimePickerView(Context context, final OnTimeSelectListener listener, boolean[] type, boolean outSideCancelable,
                          boolean cyclic, int submitColor, int cancelColor, Calendar date, Calendar start,
                          Calendar end, boolean isDialog) {
        mCyclic = cyclic;
        mStartY = start == null ? 1900 : start.get(Calendar.YEAR);
        mStartM = start == null ? 1 : start.get(Calendar.MONTH) + 1;
        mEndY = end == null ? 2100 : end.get(Calendar.YEAR);
        mEndM = end == null ? 12 : end.get(Calendar.MONTH) + 1;
        Calendar cur = date == null ? Calendar.getInstance() : date;
        int y = cur.get(Calendar.YEAR), m = cur.get(Calendar.MONTH) + 1;
        if (y * 12 + m < mStartY * 12 + mStartM) { y = mStartY; m = mStartM; }
        if (y * 12 + m > mEndY * 12 + mEndM) { y = mEndY; m = mEndM; }

        // The picker here is always a Dialog; when isDialog is false, the library adds the picker
        // to the activity's decor view instead of opening a dialog.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = button(context, "取消", cancelColor);
        Button submit = button(context, "确定", submitColor);
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mYear = new NumberPicker(context);
        mMonth = new NumberPicker(context);
        // Only the first two entries of type are read, so the day, hour, minute and second entries
        // are ignored here, while the library shows one wheel for each true entry.
        boolean showYear = type == null || type.length < 1 || type[0];
        boolean showMonth = type == null || type.length < 2 || type[1];
        addWheel(context, wheels, mYear, "年", showYear);
        addWheel(context, wheels, mMonth, "月", showMonth);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mYear.setMinValue(mStartY);
        mYear.setMaxValue(mEndY);
        mYear.setValue(y);
        mYear.setWrapSelectorWheel(cyclic);
        limitMonths(y);
        mMonth.setValue(m);
        mYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitMonths(newVal);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = mYear.getValue();
                limitMonths(year);
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, mMonth.getValue() - 1, 1);
                mDialog.dismiss();
                if (listener != null) listener.onTimeSelect(c.getTime(), v);
            }
        });

        mDialog.setContentView(root);
        Window w = mDialog.getWindow();
        if (w != null && !isDialog) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        mDialog.show();
    }

    /** Months 1..12, cut at the range's first and last years; the current value is clamped. */
    private void limitMonths(int year) {
        int min = year == mStartY ? mStartM : 1;
        int max = year == mEndY ? mEndM : 12;
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setMinValue(min);
        mMonth.setMaxValue(max);
        mMonth.setWrapSelectorWheel(mCyclic);
    }

    private static Button button(Context context, String text, int color) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(color);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    private static void addWheel(Context context, LinearLayout row, NumberPicker picker, String label, boolean shown) {
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        TextView tv = new TextView(context);
        tv.setText(label);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        tv.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.addView(picker);
        row.addView(tv);
    }
}
