/*
 * Connects a notice row holder to its row view: the constructor finds the dot, title and time text
 * views by id and stores all three on the holder, and unbind clears them so the holder no longer
 * keeps the views.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

public class IndexFragment$NoticesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IndexFragment.NoticesAdapter.ViewHolder target;

  @UiThread
  public IndexFragment$NoticesAdapter$ViewHolder_ViewBinding(IndexFragment.NoticesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvDot = Utils.findRequiredViewAsType(source, R.id.tv_dot, "field 'mTvDot'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment.NoticesAdapter.ViewHolder target = this.target;
    // Because target is nulled just after this check, a repeated unbind call throws here rather
    // than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDot = null;
    target.mTvTitle = null;
    target.mTvTime = null;
  }
}
