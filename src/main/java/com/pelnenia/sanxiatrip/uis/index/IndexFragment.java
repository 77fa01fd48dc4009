/*
 * Drives the home screen: on first view creation it binds views, builds eight shortcut items,
 * attaches adapters for the shortcut grid, notices and followed lines, then loads data for the
 * current area and starts listening for location fixes. updateArea is the hub: it shows the area
 * name and fires four independent requests (area URLs, notices, followed lines, weather), and it
 * is reached from first setup, pull-to-refresh, the area picker and the location-switch dialog.
 * Adapters read list fields that response callbacks replace before calling notifyDataSetChanged. A
 * chain of one-shot timeouts, relayed through a Handler, can re-fetch notices every ten seconds
 * while started.
 */
package com.pelnenia.sanxiatrip.uis.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.dialog.DialogUtils;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Area;
import com.pelnenia.sanxiatrip.models.api.bean.AreaUrl;
import com.pelnenia.sanxiatrip.models.api.bean.Follow;
import com.pelnenia.sanxiatrip.models.api.bean.Notice;
import com.pelnenia.sanxiatrip.models.api.bean.Weather;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetCareLinesListResult;
import com.pelnenia.sanxiatrip.models.api.bean.result.HomePic;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.models.locations.LocationModel;
import com.pelnenia.sanxiatrip.uis.base.TntCacheFragment;
import com.pelnenia.sanxiatrip.uis.common.LoginActivity;
import com.pelnenia.sanxiatrip.uis.index.items.BusQueryItem;
import com.pelnenia.sanxiatrip.uis.index.items.FuncItem;
import com.pelnenia.sanxiatrip.uis.index.items.IndexItem;
import com.pelnenia.sanxiatrip.uis.index.items.RouteItem;
import com.pelnenia.sanxiatrip.uis.index.items.ServiceCenterItem;
import com.pelnenia.sanxiatrip.uis.personal.follows.FollowsActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;
import com.pelnenia.sanxiatrip.views.TntIconText;
import com.pelnenia.sanxiatrip.views.TntMeasureGridView;
import com.pelnenia.sanxiatrip.views.TntMeasureListView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;

/**
 * Registered as a location observer during first setup and removed after the first usable fix, so
 * location can offer an area switch at most once per registration.
 */
