/*
 * Runs SplashActivity against a stub server. It requests permissions, checks that location is on,
 * loads user and area data, then shows a skip button that counts down from 3 and opens
 * MainActivity, or on first launch shows the privacy dialog instead. setUp grants every permission
 * and enables GPS so the default path reaches the countdown, and individual tests undo one of
 * these. Time moves only when a test idles the main looper, so countdown ticks and delayed posts
 * run at chosen points.
 */
package com.pelnenia.sanxiatrip.uis.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.*;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.pelnenia.sanxiatrip.*;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Granted in setUp so the permission step passes without a request; one test denies CAMERA to
     * reach the denied path.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager lm;

    @Before
    public void setUp() {
        TestServer.reset();
        shadowOf(app).grantPermissions(PERMS);
        lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Advances the main looper's clock, running every post due within ms; idle(0) runs only what
     * is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The skip button becomes visible only when the countdown starts, so its visibility marks the
     * end of the start-up steps.
     */
    private static Button awaitCountdown(Activity activity) {
        final Button pass = activity.findViewById(R.id.btn_pass);
        TestServer.await(() -> pass.getVisibility() == View.VISIBLE);
        return pass;
    }

    private static String passText(Activity activity) {
        return ((Button) activity.findViewById(R.id.btn_pass)).getText().toString();
    }

    /**
     * Pops the next started activity, so each check sees only a new start; returns null when
     * nothing was started.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Asserts that a click listener ran, then drains the tasks it posted.
     */
    private static void click(View view) {
        assertTrue(view.performClick());
        idle(0);
    }

    @Test
    public void splashChainCountsDownToMain() {
        // Marking the app as launched skips the first-launch privacy dialog.
        DataModel.getInstance().launched();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        awaitCountdown(activity);
        // The button shows 3 at first, 2 after one second, and MainActivity starts once the
        // remaining two seconds plus a margin have passed.
        assertEquals(activity.getString(R.string.splash_btn_pass, 3), passText(activity));
        // Areas are already loaded by the time the countdown starts.
        assertFalse(DataModel.getInstance().getAreas().isEmpty());
        idle(1000);
        assertEquals(activity.getString(R.string.splash_btn_pass, 2), passText(activity));
        idle(2100);
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void loggedInStartsWithUserMessage() {
        // A stored login with a stale token makes the user-message request fail with the
        // expired-login toast, yet the splash still loads areas and reaches the countdown.
        DataModel.getInstance().login(new Gson().fromJson("{userNo:'U20260001',token:'old'}", UserMessage.class));
        awaitCountdown(Robolectric.setupActivity(SplashActivity.class)); // an expired login still starts
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(DataModel.getInstance().getAreas().isEmpty());

        // Once the server accepts the login, the splash refreshes the stored user message from the
        // server.
        TestServer.login();
        awaitCountdown(Robolectric.setupActivity(SplashActivity.class));
        assertEquals("张明", DataModel.getInstance().getUserMessage().getUserName());
        assertFalse(DataModel.getInstance().getAreas().isEmpty());
    }

    @Test
    public void failingRequestsStillReachCountdown() {
        // With the server down, the requests fail with the connection toast and areas stay empty,
        // but the countdown still starts.
        TestServer.stop();
        try {
            awaitCountdown(Robolectric.setupActivity(SplashActivity.class));
            assertTrue(DataModel.getInstance().getAreas().isEmpty());
            assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            TestServer.reset();
        }
    }

    @Test
    public void firstLaunchPrivacyDisagreeEndsThenAgreeGoesMain() {
        // On first launch the end of the countdown shows the agreement dialog instead of starting
        // MainActivity.
        SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
        awaitCountdown(first);
        idle(3100);
        View decor = first.getWindow().getDecorView();
        assertEquals("用户协议和隐私政策", ((TextView) decor.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((TextView) decor.findViewById(R.id.dialog_msg)).getText().toString().startsWith("欢迎使用三峡出行！"));
        assertNull(nextStarted(first));
        // Disagreeing kills the process without starting anything and leaves the first-launch flag
        // set, as the re-init shows.
        click(decor.findViewById(R.id.dialog_btn_disagree));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(nextStarted(first));
        DataModel.init(app);
        assertTrue(DataModel.getInstance().isFirstLaunch());

        SplashActivity second = Robolectric.setupActivity(SplashActivity.class);
        // Clicking skip also leads to the dialog; agreeing clears the first-launch flag and starts
        // MainActivity.
        click(awaitCountdown(second));
        click(second.getWindow().getDecorView().findViewById(R.id.dialog_btn_agree));
        assertFalse(DataModel.getInstance().isFirstLaunch());
        assertEquals(MainActivity.class.getName(), nextStarted(second));
    }

    @Test
    public void skipDuringCountdownPassesOnceAtOnce() {
        DataModel.getInstance().launched();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Skip starts MainActivity at once, and idling past the countdown does not start it a
        // second time.
        click(awaitCountdown(activity));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        idle(3100);
        assertNull(nextStarted(activity));
    }

    @Test
    public void locationOffAsksForSettingsUntilOn() {
        DataModel.getInstance().launched();
        // With both providers off, a dialog asks the user to open location settings and the
        // countdown stays hidden.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        for (int round = 0; round < 2; round++) { // back from settings with location still off, then on
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.splash_dialog_location_msg), shadowOf(dialog).getMessage().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_pass).getVisibility());
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            // Round 0 returns with location still off, so the dialog comes back; round 1 turns the
            // network provider on, which is enough to continue.
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, round == 1);
            // The settings screen returns CANCELED even when location was switched on, so the
            // activity must recheck the providers rather than rely on the result.
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            idle(0);
        }
        awaitCountdown(activity);
        // Once location is on, the countdown starts from 3.
        assertEquals(activity.getString(R.string.splash_btn_pass, 3), passText(activity));
    }

    @Test
    public void deniedPermissionsShowMessageAndCountDownOnce() {
        DataModel.getInstance().launched();
        // With one permission missing, SplashActivity requests permissions at runtime, and the
        // test answers the request itself by denying only CAMERA.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        final SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        TestServer.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric does not answer the request, so the callback is called directly with the
        // built results.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // A denial shows a warning toast without stopping start-up; the countdown then ticks from
        // 3 to 2 as usual.
        assertEquals("拒绝权限会导致功能无法正常使用", ShadowToast.getTextOfLatestToast());
        awaitCountdown(activity);
        idle(1000);
        assertEquals(activity.getString(R.string.splash_btn_pass, 2), passText(activity));
    }
}
