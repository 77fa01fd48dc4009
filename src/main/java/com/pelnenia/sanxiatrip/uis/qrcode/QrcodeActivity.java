/*
 * Displays a payment QR code fetched for the current user and renews it every 60 seconds while the
 * activity is visible, keeping the screen bright and awake while it is resumed. A Netty
 * HashedWheelTimer fires on its own worker thread. Its task only posts a message to the Handler,
 * which fetches a new code and schedules the next one-shot tick, so polling runs from onStart to
 * onStop. Result codes "-1" to "-4" show a dialog and stop the timer instead of a code; any other
 * result code is decoded as a Base64 image. Coming back from any screen launched here fetches the
 * code again.
 */
package com.pelnenia.sanxiatrip.uis.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.dialog.DialogUtils;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetQrcodeResult;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;
import com.pelnenia.sanxiatrip.uis.personal.infos.RealAuthActivity;
import com.pelnenia.sanxiatrip.uis.personal.wallet.TransactionsActivity;
import com.pelnenia.sanxiatrip.uis.recharge.YKRechargeActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;

public class QrcodeActivity extends TntNavigatorActivity {
    /**
     * Message id the timer task sends and the Handler checks before refreshing.
     */
    private static final int QRCODE_REFRESH_MSG = 22;
    /**
     * The request codes tell onActivityResult which launched screen has returned.
     */
    private static final int REQUEST_CODE_RECHARGE = 88;
    private static final int REQUEST_CODE_REAL_AUTH = 89;
    private static final int REQUEST_CODE_OPEN_ACCOUNT = 90;
    private static final int REQUEST_CODE_TRANSACTIONS = 91;

