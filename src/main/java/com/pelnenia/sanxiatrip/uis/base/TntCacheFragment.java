/*
 * Fragment base that keeps its content view across onCreateView calls, so the views and their
 * state survive when the fragment's view is destroyed. Subclasses return setContentView from
 * onCreateView and do one-time lookups in the callback. It also shows short toasts and exposes the
 * hosting activity.
 */
package com.pelnenia.sanxiatrip.uis.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 缓存内容视图的 Fragment 基类：视图只创建一次，再次创建时沿用
 */
public class TntCacheFragment extends Fragment {

    public interface IFirstViewCreated {
        void onFirstViewCreated(View view);
    }

    private View mContentView;

    /**
     * The first call inflates and runs the callback once. Later calls detach the cached view from
     * its old parent, because a view that still has a parent cannot be added again. The same view
     * is returned each time.
     */
    public View setContentView(LayoutInflater inflater, ViewGroup container, int layoutId, IFirstViewCreated callback) {
        if (mContentView == null) {
            mContentView = inflater.inflate(layoutId, container, false);
            callback.onFirstViewCreated(mContentView);
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * The fragment itself, for ButterKnife to find its *_ViewBinding.
     */
    public Object getFragmentContext() {
        return this;
    }

    public Context getActivityContext() {
        return getActivity();
    }

    public void showMessage(String message) {
        // Skips empty messages, and skips when the fragment is detached and getActivity returns
        // null.
        if (!TextUtils.isEmpty(message) && getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
