/*
 * Main screen with four pages in a non-swipeable ViewPager, driven by a radio-button tab bar.
 * Every tab change takes one path: toTab or a tap checks a radio button, and the RadioGroup
 * listener calls onTab. onTab loads the chosen web page's URL, calls reloadUrl on the other web
 * pages, starts or stops the home notices timer, and moves the pager after a short delay. The
 * activity also gates the QR code screen behind login and returns to the home tab on a JS-back
 * event. It exits only on a second back press within two seconds.
 */
package com.pelnenia.sanxiatrip.uis.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.dialog.DialogUtils;
import com.pelnenia.sanxiatrip.events.EventJSBackToIndex;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.models.locations.LocationModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;
import com.pelnenia.sanxiatrip.uis.common.LoginActivity;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.personal.PersonalFragment;
import com.pelnenia.sanxiatrip.uis.qrcode.QrcodeActivity;
import com.pelnenia.sanxiatrip.uis.web.WebFragment;
import com.pelnenia.sanxiatrip.views.TabsAdapter;
import com.pelnenia.sanxiatrip.views.TntNoSwipeableViewPager;
import com.pelnenia.sanxiatrip.views.TntRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends TntNavigatorActivity {

    @BindView(R.id.rg_tabs)
    RadioGroup mRgTabs;
    @BindView(R.id.radio_index)
    TntRadioButton mRadioIndex;
    @BindView(R.id.radio_bus)
    TntRadioButton mRadioBus;
    @BindView(R.id.radio_route)
    TntRadioButton mRadioRoute;
    @BindView(R.id.radio_personal)
    TntRadioButton mRadioPersonal;
    @BindView(R.id.view_pager)
    TntNoSwipeableViewPager mViewPager;

    private TabsAdapter mAdapterTabs;
    /**
     * Tab titles passed to TabsAdapter; their order must match the fragments added in initPages.
     */
    private final int[] mTabs = {
            R.string.main_tab_index,
            R.string.main_tab_bus,
            R.string.main_tab_route,
            R.string.main_tab_personal
    };

    private DataModel mDataModel;

    /**
     * Time of the last back press that showed the exit hint. Its starting value of 0 makes the
     * first press always show the hint.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // between the two.
        EventBus.getDefault().register(this);

        // GPS starts with the main screen so the bus tab and the customize item can read a
        // location; onBackPressed stops it before exiting.
        LocationModel.getInstance().startGps();

        initDatas();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initDatas() {
        mDataModel = DataModel.getInstance();
    }

    private void initViews() {
        setNavigatorHidden(true);

        initPages();
        mRgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, final int radioId) {
                onTab(radioId);
            }
        });
        // Called after the listener is attached, so a change of checked button here reaches onTab.
        toTab(0);
    }

    private void initPages() {
        // Page order is fixed: 0 home, 1 real-time bus web page, 2 route web page, 3 personal. The
        // indexes and casts in onTab rely on this order.
        List<Fragment> fragments = new ArrayList<>(4);
        fragments.add(new IndexFragment());
        fragments.add(new WebFragment());
        fragments.add(new WebFragment());
        fragments.add(new PersonalFragment());

        mAdapterTabs = new TabsAdapter(this, getSupportFragmentManager(), fragments, mTabs);
        mViewPager.setAdapter(mAdapterTabs);
        // A limit of 4 covers every page, so the pager keeps all fragments alive while onTab calls
        // the web fragments and the home timer off screen.
        mViewPager.setOffscreenPageLimit(4);
    }

    public void onTab(int tabId) {
        // The casts on getItem assume the adapter returns the fragment at that index of the list
        // built in initPages.
        switch (tabId) {
            case R.id.radio_index:
                // The page move is posted with a 10 ms delay, so the reload and timer calls below
                // run before the page changes.
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(0);
                    }
                }, 10);
                ((WebFragment) mAdapterTabs.getItem(1)).reloadUrl();
                ((WebFragment) mAdapterTabs.getItem(2)).reloadUrl();
                ((IndexFragment) mAdapterTabs.getItem(0)).startNoticesTimer();
                break;
            case R.id.radio_bus:
                // For a default area, the dialog warns that real-time bus service is not available
                // there, but the code still goes on to load the bus page.
                if(DataModel.getInstance().getCurArea().isDefault){
                    DialogUtils.showDialog(MainActivity.this, true, true, "该地区尚未开通实时公交服务，将打开万州区实时公交",
                            null, getString(R.string.dialog_btn_confirm), true, null);
                }
                BDLocation bdLocation = LocationModel.getInstance().getLocation();
                // Fallback coordinates, applied per component. For example, a latitude of 0
                // becomes the fixed latitude while a valid longitude is kept.
                String longitude = "106.550464";
                String latitude = "29.563761";
                if(bdLocation != null){
                    longitude = (0 == bdLocation.getLongitude() || Double.MIN_VALUE == bdLocation.getLongitude()) ?
                            "106.550464" : String.valueOf(bdLocation.getLongitude());
                    latitude = (0 == bdLocation.getLatitude() || Double.MIN_VALUE == bdLocation.getLatitude()) ?
                            "29.563761" : String.valueOf(bdLocation.getLatitude());
                }
                String url = BusUrl.getBusUrl(mDataModel.getUserNo(), longitude, latitude);
                ((WebFragment) mAdapterTabs.getItem(1)).reloadUrl(url);
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(1);
                    }
                }, 10);

                ((WebFragment) mAdapterTabs.getItem(2)).reloadUrl();
                ((IndexFragment) mAdapterTabs.getItem(0)).stopNoticesTimer();
                break;
            // The route page is loaded with its planning URL; then the bus page gets a no-argument
            // reloadUrl and the notices timer stops.
            case R.id.radio_route:
                ((WebFragment) mAdapterTabs.getItem(2)).reloadUrl(BusUrl.getRoutePlanningUrl());
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(2);
                    }
                }, 10);
                ((WebFragment) mAdapterTabs.getItem(1)).reloadUrl();
                ((IndexFragment) mAdapterTabs.getItem(0)).stopNoticesTimer();
                break;
            // Both web pages get the no-argument reloadUrl and the timer stops. The notices timer
            // therefore runs only while the home tab is selected.
            case R.id.radio_personal:
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(3);
                    }
                }, 10);
                ((WebFragment) mAdapterTabs.getItem(1)).reloadUrl();
                ((WebFragment) mAdapterTabs.getItem(2)).reloadUrl();
                ((IndexFragment) mAdapterTabs.getItem(0)).stopNoticesTimer();
                break;
        }
    }

    @OnClick(R.id.layout_qrcode)
    public void toQrcode(){
        // Also reached from QrcodeItem and the layout_qrcode click binding. A logged-out user goes
        // to LoginActivity instead of the QR code screen.
        if (!mDataModel.alreadyLogin()) {
            toLogin();
        } else {
            startActivity(new Intent(this, QrcodeActivity.class));
        }
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void toTab(int tabIdx){
        if(tabIdx < 0 || tabIdx > 3){
            return;
        }
        // Checking a button that was not already checked fires the RadioGroup listener. toTab(3)
        // thus ends in onTab(R.id.radio_personal) and a delayed setCurrentItem(3); indexes outside
        // 0 to 3 are ignored.
        if(tabIdx == 0){ // 首页
            mRadioIndex.setChecked(true);
        } else if(tabIdx == 1){ // 实时
            mRadioBus.setChecked(true);
        } else if(tabIdx == 2){ // 路线
            mRadioRoute.setChecked(true);
        } else { // 我的
            mRadioPersonal.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. A press at t shows the hint, another at t+1500
        // exits, and one at t+2500 shows the hint again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showMessage("再按一次退出" + getString(R.string.app_name));
            mExitTime = System.currentTimeMillis();
        } else {
            // GPS is stopped first, then the activity finishes and its process is killed.
            LocationModel.getInstance().stopGps();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Runs on the main thread because it touches a view. Checking the home button routes through
     * onTab like a user tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventJSBackToIndex eventJSBackToIndex) {
        mRadioIndex.setChecked(true);
    }
}
