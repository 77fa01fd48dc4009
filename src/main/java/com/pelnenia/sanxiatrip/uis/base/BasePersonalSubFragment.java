/*
 * A sub-page PersonalFragment stacks; getTitle gives the string resource its header shows.
 */
package com.pelnenia.sanxiatrip.uis.base;

import android.support.annotation.StringRes;

/**
 * "我的"页面中的子页面，由 PersonalFragment.addFragment 叠放显示
 */
public abstract class BasePersonalSubFragment extends TntCacheFragment {
    public abstract @StringRes int getTitle();
}
