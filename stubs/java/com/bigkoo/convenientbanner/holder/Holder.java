// Stand-in for the ConvenientBanner library's Holder (not served by any registry here).
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Holds one banner page view and fills it with one data value.
 */
public abstract class Holder<T> {
    protected final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
