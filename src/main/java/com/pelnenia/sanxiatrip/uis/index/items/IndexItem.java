/*
 * Base for home-grid entries. Each subclass supplies an icon string resource, a label string
 * resource and goAction, and uses the IndexFragment held here to start activities, reach
 * MainActivity or request login.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import android.support.annotation.StringRes;

import com.pelnenia.sanxiatrip.uis.index.IndexFragment;

public abstract class IndexItem {

    protected IndexFragment indexFragment;

    public IndexItem(IndexFragment indexFragment){
        this.indexFragment = indexFragment;
    }

    public abstract @StringRes int getIconStrRes();

    public abstract @StringRes int getTextStrRes();

    public abstract void goAction();

}
