/*
 * Binds MainActivity's view fields to views found by id under a root view, and routes clicks on
 * layout_qrcode to toQrcode through a debouncing listener; unbind reverses both. The one-argument
 * constructor uses the activity window's decor view as that root.
 */
package com.pelnenia.sanxiatrip.uis.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.views.TntNoSwipeableViewPager;
import com.pelnenia.sanxiatrip.views.TntRadioButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View layoutQrcodeView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when a view with that id is missing or has the wrong type, and
    // the quoted text names the field in the error.
    target.mRgTabs = Utils.findRequiredViewAsType(source, R.id.rg_tabs, "field 'mRgTabs'", RadioGroup.class);
    target.mRadioIndex = Utils.findRequiredViewAsType(source, R.id.radio_index, "field 'mRadioIndex'", TntRadioButton.class);
    target.mRadioBus = Utils.findRequiredViewAsType(source, R.id.radio_bus, "field 'mRadioBus'", TntRadioButton.class);
    target.mRadioRoute = Utils.findRequiredViewAsType(source, R.id.radio_route, "field 'mRadioRoute'", TntRadioButton.class);
    target.mRadioPersonal = Utils.findRequiredViewAsType(source, R.id.radio_personal, "field 'mRadioPersonal'", TntRadioButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", TntNoSwipeableViewPager.class);
    view = Utils.findRequiredView(source, R.id.layout_qrcode, "method 'toQrcode'");
    // Kept so that unbind can remove the listener from the same view.
    layoutQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toQrcode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRgTabs = null;
    target.mRadioIndex = null;
    target.mRadioBus = null;
    target.mRadioRoute = null;
    target.mRadioPersonal = null;
    target.mViewPager = null;

    // Removing the listener drops the anonymous listener's captured reference to the activity.
    layoutQrcodeView.setOnClickListener(null);
    layoutQrcodeView = null;
  }
}
