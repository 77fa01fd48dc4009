/*
 * Connects QrcodeActivity's layout to its view fields and sends clicks on the refresh, recharge
 * and transactions views to the matching activity methods; unbind undoes all of it. Three views
 * both fill a field and get a listener. Each is found once as a plain View and then cast for its
 * field, and its reference is kept so unbind can remove the listener. Every listener is a
 * DebouncingOnClickListener, which drops rapid repeat taps.
 */
package com.pelnenia.sanxiatrip.uis.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

public class QrcodeActivity_ViewBinding implements Unbinder {
  private QrcodeActivity target;

  private View btnRefreshView;
  private View tvToRechargeView;
  private View tvToTransactionsView;

  @UiThread
  public QrcodeActivity_ViewBinding(QrcodeActivity target) {
    // For an activity, binding runs against the window's decor view, which holds the whole content
    // layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrcodeActivity_ViewBinding(final QrcodeActivity target, View source) {
    this.target = target;

    View view;
    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    // The description names both the field and the method, so a missing id reports every use that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'mBtnRefresh' and method 'refresh'");
    // castView checks the view's type for the field; the untyped view reference is still used for
    // the listener below.
    target.mBtnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'mBtnRefresh'", TextView.class);
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    // Lookups that only fill a field use findRequiredViewAsType, which finds and casts in one
    // step.
    target.mTvRefreshTime = Utils.findRequiredViewAsType(source, R.id.tv_refresh_time, "field 'mTvRefreshTime'", TextView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_recharge, "field 'mTvToRecharge' and method 'toRecharge'");
    target.mTvToRecharge = Utils.castView(view, R.id.tv_to_recharge, "field 'mTvToRecharge'", TextView.class);
    tvToRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRecharge();
      }
    });
    target.mContainerAds = Utils.findRequiredViewAsType(source, R.id.container_ads, "field 'mContainerAds'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_to_transactions, "field 'mTvToTransactions' and method 'toTransactions'");
    target.mTvToTransactions = Utils.castView(view, R.id.tv_to_transactions, "field 'mTvToTransactions'", TextView.class);
    tvToTransactionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTransactions();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrcodeActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running again on null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object is still held
    // elsewhere.
    target.mIvQrcode = null;
    target.mBtnRefresh = null;
    target.mTvRefreshTime = null;
    target.mTvUsername = null;
    target.mTvBalance = null;
    target.mTvToRecharge = null;
    target.mContainerAds = null;
    target.mTvToTransactions = null;

    // Removing the listeners breaks the path from each view back to the activity through the
    // captured target.
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
    tvToRechargeView.setOnClickListener(null);
    tvToRechargeView = null;
    tvToTransactionsView.setOnClickListener(null);
    tvToTransactionsView = null;
  }
}
