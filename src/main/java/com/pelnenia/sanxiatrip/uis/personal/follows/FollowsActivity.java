/*
 * Shows the logged-in user's followed lines for the current area, 20 per page, and opens a line's
 * detail page in WebActivity when it is tapped. onCreate builds the list and adapter, then
 * requests page mPageNum through follows(). Each reply appends its rows to mAdapter. While the
 * server reports more pages, the reply also sets a load-more listener that raises mPageNum and
 * calls follows() again. The list, adapter and page counter are shared by all these callbacks, so
 * rows build up across pages instead of being replaced.
 */
package com.pelnenia.sanxiatrip.uis.personal.follows;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Follow;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetCareLinesListResult;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

import java.util.ArrayList;

import net.tuofang.refresh.LoadMoreListView;

/**
 * 我的关注：当前地区的全部关注线路，分页加载，点击打开线路详情
 */
public class FollowsActivity extends TntNavigatorActivity {
    private LoadMoreListView mLvFollows;
    private ArrayAdapter<Follow> mAdapter;
    /**
     * Sent as pageNum. It starts at 1 and only the load-more listener raises it, just before the
     * next request.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLvFollows = new LoadMoreListView(this);
        setContentView(mLvFollows);
        setTitle("我的关注");

        // The adapter starts empty; rows arrive only through addAll in the request reply.
        mAdapter = new ArrayAdapter<Follow>(this, R.layout.list_item_index_follow, new ArrayList<Follow>()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled rows are refilled as they are; only new rows are inflated. The parent
                // is passed but the row is not attached, so the list places it.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_index_follow, parent, false);
                }
                Follow follow = getItem(position);
                ((TextView) view.findViewById(R.id.tv_line_name)).setText(follow.getLineName());
                ((TextView) view.findViewById(R.id.tv_start_end)).setText(
                        String.format("(%s - %s)", follow.getStartName(), follow.getEndName()));
                return view;
            }
        };
        mLvFollows.setAdapter(mAdapter);
        mLvFollows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FollowsActivity.this, WebActivity.class);
                // The detail address travels as the "url" extra, which WebActivity loads on start.
                intent.putExtra("url", mAdapter.getItem(position).getDetailUrl());
                startActivity(intent);
            }
        });
        // The first page is requested only after the adapter is set, so its reply has somewhere to
        // land.
        follows();
    }

    /**
     * Asks for page mPageNum of the logged-in user's follows in the current area's code, with a
     * fixed page size of 20.
     */
    private void follows() {
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("pageNum", String.valueOf(mPageNum));
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("region", DataModel.getInstance().getCurArea().code);
        ApiClient.getInstance().getCareLinesList(request, this, new ResponseListener<GetCareLinesListResult>() {
            @Override
            public void onSuccess(String message, GetCareLinesListResult result) {
                // The loading state is ended first on every reply, so the next load can start
                // whatever happens below.
                mLvFollows.onLoadMoreComplete();
                // A success with no result shows the server's message and leaves the rows and the
                // listener unchanged.
                if (result == null) {
                    showMessage(message);
                    return;
                }
                if (result.getFollows() != null) {
                    mAdapter.addAll(result.getFollows());
                }
                // Load-more stays on only while pages remain, as in the transactions list.
                if (result.getTotalPage() > mPageNum) {
                    // For example, with totalPage 3 the listener is set again after pages 1 and 2.
                    // After page 3 the test 3 > 3 fails and the listener is cleared.
                    mLvFollows.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            mPageNum++;
                            follows();
                        }
                    });
                } else {
                    // With no listener, reaching the end of the list starts no further request.
                    mLvFollows.setOnLoadMoreListener(null);
                }
            }

            @Override
            public void onFail(String message) {
                // A failure ends the loading state and shows the message; the load-more listener
                // stays as it was.
                mLvFollows.onLoadMoreComplete();
                showMessage(message);
            }
        });
    }
}
