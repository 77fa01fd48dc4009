/*
 * Runs the startup screen as a chain of steps, each started from the callback of the one before.
 * If the user is logged in, it first fetches user info; then it loads the area list and the splash
 * image, requests runtime permissions, checks location services, and finally runs a three-second
 * countdown. A failed request shows its message and moves to the next step, so startup does not
 * halt on it. The countdown and the skip button both end in pass(). On first launch pass() shows
 * the terms dialog; otherwise it opens MainActivity after finishAffinity clears the activities
 * beneath.
 */
package com.pelnenia.sanxiatrip.uis.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.dialog.DialogUtils;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Area;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;
import com.pelnenia.sanxiatrip.utils.LocationUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动画面
 */
public class SplashActivity extends TntNavigatorActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the location settings screen; its result re-runs checkLocation, so the
     * dialog comes back while location is still off.
     */
    private static final int REQUEST_CODE_LOCATION = 90;//请求定位打开
    /**
     * A result for this code is handled like the terms dialog's agree button: launched(), then
     * toMain().
     */
    private static final int REQUEST_CODE_PRIVACY = 99;//查看隐私条约

    /**
     * Request code passed to EasyPermissions; the callbacks below do not check it, as this is the
     * only permission request made here.
     */
    private static final int RC_PERMISSION = 10000;//权限
    /**
     * The six runtime permissions asked for together; onPermissionsGranted compares its list size
     * against this array's length.
     */
    private static final String[] PERMS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @BindView(R.id.iv_splash)
    SimpleDraweeView mIvSplash;
    @BindView(R.id.btn_pass)
    Button mBtnPass;

    /**
     * Seconds left on the skip button, counting 3, 2, 1; reaching 0 calls pass().
     */
    private int mCountDown;//倒计时
    /**
     * Kept so pass() can remove the pending tick from the button's queue when the user skips.
     */
    private Runnable mCountDownTask;

    /**
     * The full-screen flag is set before setContentView, and binding must precede splash() because
     * the startup chain later touches mIvSplash and mBtnPass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(SplashActivity.this);

        setNavigatorHidden(true);
        splash();
    }

    /**
     * Hands the system's answer to EasyPermissions, which then calls onPermissionsGranted and/or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //交给EasyPermissions处理结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Receives only the granted subset, e.g. with 4 of 6 granted the list has 4 entries, nothing
     * happens here and onPermissionsDenied carries startup on.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // With some denied as well, onPermissionsDenied follows and goes on: going on here too
        // would start the location check and countdown twice.
        if (perms.size() == PERMS.length) {
            checkLocation();
        }
    }

    /**
     * A denial does not stop startup: the location check still runs and the message only warns
     * that features may not work.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        checkLocation();
        showMessage("拒绝权限会导致功能无法正常使用");
    }

    /**
     * When all six are already held the system prompt is skipped and startup goes straight to
     * checkLocation; otherwise the answer comes back through onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(this, PERMS)) {//已申请
            checkLocation();
        } else {
            EasyPermissions.requestPermissions(this, "拒绝权限会导致功能无法正常使用", RC_PERMISSION, PERMS);
        }
    }

    /**
     * 检查定位
     */
    private void checkLocation() {
        // countDown() is only reached from here with location on; otherwise the flow waits on the
        // settings dialog.
        if (LocationUtil.isOpenLocation(this)) {//定位已打开
            countDown();
        } else {
            showLocationDialog();
        }
    }

    /*
     * 提示打开定位
     */
    private void showLocationDialog() {
        // Its one button opens the system location settings, whose return lands in
        // onActivityResult with REQUEST_CODE_LOCATION.
        DialogUtils.showDialog(SplashActivity.this, false, false, getString(R.string.splash_dialog_location_msg),
                null, getString(R.string.splash_dialog_location_btn), true,
                new DialogUtils.BtnListener() {
                    @Override
                    public void onBtn() {
                        toOpenLocation();
                    }
                });
    }

    //打开定位
    private void toOpenLocation() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION);
    }

    /**
     * resultCode is not read for the location request, because checkLocation re-reads the actual
     * location state instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            checkLocation();
        } else if (requestCode == REQUEST_CODE_PRIVACY) {
            DataModel.getInstance().launched();
            toMain();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

/*================================================= 启动 ==========================================================*/

    /**
     * 初始化数据
     */
    private void splash() {
        // Logged-in users first refresh their stored user info; both paths then run getAreas,
        // getBannerPic and checkPermission in that order.
        if (!DataModel.getInstance().alreadyLogin()) {//未登录
            getAreas();
        } else {
            getUserMessage();
        }
    }

    //获取用户信息
    private void getUserMessage() {
        // A null payload leaves DataModel's user info untouched, and every outcome still continues
        // to getAreas.
        ApiClient.getInstance().getUserMessage(DataModel.getInstance().getUserNo(), this, new ResponseListener<UserMessage>() {
            @Override
            public void onSuccess(String message, UserMessage data) {
                if (data != null) {
                    DataModel.getInstance().setUserMessage(data);
                    getAreas();
                } else {
                    // With no data or a failed request only the message is shown, and startup goes
                    // on with the areas.
                    showMessage(message);
                    getAreas();
                }
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
                getAreas();
            }
        });
    }

    //获取全部地区信息
    private void getAreas() {
        // On success the list goes to setAreas as returned, with no null or empty check, before
        // the banner step.
        ApiClient.getInstance().getAreas(this, new ResponseListener<List<Area>>() {
            @Override
            public void onSuccess(String message, List<Area> data) {
                DataModel.getInstance().setAreas(data);
                getBannerPic();
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
                getBannerPic();
            }
        });
    }

    //获取广告图片
    private void getBannerPic() {
        // Screen width and height in pixels are sent as the request's width and height params.
        ApiRequest request = new ApiRequest();
        request.addParam("width", String.valueOf(ScreenUtils.getScreenWidth()));
        request.addParam("height", String.valueOf(ScreenUtils.getScreenHeight()));

        ApiClient.getInstance().getBannerPic(request, this, new ResponseListener<String>() {
            @Override
            public void onSuccess(String message, String data) {
                // A null or empty URL leaves the layout's image in place; either way the flow
                // moves on to permissions.
                if (!TextUtils.isEmpty(data)) {
                    mIvSplash.setImageURI(data);
                }
                checkPermission();
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
                checkPermission();
            }
        });
    }

    //开始倒计时
    private void countDown() {
        // Shows the skip button as counting starts.
        mBtnPass.setVisibility(View.VISIBLE);
        mCountDown = 3;
        // Worked example: the text reads 3 at once (set below, before the first tick runs); after
        // 1 s it reads 2, after 2 s 1, and at 3 s the count hits 0 and pass() runs instead of
        // posting again.
        mBtnPass.postDelayed(mCountDownTask = new Runnable() {
            @Override
            public void run() {
                mCountDown--;
                if (mCountDown == 0) {
                    pass();
                } else {
                    mBtnPass.setText(getString(R.string.splash_btn_pass, mCountDown));
                    mBtnPass.postDelayed(this, 1000);
                }
            }
        }, 1000);

        mBtnPass.setText(getString(R.string.splash_btn_pass, mCountDown));
    }

    //前往主操作页面
    private void toMain() {
        // A call after finishing has begun returns here, so MainActivity is not started a second
        // time.
        if (isFinishing()) {
            return;
        }
        // finishAffinity finishes this activity and those beneath it in the task with the same
        // affinity, so Back from MainActivity does not return here.
        ActivityCompat.finishAffinity(SplashActivity.this);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Wired to the skip button by SplashActivity_ViewBinding and also called by the countdown at
     * zero.
     */
    @OnClick(R.id.btn_pass)
    public void pass() {
        // A skip ends the countdown, so pass() does not run again at zero.
        mBtnPass.removeCallbacks(mCountDownTask);
        // First launch shows the terms dialog, whose agree button ends in toMain; later launches
        // go straight to the main screen.
        if (DataModel.getInstance().isFirstLaunch()) {
            toPrivacy();
        } else {
            toMain();
        }
    }

	/*======================================= 协议 ==========================================*/

    //用户协议和隐私政策
    public void toPrivacy() {
        // The terms text is read from assets in the GB2312 charset and rendered as HTML below.
        String html = ResourceUtils.readAssets2String("policys/policy_privacy.txt", "GB2312");

        // setCancelable(false) keeps Back and outside taps from closing it, leaving the agree and
        // disagree buttons as the ways out.
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setMargin(SizeUtils.dp2px(20), SizeUtils.dp2px(30), SizeUtils.dp2px(20), SizeUtils.dp2px(30))
                .setContentHolder(new ViewHolder(R.layout.dialog_privacy))
                .setContentBackgroundResource(R.drawable.shape_dialog_border)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();

        TextView tvTitle = dialog.getHolderView().findViewById(R.id.dialog_title);
        tvTitle.setText("用户协议和隐私政策");

        TextView tvMsg = dialog.getHolderView().findViewById(R.id.dialog_msg);
        tvMsg.setText(Html.fromHtml(html));

        View btnAgree = dialog.getHolderView().findViewById(R.id.dialog_btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launched() is recorded before leaving; toMain then finishes this activity and
                // the dialog is dismissed afterwards.
                DataModel.getInstance().launched();
                toMain();//直接进入主页面
                dialog.dismiss();
            }
        });

        View btnDisagree = dialog.getHolderView().findViewById(R.id.dialog_btn_disagree);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining ends the whole app process rather than just finishing this activity.
                android.os.Process.killProcess(android.os.Process.myPid());//退出应用程序
            }
        });

        dialog.show();
    }

    /**
     * The empty body swallows Back, so the screen is only left via the countdown, the skip button
     * or the terms buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
