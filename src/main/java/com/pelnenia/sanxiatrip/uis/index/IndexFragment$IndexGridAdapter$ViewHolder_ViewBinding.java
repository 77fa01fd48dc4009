/*
 * Connects a shortcut-grid cell holder to its cell view: the constructor finds the icon view and
 * the label view by id and stores them on the holder, and unbind clears both fields so the holder
 * no longer keeps the views.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.views.TntIconText;

public class IndexFragment$IndexGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IndexFragment.IndexGridAdapter.ViewHolder target;

  @UiThread
  public IndexFragment$IndexGridAdapter$ViewHolder_ViewBinding(IndexFragment.IndexGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mItIcon = Utils.findRequiredViewAsType(source, R.id.it_icon, "field 'mItIcon'", TntIconText.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment.IndexGridAdapter.ViewHolder target = this.target;
    // Because target is cleared right after this check, only the first unbind call succeeds and
    // any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItIcon = null;
    target.mTvText = null;
  }
}
