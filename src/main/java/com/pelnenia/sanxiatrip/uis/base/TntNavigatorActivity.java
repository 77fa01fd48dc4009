/*
 * Activity base that wraps every content view in a vertical layout with a 48 dp bar on top,
 * holding a back button and the activity title. Both setContentView overloads end in the View one,
 * so any layout a subclass sets gets the bar. The title then follows setTitle through
 * onTitleChanged, and setNavigatorHidden can hide the bar.
 */
package com.pelnenia.sanxiatrip.uis.base;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.sanxiatrip.R;

/**
 * 带导航栏（返回 + 标题）的 Activity 基类
 */
public class TntNavigatorActivity extends FragmentActivity {
    private View mNavigator;
    private TextView mTvTitle;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the XML root's layout params are dropped; the wrapper
        // below supplies the content's params.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View content) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout navigator = new LinearLayout(this);
        navigator.setGravity(Gravity.CENTER_VERTICAL);
        navigator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // The back button calls onBackPressed, the same as the system Back key.
        TextView back = navigatorText("〈 返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigator.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        // Takes the title current when the content is set. Later setTitle calls, such as
        // LoginActivity's setTitle("登录") after setContentView, arrive through onTitleChanged.
        mTvTitle = navigatorText(getTitle());
        // Zero width with weight 1 lets the title fill the rest of the row after the back button.
        navigator.addView(mTvTitle, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(navigator);
        mNavigator = navigator;

        // Zero height with weight 1 makes the content fill all the space below the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    private TextView navigatorText(CharSequence text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is given in pixels, not dp, so it looks narrower on denser screens.
        textView.setPadding(24, 0, 24, 0);
        return textView;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // mTvTitle stays null until setContentView runs, and onTitleChanged can arrive before
        // that.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 隐藏或显示导航栏
     */
    public void setNavigatorHidden(boolean hidden) {
        // Does nothing before setContentView has built the bar.
        if (mNavigator != null) {
            mNavigator.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
