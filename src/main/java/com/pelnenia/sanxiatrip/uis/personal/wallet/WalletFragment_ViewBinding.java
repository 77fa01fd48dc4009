/*
 * Connects WalletFragment's layout to its balance field and its four click handlers. The
 * constructor looks up each view by id in the source view and points its listener at the matching
 * fragment method. unbind undoes this. Each clicked view is kept in a field so that unbind can
 * detach its listener later.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

public class WalletFragment_ViewBinding implements Unbinder {
  private WalletFragment target;

  /**
   * These references exist only so that unbind can clear the listeners; they do not feed the
   * fragment's fields.
   */
  private View rechargeView;
  private View refundView;
  private View transactionsView;
  private View managerView;

  @UiThread
  public WalletFragment_ViewBinding(final WalletFragment target, View source) {
    this.target = target;

    View view;
    // A "required" lookup throws with the quoted description if the id is missing from the layout
    // or has the wrong type, so the layout and these ids must stay in step.
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_recharge, "method 'toRecharge'");
    rechargeView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps starts at most one
    // recharge screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRecharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_refund, "method 'toRefund'");
    refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRefund();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_transactions, "method 'toTransactions'");
    transactionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTransactions();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_manager, "method 'getPayCenterUrl'");
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPayCenterUrl();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletFragment target = this.target;
    // The target is cleared first, so a second unbind fails here instead of touching
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBalance = null;

    // Removing each listener drops the anonymous class's hold on the fragment, so the views no
    // longer keep it reachable.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    refundView.setOnClickListener(null);
    refundView = null;
    transactionsView.setOnClickListener(null);
    transactionsView = null;
    managerView.setOnClickListener(null);
    managerView = null;
  }
}
