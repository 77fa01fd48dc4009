/*
 * Tests QrcodeActivity: the ride QR code, the refresh countdown, full screen brightness, the 60 s
 * timer's lifecycle, and the error dialog each account state raises. States covered are low
 * balance, no real-name auth, no account and an unpaid ride, each followed to the screen it opens.
 * open resets the server and logs in an account whose state selects the case, then builds the
 * activity. awaitCode and awaitDialog poll for the shown bitmap or dialog, while follow taps the
 * dialog and returns the intent started for a result. Tests hand that intent back with
 * receiveResult, as the activity would see on return, and tearDown clears PayApi's static paid
 * flag so it cannot carry into later tests.
 */
package com.pelnenia.sanxiatrip.uis.qrcode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.paysdk.PayApi;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.uis.common.LoginActivityTest;
import com.pelnenia.sanxiatrip.uis.personal.infos.RealAuthActivity;
import com.pelnenia.sanxiatrip.uis.personal.wallet.TransactionsActivity;
import com.pelnenia.sanxiatrip.uis.recharge.YKRechargeActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

import org.jboss.netty.util.TimerTask;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The ride QR code (job 24) and its error codes (25), through real-name auth (26) and recharge (27). */
@RunWith(RobolectricTestRunner.class)
public class QrcodeActivityTest {
    private ActivityController<QrcodeActivity> mController;
    private QrcodeActivity mActivity;

    @After
    public void tearDown() {
        PayApi.setPaidForTest(false);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables its clicks in a posted task
        // The controller is null when a test failed before open ran.
        if (mController != null) mController.pause().stop().destroy();
    }

    private void open(String account) {
        TestServer.reset();
        LoginActivityTest.loginAs(account);
        mController = Robolectric.buildActivity(QrcodeActivity.class).setup();
        mActivity = mController.get();
    }

    /** The QR bitmap once one other than previous is shown. */
    private Bitmap awaitCode(Bitmap previous) {
        ImageView image = mActivity.findViewById(R.id.iv_qrcode);
        // A null previous accepts any bitmap; otherwise the bitmap object must differ, meaning a
        // new code was drawn.
        TestServer.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != previous);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The error dialog shown after previous, with its message; the 60 s timer is stopped. */
    private AlertDialog awaitDialog(AlertDialog previous, String message) {
        // Only a dialog other than previous counts, so a repeated message after returning is told
        // apart from the old dialog.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertNull(timer());
        return dialog;
    }

    /** Taps the dialog's button: the screen started for a result. */
    private Intent follow(AlertDialog dialog, Class<?> expected) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The record of the started activity is consumed, so each follow sees its own intent.
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Object timer() {
        return ReflectionHelpers.getField(mActivity, "mTimer");
    }

    /**
     * Fills the field, then taps the button, to submit a form screen.
     */
    private static void fill(Activity a, int id, String text, int button) {
        ((EditText) a.findViewById(id)).setText(text);
        a.findViewById(button).performClick();
    }