public class IndexFragment extends TntCacheFragment implements LocationModel.LocationObserver {
    @BindView(R.id.convenient_banner)
    ConvenientBanner mBanner;
    @BindView(R.id.tv_area)
    TextView mTvArea;
    @BindView(R.id.tv_weather)
    TextView mTvWeather;
    @BindView(R.id.gv_indexs)
    TntMeasureGridView mGvIndexs;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.scroll_container)
    ScrollView mScrollContainer;
    @BindView(R.id.lv_notices)
    TntMeasureListView mLvNotices;
    @BindView(R.id.lv_follows)
    TntMeasureListView mLvFollows;
    @BindView(R.id.tv_follows_more)
    TextView mTvFollowsMore;
    Unbinder unbinder;

    /**
     * Paired by position with mIndexItems: grid cell i takes colour i, so this array must be at
     * least as long as the item list.
     */
    @ColorInt
    private int[] mIndexColorInts;
    private List<IndexItem> mIndexItems;
    /**
     * Filled by the banner response; entries are appended and never removed.
     */
    private ArrayList<String> mBannerImages = new ArrayList<>();
    private NoticesAdapter mAdapterNotices;
    private IndexFollowsAdapter mAdapterFollows;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs inside the first-view callback; on a later onCreateView it is not repeated.
        return setContentView(inflater, container, R.layout.fragment_index, new IFirstViewCreated() {
            @Override
            public void onFirstViewCreated(View view) {
                unbinder = ButterKnife.bind(getFragmentContext(), view);
                // Order matters: the grid adapter reads mIndexItems and mIndexColorInts, and
                // updateArea's callbacks use the adapters and mPtrFrame, so data and views must
                // exist before the first requests go out.
                initDatas();
                initViews();
                updateArea();
                LocationModel.getInstance().addLocationObserver(IndexFragment.this);
            }
        });
    }

    private void initDatas() {
        // Eight colours for the eight items below; adding a ninth item without a ninth colour
        // makes getView read past the array end.
        mIndexColorInts = new int[]{0xffd25d74, 0xff3693e8, 0xff1169b0, 0xff4fa731, 0xff8a49e2, 0xff4157ba, 0xff88b31b, 0xffa39805};
        // Insertion order is grid order, and onIndexItemClick maps a clicked position straight
        // back into this list.
        mIndexItems = new ArrayList<>();
        mIndexItems.add(new BusQueryItem(this));
        mIndexItems.add(new RouteItem(this));
        mIndexItems.add(new FuncItem(this, FuncItem.FUNC_TYPE_1));
        mIndexItems.add(new ServiceCenterItem(this));
        mIndexItems.add(new FuncItem(this, FuncItem.FUNC_TYPE_2));
        mIndexItems.add(new FuncItem(this, FuncItem.FUNC_TYPE_3));
        mIndexItems.add(new FuncItem(this, FuncItem.FUNC_TYPE_4));
        mIndexItems.add(new FuncItem(this, FuncItem.FUNC_TYPE_5));
    }

    private void initViews() {
        initBanner();

        IndexGridAdapter adapter = new IndexGridAdapter(getActivityContext());
        mGvIndexs.setAdapter(adapter);

        mAdapterNotices = new NoticesAdapter(getActivityContext());
        mLvNotices.setAdapter(mAdapterNotices);

        mAdapterFollows = new IndexFollowsAdapter(getActivityContext());
        mLvFollows.setAdapter(mAdapterFollows);

        // Horizontal drags are ignored for pulling, so swiping the banner does not start a
        // refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads everything for the current area; the header is closed by
                // whichever of the notices or followed-lines responses arrives first.
                updateArea();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is checked against the scroll view rather than the content argument, so
                // a refresh starts only once the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollContainer, header);
            }
        });
    }

    private void initBanner() {
        ApiRequest request = new ApiRequest();
        // Banner pages come only from this response; on failure the banner stays empty and only a
        // message is shown.
        ApiClient.getInstance().getHomePic(request, getActivity(), new ResponseListener<List<HomePic>>() {
            @Override
            public void onSuccess(String msg, List<HomePic> homePic) {
                for (HomePic pic : homePic) {
                    mBannerImages.add(pic.getPicPath());
                }
                // Each page inflates item_localimage and shows one image path; the indicator uses
                // the first drawable for idle dots and the second for the current page, and pages
                // advance every 3000 ms.
                mBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public NetworkImageHolderView createHolder(View itemView) {
                        return new NetworkImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_localimage;
                    }
                }, mBannerImages)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                        .startTurning(3000);
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The "more" link is shown only to logged-in users, and the followed-lines list is
        // reloaded on every start so it matches the current login state.
        if (DataModel.getInstance().alreadyLogin()) {
            mTvFollowsMore.setVisibility(View.VISIBLE);
        } else {
            mTvFollowsMore.setVisibility(View.GONE);
        }
        follows();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still registered when no usable fix came in this fragment's life.
        LocationModel.getInstance().removeLocationObserver(this);
    }

    public void startNoticesTimer() {
        // A null timer means stopped, so repeated calls while running do nothing; only one timeout
        // is scheduled here, and mHandler schedules each next one.
        if (mTimer == null) {
            mTimer = new HashedWheelTimer();
            mTimer.newTimeout(mTimerTask, NOTICE_REFRESH_TIME_TICK, TimeUnit.SECONDS);
        }
    }

    public void stopNoticesTimer() {
        if (mTimer != null) {
            // Clearing mTimer also tells mHandler to drop ticks that arrive after this call.
            mTimer.stop();
            mTimer = null;
        }
    }

    private void updateArea() {
        // The current area is read once for the label, but each request below reads it again from
        // DataModel.
        Area curArea = DataModel.getInstance().getCurArea();
        mTvArea.setText(curArea.name);

        // The four requests run independently; none waits for another, so their responses may
        // arrive in any order.
        getAreaUrl(curArea);
        getNewNoticeList();
        follows();
        getWeather();
    }

    private void getAreaUrl(Area area) {
        ApiRequest request = new ApiRequest();
        // The area is sent by name here, while the other requests send its code.
        request.addParam("areaName", area.name);
        ApiClient.getInstance().getAreaUrl(request, getActivityContext(), new ResponseListener<AreaUrl>() {
            @Override
            public void onSuccess(String msg, AreaUrl areaUrl) {
                if (areaUrl != null) {
                    // The flag is written to whatever area is current when the response arrives.
                    DataModel.getInstance().getCurArea().isDefault = areaUrl.isDefault;
                    // Only non-empty URLs overwrite the shared BusUrl values, so an empty field
                    // keeps the previous URL.
                    if (!TextUtils.isEmpty(areaUrl.ssgjurl)) {
                        BusUrl.URL_BUS = areaUrl.ssgjurl;
                    }
                    if (!TextUtils.isEmpty(areaUrl.hccxurl)) {
                        BusUrl.URL_ROUTE_PLANNING = areaUrl.hccxurl;
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }
        });
    }

    private void getNewNoticeList() {
        ApiRequest request = new ApiRequest();
        request.addParam("region", DataModel.getInstance().getCurArea().code);
        ApiClient.getInstance().getNewNoticeList(request, getActivityContext(), new ResponseListener<List<Notice>>() {
            @Override
            public void onSuccess(String msg, List<Notice> notices) {
                mAdapterNotices.setNotices(notices);
                mAdapterNotices.notifyDataSetChanged();

                // Both outcomes close the pull-to-refresh header; a failure also empties the list
                // instead of keeping stale notices.
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onFail(String msg) {
                // A null list makes the adapter report zero rows.
                mAdapterNotices.setNotices(null);
                mAdapterNotices.notifyDataSetChanged();

                mPtrFrame.refreshComplete();
            }
        });
    }

    private void follows() {
        ApiRequest request = new ApiRequest();
        // Without a login the user number is left out, so the request carries only paging and
        // region.
        if (DataModel.getInstance().alreadyLogin()) {
            request.addParam("userNo", DataModel.getInstance().getUserNo());
        }
        // Page 1 with size 3 asks for at most the first three followed lines for the home list.
        request.addParam("pageNum", String.valueOf(1));
        request.addParam("pageSize", String.valueOf(3));
        // The region is the current area code, as for notices and weather.
        request.addParam("region", DataModel.getInstance().getCurArea().code);
        ApiClient.getInstance().getCareLinesList(request, getActivityContext(), new ResponseListener<GetCareLinesListResult>() {
            @Override
            public void onSuccess(String msg, GetCareLinesListResult getCareLinesListResult) {
                if (getCareLinesListResult == null) {
                    // A null result and a failure both leave the list empty.
                    mAdapterFollows.setFollows(null);
                } else {
                    mAdapterFollows.setFollows(getCareLinesListResult.getFollows());
                }
                mAdapterFollows.notifyDataSetChanged();

                mPtrFrame.refreshComplete();
            }

            @Override
            public void onFail(String msg) {
                mAdapterFollows.setFollows(null);
                mAdapterFollows.notifyDataSetChanged();

                mPtrFrame.refreshComplete();
            }
        });
    }

    private void getWeather() {
        ApiRequest request = new ApiRequest();
        // The weather lookup's city code is the same area code used for notices and followed
        // lines.
        request.addParam("cityCode", DataModel.getInstance().getCurArea().code);

        ApiClient.getInstance().getWeatherByAreaCode(request, getActivityContext(), new ResponseListener<Weather>() {
            @Override
            public void onSuccess(String msg, Weather object) {
                // A null body leaves the previous weather text on screen.
                if (object != null) {
                    mTvWeather.setText(object.getWeatherDesc());
                }
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }
        });
    }

    @OnClick(R.id.layout_area)
    public void showAreaSelector() {
        final List<Area> areas = DataModel.getInstance().getAreas();
        int count = areas.size();
        // Names are copied in list order so a dialog position maps back to the same entry in
        // areas.
        String[] strs = new String[count];
        for (int i = 0; i < count; i++) {
            strs[i] = areas.get(i).name;
        }
        DialogPlus dialog = DialogPlus.newDialog(getActivityContext())
                .setAdapter(new ArrayAdapter(getActivityContext(), R.layout.dialog_list_item, R.id.text, strs))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Picking an area stores it, reloads all area data and then closes the
                        // dialog.
                        DataModel.getInstance().setArea(areas.get(position));
                        updateArea();
                        dialog.dismiss();
                    }
                })
                .setGravity(Gravity.CENTER)// Gravity.CENTER, Gravity.TOP, Gravity.BOTTOM, Gravity.LEFT, Gravity.RIGHT.
                .create();
        dialog.show();
    }

    @OnClick(R.id.tv_notices_more)
    public void toNoticesMore() {
        Intent intent = new Intent(getActivityContext(), WebActivity.class);
        // The notices page URL is built from the current area code and opened in the web screen.
        intent.putExtra("url", BusUrl.getNoticesUrl(DataModel.getInstance().getCurArea().code));
        startActivity(intent);
    }

    @OnClick(R.id.tv_follows_more)
    public void toFollowsMore() {
        // Without a login the link leads to the login screen instead of the followed-lines screen.
        if (!DataModel.getInstance().alreadyLogin()) {
            toLogin();
        } else {
            Intent intent = new Intent(getActivityContext(), FollowsActivity.class);
            startActivity(intent);
        }
    }

    @OnItemClick(R.id.gv_indexs)
    public void onIndexItemClick(int position) {
        // The grid adapter reads the same mIndexItems list, so a position here is the item shown
        // in that cell.
        mIndexItems.get(position).goAction();
    }

    @OnItemClick(R.id.lv_notices)
    public void onNoticeClick(int position) {
        // The row's id is used to ask the server for a detail URL; the page opens only when that
        // reply comes back.
        String id = mAdapterNotices.getItem(position).getThisId();
        getNoticeDetail(id);
    }

    private void getNoticeDetail(String id) {
        ApiRequest request = new ApiRequest();
        request.addParam("id", id);
        ApiClient.getInstance().getNoticeDetail(request, getActivityContext(), new ResponseListener<String>() {
            @Override
            public void onSuccess(String msg, String bean) {
                // An empty URL counts as no detail, and the server's message is shown instead.
                if (TextUtils.isEmpty(bean)) {
                    showMessage(msg);
                } else {
                    Intent intent = new Intent(getActivityContext(), WebActivity.class);
                    intent.putExtra("url", bean);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }
        });
    }

    @OnItemClick(R.id.lv_follows)
    public void onFollowClick(int position) {
        Follow follow = mAdapterFollows.getItem(position);
        Intent intent = new Intent(getActivityContext(), WebActivity.class);
        // Followed-line rows open their detail URL directly, with no extra request.
        intent.putExtra("url", follow.getDetailUrl());
        startActivity(intent);
    }

    public void toLogin() {
        Intent intent = new Intent(getActivityContext(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null, zero or Double.MIN_VALUE coordinates count as no fix; the observer stays
        // registered and waits for the next one.
        if (location == null || location.getLongitude() == 0d || location.getLongitude() == Double.MIN_VALUE
                || location.getLatitude() == 0d || location.getLatitude() == Double.MIN_VALUE) {

            return;
        }

        getArea(location);
        // After one usable fix the fragment stops listening, so at most one area lookup comes from
        // each registration.
        LocationModel.getInstance().removeLocationObserver(this);
    }

    private void getArea(final BDLocation location) {
        ApiRequest request = new ApiRequest();
        // Locale.US keeps a dot as decimal mark, latitude first: 30.7 and 111.28 become
        // "30.700000,111.280000".
        request.addParam("location", String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude()));
        ApiClient.getInstance().getAreaByCoordinate(request, getActivityContext(), new ResponseListener<Area>() {
            @Override
            public void onSuccess(String msg, Area area) {
                if (area != null) {
                    Area curArea = DataModel.getInstance().getCurArea();
                    // The prompt appears only for a valid area whose code differs from the current
                    // one, ignoring case, so a fix inside the current area changes nothing.
                    if (DataModel.getInstance().isAreaValid(area) && !curArea.code.equalsIgnoreCase(area.code)) {
                        showChangeAreaByLocationDialog(area);
                    }
                }
            }

            // A failed lookup is silent, since the user did not ask for it.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void showChangeAreaByLocationDialog(final Area area) {
        // The prompt asks whether to switch to the located area; confirming stores it and reloads
        // all area data, just like the manual picker.
        DialogUtils.showDialog(getActivityContext(), true, true,
                "定位显示你在" + area.name + "，是否切换？", null,
                "切换", true, new DialogUtils.BtnListener() {
                    @Override
                    public void onBtn() {
                        DataModel.getInstance().setArea(area);
                        updateArea();
                    }
                });
    }

    /*****************************自定义类区域****************************************/
    public class IndexGridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public IndexGridAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Zero cells until initDatas has filled the list.
            if (mIndexItems == null) {
                return 0;
            } else {
                return mIndexItems.size();
            }
        }

        @Override
        public IndexItem getItem(int i) {
            return mIndexItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.grid_item_index, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            @ColorInt
            int color = mIndexColorInts[i];
            IndexItem item = getItem(i);
            // Items give string resource ids, resolved here to the icon text and the label.
            holder.mItIcon.setIconText(getString(item.getIconStrRes()));
            holder.mItIcon.setBackgroundColor(color);
            holder.mTvText.setText(getString(item.getTextStrRes()));

            return view;
        }

        class ViewHolder {
            @BindView(R.id.it_icon)
            TntIconText mItIcon;
            @BindView(R.id.tv_text)
            TextView mTvText;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Shows the notice list handed over by the response callbacks; it does not fetch anything
     * itself.
     */
    public class NoticesAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<Notice> mNotices;

        public NoticesAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Only the reference is stored; the caller must call notifyDataSetChanged afterwards, and
         * null means no rows.
         */
        public void setNotices(List<Notice> notices) {
            mNotices = notices;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so a failed request shows zero rows.
            return mNotices == null ? 0 : mNotices.size();
        }

        @Override
        public Notice getItem(int i) {
            return mNotices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_msg, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Notice notice = mNotices.get(i);
            holder.mTvTitle.setText(notice.getTitle());
            // Each row shows the title and the creation time formatted as a yyyy-MM-dd date.
            holder.mTvTime.setText(notice.getCreateTime("yyyy-MM-dd"));

            return view;
        }

        class ViewHolder {
            @BindView(R.id.tv_dot)
            TextView mTvDot;
            @BindView(R.id.tv_title)
            TextView mTvTitle;
            @BindView(R.id.tv_time)
            TextView mTvTime;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Shows at most the three followed lines that the follows request asks for.
     */
    public class IndexFollowsAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<Follow> mFollows;

        public IndexFollowsAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the list as given; callers follow with notifyDataSetChanged, and null means no
         * rows.
         */
        public void setFollows(List<Follow> follows) {
            mFollows = follows;
        }

        @Override
        public int getCount() {
            return mFollows == null ? 0 : mFollows.size();
        }

        @Override
        public Follow getItem(int i) {
            return mFollows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_index_follow, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Follow follow = mFollows.get(i);
            holder.mTvLineName.setText(follow.getLineName());
            // The start and end stop names are wrapped as "(A - B)", e.g. "(Station - Harbour)".
            holder.mTvStartEnd.setText(String.format("(%s - %s)", follow.getStartName(), follow.getEndName()));

            return view;
        }

        class ViewHolder {
            @BindView(R.id.tv_line_name)
            TextView mTvLineName;
            @BindView(R.id.tv_start_end)
            TextView mTvStartEnd;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One banner page: it loads the image at the given path into the item_localimage view.
     */
    public class NetworkImageHolderView extends Holder<String> {
        private SimpleDraweeView imageView;
        private Context context;

        private NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void updateUI(String data) {
            // The string is the picture path from the banner response, passed as the image URI.
            imageView.setImageURI(data);
        }
    }

    private static final int NOTICE_REFRESH_TIME_TICK = 10;//10秒钟自动刷新新闻内容
    /**
     * Message code that marks a notice-refresh tick in mHandler.
     */
    private static final int NOTICE_REFRESH_MSG = 22;
    /**
     * Non-null only between startNoticesTimer and stopNoticesTimer.
     */
    private Timer mTimer = null;
    /**
     * Runs on the timer's own thread, so it only posts a message and leaves the network call to
     * mHandler.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run(Timeout timeout) throws Exception {
            Message msg = Message.obtain(mHandler, NOTICE_REFRESH_MSG);
            msg.sendToTarget();
        }
    };
    /**
     * Built with the looper of the thread that constructs the fragment; the refresh and the next
     * timeout are started from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick still queued when stopNoticesTimer cleared mTimer is dropped.
            if (msg.what == NOTICE_REFRESH_MSG && mTimer != null) {
                getNewNoticeList();
                // Each timeout is one-shot, so rescheduling here keeps the chain going: the next
                // tick comes ten seconds after this request was sent, not after its reply.
                mTimer.newTimeout(mTimerTask, NOTICE_REFRESH_TIME_TICK, TimeUnit.SECONDS);
            }
        }
    };
}
