/*
 * Binds the four views of a transaction row to a ViewHolder: the constructor looks each one up in
 * the inflated row by id and stores it in the holder's fields, and unbind clears them. Each lookup
 * fails with an exception if the id is missing or the view has another type.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

public class TransactionsFragment$TransactionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionsFragment.TransactionsAdapter.ViewHolder target;

  @UiThread
  public TransactionsFragment$TransactionsAdapter$ViewHolder_ViewBinding(TransactionsFragment.TransactionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'mBtnPay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionsFragment.TransactionsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvType = null;
    target.mTvTime = null;
    target.mTvAmount = null;
    target.mBtnPay = null;
  }
}
