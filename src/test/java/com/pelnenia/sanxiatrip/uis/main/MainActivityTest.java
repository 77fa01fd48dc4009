/*
 * Robolectric tests of the main screen's tab bar, where each radio button selects a page of a
 * ViewPager: the index page at 0, the bus web page at 1 and the route web page at 2. Before each
 * test, setUp resets TestServer, grants location through the LocationManager it returns, and loads
 * the areas. Tests that call start() build the activity and block until BusUrl.URL_BUS has been
 * filled. Assertions then read the pages' WebView shadows, the shown pager item and the index
 * fragment's private timer by reflection. tearDown tears down only an activity that start()
 * created, stopping the notices timer and settling the server first.
 */
package com.pelnenia.sanxiatrip.uis.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.os.*;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.pelnenia.sanxiatrip.*;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.views.TabsAdapter;

import org.jboss.netty.util.TimerTask;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stays null until start() runs; tearDown uses that to skip tests that never opened the
     * screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocationManager lm;

    @Before
    public void setUp() {
        TestServer.reset();
        // Kept so a test can push a location fix through its shadow.
        lm = TestServer.allowLocation();
        TestServer.loadAreas();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            ((IndexFragment) page(0)).stopNoticesTimer();
            TestServer.settle();
            controller.pause().stop().destroy();
        }
    }

    /** Starts the main screen and waits for the area's page addresses from the server. */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // URL_BUS is shared static state; it only contains "/bus-" once the area's page addresses
        // have arrived.
        TestServer.await(() -> BusUrl.URL_BUS.contains("/bus-"));
    }

    private Fragment page(int i) {
        // The adapter is asked for the item directly, so this works for pages that are not
        // currently shown.
        return ((TabsAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
    }

    private String loaded(int page) {
        // Each web page's view is itself the WebView, so its shadow reports the last URL passed to
        // loadUrl.
        return shadowOf((WebView) page(page).getView()).getLastLoadedUrl();
    }

    private void tab(int radioId) {
        activity.findViewById(radioId).performClick();
        // The click posts work to the main looper; idling 20 ms runs it so the pager switch and
        // page load have happened before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private int shownPage() {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private Object timer() throws Exception {
        // Reads IndexFragment's private mTimer; a null value means the notices timer is stopped.
        Field timer = IndexFragment.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        return timer.get(page(0));
    }

    @Test
    public void busTabLoadsBusPageAtFixOrDefaultCoordinates() {
        TestServer.login();
        start();
        tab(R.id.radio_bus);
        String bus = TestServer.url() + "pages/bus-500101.html?userNo=U20260001";
        // No location fix has been delivered yet, so the page gets the default lng 106.550464 and
        // lat 29.563761 after the logged-in userNo.
        assertEquals(bus + "&lng=106.550464&lat=29.563761", loaded(1));
        assertEquals(1, shownPage());
        // The current area has its own live bus page, so no notice dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.81);
        fix.setLongitude(108.41);
        // The fix reaches lm's listeners; leaving the bus tab and coming back reloads the page
        // with lng 108.41 and lat 30.81.
        shadowOf(lm).simulateLocation(fix);
        tab(R.id.radio_route);
        tab(R.id.radio_bus);
        assertEquals(bus + "&lng=108.41&lat=30.81", loaded(1));
    }

    @Test
    public void busTabInDefaultAreaNoticesAndOpensDefaultAreaPage() {
        DataModel.getInstance().setArea(DataModel.getInstance().getAreas().get(2)); // 奉节县: no live bus of its own
        start();
        tab(R.id.radio_bus);
        // The notice names 万州区 because the bus page that opens belongs to that area.
        assertEquals("该地区尚未开通实时公交服务，将打开万州区实时公交",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Only the prefix is checked: the page is the default area's bus-500101 page, not one for
        // the selected area.
        assertTrue(loaded(1).startsWith(TestServer.url() + "pages/bus-500101.html?"));
    }

    @Test
    public void routeTabLoadsRoutePageAndResetsBusTab() {
        start();
        tab(R.id.radio_bus);
        String bus = loaded(1);
        ((WebView) page(1).getView()).loadUrl(TestServer.url() + "pages/line-YC10.html"); // the user went on
        tab(R.id.radio_route);
        assertEquals(TestServer.url() + "pages/route-500101.html", loaded(2));
        // Switching to the route tab reloaded the bus tab's own address, replacing the line page
        // the user had moved to.
        assertEquals(bus, loaded(1));
        assertEquals(2, shownPage());
    }

    @Test
    public void noticesTimerRunsOnlyOnIndexTab() throws Exception {
        start();
        assertNotNull(timer());
        // Running the task by hand, with no timeout, lets the test check that a late tick does not
        // bring the timer back once the tab has changed.
        ReflectionHelpers.<TimerTask>getField(page(0), "mTimerTask").run(null); // a tick queued as the tab changes
        tab(R.id.radio_bus);
        // The timer stays stopped on both the bus and personal tabs and is recreated only on
        // return to the index tab.
        assertNull(timer());
        tab(R.id.radio_personal);
        assertNull(timer());
        tab(R.id.radio_index);
        assertNotNull(timer());
        assertEquals(0, shownPage());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        start();
        activity.onBackPressed();
        assertEquals("再按一次退出三峡出行", ShadowToast.getTextOfLatestToast());
        Field pressed = MainActivity.class.getDeclaredField("mExitTime");
        pressed.setAccessible(true);
        // Trace: the first press stored mExitTime and toasted; moving it 2.1 s back puts the
        // second press outside the 2 s window, so it toasts again instead of leaving, and only the
        // third press, within the window, finishes and kills the process.
        pressed.set(activity, (long) pressed.get(activity) - 2100); // as if pressed 2.1 s ago (wall clock)
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pageScriptBackToIndexChecksIndexTab() throws Exception {
        start();
        tab(R.id.radio_route);
        // The route page's WebView exposes a JavaScript interface under the name "app"; calling
        // backToIndex by reflection acts as the page script would.
        Object script = shadowOf((WebView) page(2).getView()).getJavascriptInterface("app");
        Method back = script.getClass().getMethod("backToIndex");
        // setAccessible lets the call go through even if the interface's class is not public.
        back.setAccessible(true);
        back.invoke(script);
        // The tab change is posted, so the looper must run before the radio button and pager
        // reflect it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_index)).isChecked());
        assertEquals(0, shownPage());
        assertNotNull(timer());
    }
}
