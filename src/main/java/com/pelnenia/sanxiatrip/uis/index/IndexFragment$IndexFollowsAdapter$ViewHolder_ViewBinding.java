/*
 * Connects a followed-line row holder to its row view: the constructor finds the line-name and
 * start/end text views by id and stores them on the holder, and unbind clears those fields so the
 * holder no longer keeps the views.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelnenia.sanxiatrip.R;

public class IndexFragment$IndexFollowsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IndexFragment.IndexFollowsAdapter.ViewHolder target;

  @UiThread
  public IndexFragment$IndexFollowsAdapter$ViewHolder_ViewBinding(IndexFragment.IndexFollowsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvLineName = Utils.findRequiredViewAsType(source, R.id.tv_line_name, "field 'mTvLineName'", TextView.class);
    target.mTvStartEnd = Utils.findRequiredViewAsType(source, R.id.tv_start_end, "field 'mTvStartEnd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment.IndexFollowsAdapter.ViewHolder target = this.target;
    // Nulling target before the fields makes unbind one-shot, so a second call reaches this check
    // and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLineName = null;
    target.mTvStartEnd = null;
  }
}
