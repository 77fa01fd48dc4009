/*
 * Fills the fragment's five annotated view fields from its content view and clears them again on
 * unbind. The constructor must run before the fragment touches any of these fields, and after
 * unbind they are all null.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import net.tuofang.refresh.LoadMoreListView;

public class TransactionsFragment_ViewBinding implements Unbinder {
  private TransactionsFragment target;

  @UiThread
  public TransactionsFragment_ViewBinding(TransactionsFragment target, View source) {
    this.target = target;

    // The list and pull-to-refresh frame are looked up as their concrete library types, so the
    // layout must declare those classes or subclasses of them.
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mLayoutSubRights = Utils.findRequiredViewAsType(source, R.id.layout_sub_rights, "field 'mLayoutSubRights'", LinearLayout.class);
    target.mLvTransactions = Utils.findRequiredViewAsType(source, R.id.lv_transactions, "field 'mLvTransactions'", LoadMoreListView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionsFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSubTitle = null;
    target.mLayoutSubRights = null;
    target.mLvTransactions = null;
    target.mPtrFrame = null;
    target.mEmptyView = null;
  }
}