    @BindView(R.id.iv_qrcode)
    ImageView mIvQrcode;
    @BindView(R.id.btn_refresh)
    TextView mBtnRefresh;
    @BindView(R.id.tv_refresh_time)
    TextView mTvRefreshTime;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.tv_to_recharge)
    TextView mTvToRecharge;
    @BindView(R.id.container_ads)
    FrameLayout mContainerAds;
    @BindView(R.id.tv_to_transactions)
    TextView mTvToTransactions;

    /**
     * Seconds left before the refresh button is enabled again.
     */
    private int mRefreshCountDown;
    /**
     * Window brightness saved in onResume and put back in onPause.
     */
    private float mBrightness;
    /**
     * Null means polling is off; start, stop and the Handler all test it.
     */
    private Timer mTimer = null;
    /**
     * Runs on the timer's worker thread, so it only posts a message instead of touching views or
     * starting the request itself.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run(Timeout timeout) throws Exception {
            Message.obtain(mHandler, QRCODE_REFRESH_MSG).sendToTarget();
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick still queued when stopQrcodeTimer cleared mTimer is dropped.
            if (msg.what == QRCODE_REFRESH_MSG && mTimer != null) {
                getQrcode();
                // Timeouts fire once; each handled tick schedules the next, which keeps the
                // 60-second cycle going until stopQrcodeTimer.
                mTimer.newTimeout(mTimerTask, 60, TimeUnit.SECONDS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        initViews();
        // The first code is fetched immediately; the timer's first tick comes 60 seconds after
        // onStart.
        getQrcode();
    }

    private void initViews() {
        setTitle(R.string.qrcode_title);
        mTvUsername.setText(Html.fromHtml(getString(R.string.qrcode_text_username,
                DataModel.getInstance().getUserMessage().getUserName())));
        mTvToRecharge.setText(Html.fromHtml(getString(R.string.qrcode_text_to_recharge)));
        mTvToTransactions.setText(Html.fromHtml(getString(R.string.qrcode_text_to_transactions)));
        initYdAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        startQrcodeTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Saves the current override, where -1 means the system setting, before it is raised to
        // full.
        mBrightness = params.screenBrightness;
        params.screenBrightness = 1.0f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().getAttributes().screenBrightness = mBrightness;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops while the activity is hidden and starts again in onStart.
        stopQrcodeTimer();
    }

    private void startQrcodeTimer() {
        // The guard keeps repeated starts from creating a second timer and a second tick chain.
        if (mTimer == null) {
            mTimer = new HashedWheelTimer();
            mTimer.newTimeout(mTimerTask, 60, TimeUnit.SECONDS);
        }
    }

    private void stopQrcodeTimer() {
        if (mTimer != null) {
            // Stopping the wheel timer ends its worker thread and pending timeouts. Setting the
            // field to null makes the Handler drop a tick that is already queued.
            mTimer.stop();
            mTimer = null;
        }
    }

    private void getQrcode() {
        ApiClient.getInstance().getQrcode(DataModel.getInstance().getUserNo(),
                this, new ResponseListener<GetQrcodeResult>() {
                    @Override
                    public void onSuccess(String msg, GetQrcodeResult result) {
                        // A null result or an empty code falls through to showing the server
                        // message.
                        if (result != null && !TextUtils.isEmpty(result.resultCode)) {
                            // Codes are compared as strings. Each error branch stops the timer, so
                            // later polls cannot raise the same dialog again.
                            if (result.resultCode.equalsIgnoreCase("-1")) {
                                DialogUtils.showDialog(QrcodeActivity.this, true, true,
                                        getString(R.string.qrcode_dialog_lack_of_balance_msg),
                                        getString(R.string.icon_bus_recharge),
                                        getString(R.string.qrcode_dialog_lack_of_balance_btn),
                                        true, new DialogUtils.BtnListener() {
                                            @Override
                                            public void onBtn() {
                                                toRecharge();
                                            }
                                        });
                                stopQrcodeTimer();
                            } else if (result.resultCode.equalsIgnoreCase("-2")) {
                                DialogUtils.showDialog(QrcodeActivity.this, true, true,
                                        getString(R.string.qrcode_dialog_un_auth_msg),
                                        getString(R.string.icon_auth),
                                        getString(R.string.qrcode_dialog_un_auth_btn),
                                        true, new DialogUtils.BtnListener() {
                                            @Override
                                            public void onBtn() {
                                                toRealAuth();
                                            }
                                        });
                                stopQrcodeTimer();
                            } else if (result.resultCode.equalsIgnoreCase("-3")) {
                                // "-3" uses the server message as the dialog text and hands
                                // result.url to toOpenAccount.
                                DialogUtils.showDialog(QrcodeActivity.this, true, true,
                                        msg, getString(R.string.icon_yk_recharge),
                                        getString(R.string.qrcode_dialog_un_account_btn),
                                        true, new DialogUtils.BtnListener() {
                                            @Override
                                            public void onBtn() {
                                                toOpenAccount(result.url);
                                            }
                                        });
                                stopQrcodeTimer();
                            } else if (result.resultCode.equalsIgnoreCase("-4")) {
                                DialogUtils.showDialog(QrcodeActivity.this, true, true, msg,
                                        getString(R.string.icon_unpay),
                                        getString(R.string.qrcode_dialog_un_pay_btn),
                                        true, new DialogUtils.BtnListener() {
                                            @Override
                                            public void onBtn() {
                                                toTransactions();
                                            }
                                        });
                                stopQrcodeTimer();
                            } else {
                                // The result code is the image payload here. If decoding gives
                                // null, the previous image and time stay unchanged.
                                Bitmap bitmap = base64StringToBitmap(result.resultCode);
                                if (bitmap != null) {
                                    mIvQrcode.setImageBitmap(bitmap);
                                    // The time stamp marks the last code that was actually decoded
                                    // and shown.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    mTvRefreshTime.setText(TimeUtils.getNowString(sdf));
                                }
                            }
                        } else showMessage(msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        showMessage(msg);
                    }
                });
    }

    private void getBalance() {
        ApiClient.getInstance().getBalance(DataModel.getInstance().getUserNo(),
                this, new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String msg, String result) {
                        // An empty result shows "0.00"; for example "250" gives 2.5f, shown as
                        // "2.50".
                        float balance = 0;
                        if (!TextUtils.isEmpty(result)) {
                            balance = Float.valueOf(result) / 100;
                        }
                        mTvBalance.setText(Html.fromHtml(getString(R.string.qrcode_text_balance,
                                String.format("%.2f", balance))));
                        // The code is fetched again on both success and failure, because a
                        // recharge may have cleared the low-balance state.
                        getQrcode();
                    }

                    @Override
                    public void onFail(String msg) {
                        getQrcode();
                        showMessage(msg);
                    }
                });
    }

    @OnClick(R.id.btn_refresh)
    public void refresh() {
        // Restarting the timer puts the next automatic tick a full 60 seconds after this manual
        // refresh.
        stopQrcodeTimer();
        startQrcodeTimer();
        getQrcode();
        refreshCountDown();
    }

    @OnClick(R.id.tv_to_recharge)
    public void toRecharge() {
        Intent intent = new Intent(this, YKRechargeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_RECHARGE);
    }

    @OnClick(R.id.tv_to_transactions)
    public void toTransactions() {
        Intent intent = new Intent(this, TransactionsActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TRANSACTIONS);
    }

    public void toRealAuth() {
        Intent intent = new Intent(this, RealAuthActivity.class);
        startActivityForResult(intent, REQUEST_CODE_REAL_AUTH);
    }

    public void toOpenAccount(String url) {
        // Without a URL there is nothing to open, so the tap does nothing.
        if (TextUtils.isEmpty(url)) return;
        // Produces the URL followed by "?token=…&userNo=…", values inserted as-is.
        String finalUrl = String.format("%s?token=%s&userNo=%s", url,
                DataModel.getInstance().getToken(),
                DataModel.getInstance().getUserNo());
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", finalUrl);
        startActivityForResult(intent, REQUEST_CODE_OPEN_ACCOUNT);
    }

    private void refreshCountDown() {
        mBtnRefresh.setEnabled(false);
        // Trace: the button shows "3S" at once, "2S" after 1 s and "1S" after 2 s; after 3 s the
        // count reaches 0, so the button is enabled and its label restored.
        mRefreshCountDown = 3;
        mBtnRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshCountDown--;
                if (mRefreshCountDown == 0) {
                    mBtnRefresh.setEnabled(true);
                    mBtnRefresh.setText(R.string.qrcode_text_refresh);
                } else {
                    mBtnRefresh.setText(String.format("%dS", mRefreshCountDown));
                    mBtnRefresh.postDelayed(this, 1000);
                }
            }
        }, 1000);
        mBtnRefresh.setText(String.format("%dS", mRefreshCountDown));
    }

    /**
     * Returns null for empty input. Decoding exceptions are caught and logged, so malformed data
     * also yields null, as do bytes BitmapFactory cannot read as an image.
     */
    public static Bitmap base64StringToBitmap(String base64Str) {
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(base64Str)) return null;
            byte[] bmpByteArray = EncodeUtils.base64Decode(base64Str);
            bitmap = BitmapFactory.decodeByteArray(bmpByteArray, 0, bmpByteArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a completed recharge refreshes the balance, and getBalance then fetches the code.
        // The other three screens fetch the code whatever their result. When a launched screen
        // covers this one, onStop and onStart also restart the timer stopped by an error dialog.
        if (requestCode == REQUEST_CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            getBalance();
        }
        if (requestCode == REQUEST_CODE_REAL_AUTH) {
            getQrcode();
        }
        if (requestCode == REQUEST_CODE_OPEN_ACCOUNT) {
            getQrcode();
        }
        if (requestCode == REQUEST_CODE_TRANSACTIONS) {
            getQrcode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initYdAds() {

    }
}
