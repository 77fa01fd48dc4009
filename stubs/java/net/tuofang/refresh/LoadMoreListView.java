// Stand-in for the LoadMoreListView library (net.tuofang.refresh), not served by any registry here:
// a ListView that asks its listener for more rows once it is scrolled to its last item.
package net.tuofang.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mListener;
    private boolean mLoading;
    private TextView mFooterText;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer row stays in the list; hiding its text collapses it to no height.
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setText("加载中…");
        mFooterText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = totalItemCount - 1 - getFooterViewsCount();
                if (lastItem >= 0 && firstVisibleItem + visibleItemCount - 1 >= lastItem)
                    loadMore();
            }
        });
    }

    /** null turns loading more off. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /** Hides the footer; the next scroll to the end may ask again. */
    public void onLoadMoreComplete() {
        mLoading = false;
        mFooterText.setVisibility(View.GONE);
    }

    private void loadMore() {
        if (mListener == null || mLoading) return;
        mLoading = true;
        mFooterText.setVisibility(View.VISIBLE);
        mListener.onLoadMore();
    }
}