    @Test
    public void showsCodeRefreshesLockedBrightensAndTimesWhileShown() throws Exception {
        open("13800000006");
        Bitmap first = awaitCode(null);
        // The refresh time reads as yyyy-MM-dd HH:mm:ss.
        assertTrue(((TextView) mActivity.findViewById(R.id.tv_refresh_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(timer());
        // While the code is shown, the window brightness is forced to full, 1f.
        assertEquals(1f, mActivity.getWindow().getAttributes().screenBrightness, 0f);

        TextView refresh = mActivity.findViewById(R.id.btn_refresh);
        refresh.performClick();
        // The tap starts a 3 s countdown shown on the button, which stays disabled until it ends.
        assertEquals("3S", refresh.getText().toString());
        assertFalse(refresh.isEnabled());
        awaitCode(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s of looper time, 3 - 2 leaves "1S".
        assertEquals("1S", refresh.getText().toString());
        assertFalse(refresh.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the third second the label returns and the button is enabled again.
        assertEquals("刷新", refresh.getText().toString());
        assertTrue(refresh.isEnabled());

        mController.pause();
        // Pausing gives brightness back to the system setting.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, mActivity.getWindow().getAttributes().screenBrightness, 0f);
        ReflectionHelpers.<TimerTask>getField(mActivity, "mTimerTask").run(null); // a tick queued just before the stop
        mController.stop();
        // Stopping clears the timer even though a tick had just run.
        assertNull(timer());
        shadowOf(Looper.getMainLooper()).idle();
        mController.restart();
        // On restart, the timer is created again.
        assertNotNull(timer());
    }

    @Test
    public void lowBalanceRechargeCreditsOnlyWhenPaidThenShowsBalanceAndCode() {
        open("13800000005"); // balance 1.50
        Intent intent = follow(awaitDialog(null, mActivity.getString(R.string.qrcode_dialog_lack_of_balance_msg)),
                YKRechargeActivity.class);
        YKRechargeActivity recharge = Robolectric.buildActivity(YKRechargeActivity.class, intent).setup().get();
        // An empty amount is refused with a toast, and nothing is paid.
        fill(recharge, R.id.et_amount, "", R.id.btn_recharge);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        fill(recharge, R.id.et_amount, "10", R.id.btn_recharge); // the pay SDK answers unpaid
        TestServer.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge screen stays open after an unpaid answer.
        assertFalse(recharge.isFinishing());
        PayApi.setPaidForTest(true);
        recharge.findViewById(R.id.btn_recharge).performClick();
        TestServer.await(recharge::isFinishing);
        // A paid answer finishes the recharge screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());

        shadowOf(mActivity).receiveResult(intent, Activity.RESULT_OK, null);
        TextView balance = mActivity.findViewById(R.id.tv_balance);
        // The unpaid attempt added nothing, so 1.50 + 10 = 11.50.
        TestServer.await(() -> "账户余额：11.50 元".equals(balance.getText().toString())); // credited once
        awaitCode(null);
    }

    @Test
    public void unauthenticatedUserAuthsThenGetsCode() {
        open("13800000003");
        Intent intent = follow(awaitDialog(null, mActivity.getString(R.string.qrcode_dialog_un_auth_msg)),
                RealAuthActivity.class);
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class, intent).setup().get();
        fill(auth, R.id.et_real_name, "王强", R.id.btn_submit);
        // A name without an ID number is refused locally.
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        fill(auth, R.id.et_id_no, "4201051990", R.id.btn_submit);
        // A 10-character ID number is rejected by format.
        TestServer.await(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        // An 18-character number ending in a lowercase x is accepted, and auth finishes with
        // RESULT_OK.
        fill(auth, R.id.et_id_no, "42010519900307123x", R.id.btn_submit);
        TestServer.await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        shadowOf(mActivity).receiveResult(intent, Activity.RESULT_OK, null);
        awaitCode(null);
    }

    @Test
    public void noAccountOpensAccountPageWithTokenThenAsksAgain() {
        open("13800000002");
        AlertDialog dialog = awaitDialog(null, "您尚未开通乘车账户，请先开通账户");
        Intent web = follow(dialog, WebActivity.class);
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith(mActivity.getString(R.string.server_url) + "pages/account.html"));
        // The account page URL carries that user's token and userNo.
        assertTrue(url, url.endsWith("token=tk-2b7d40e915&userNo=U20260002"));
        // Coming back cancelled, the activity checks again and shows a new dialog with the same
        // message.
        shadowOf(mActivity).receiveResult(web, Activity.RESULT_CANCELED, null);
        awaitDialog(dialog, "您尚未开通乘车账户，请先开通账户");
    }

    @Test
    public void unpaidRideOpensTransactionsThenAsksAgain() {
        open("13800000001");
        AlertDialog dialog = awaitDialog(null, "您有1笔乘车记录未支付，请先完成支付");
        // The unpaid-ride case works the same way: a cancelled return from the transactions screen
        // brings a fresh dialog.
        shadowOf(mActivity).receiveResult(follow(dialog, TransactionsActivity.class), Activity.RESULT_CANCELED, null);
        awaitDialog(dialog, "您有1笔乘车记录未支付，请先完成支付");
    }
}
