/*
 * Connects SplashActivity's layout to its fields and skip action: the constructor looks up
 * iv_splash and btn_pass under a root view and sends btn_pass clicks to pass(), and unbind()
 * undoes both.
 */
package com.pelnenia.sanxiatrip.uis.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnenia.sanxiatrip.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View btnPassView;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        // With no view given, the window's decor view is the root searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", SimpleDraweeView.class);
        // A required lookup throws if the id is absent from the layout; the message names the
        // field and the method it feeds.
        View btnPass = Utils.findRequiredView(source, R.id.btn_pass, "field 'mBtnPass' and method 'pass'");
        target.mBtnPass = Utils.castView(btnPass, R.id.btn_pass, "field 'mBtnPass'", Button.class);
        btnPassView = btnPass;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not run pass()
        // twice.
        btnPass.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pass();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind() throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvSplash = null;
        target.mBtnPass = null;

        btnPassView.setOnClickListener(null);
        btnPassView = null;
    }
}
