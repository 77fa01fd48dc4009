/*
 * Tests the home tab of MainActivity against the stub server: area name, weather, notices, banner,
 * grid cells, follows and the offer to switch area on a location fix. setUp allows location, loads
 * the areas, starts MainActivity, takes IndexFragment from the ViewPager adapter, and waits until
 * weather and notices have arrived. tearDown stops the notices timer, lets TestServer.settle
 * finish pending work and destroys the activity. It then checks, by reading LocationModel's
 * observer list through reflection, that the fragment has removed itself.
 */
package com.pelnenia.sanxiatrip.uis.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.location.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.pelnenia.sanxiatrip.*;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.models.locations.LocationModel;
import com.pelnenia.sanxiatrip.uis.common.LoginActivity;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;
import com.pelnenia.sanxiatrip.uis.personal.follows.FollowsActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;
import com.pelnenia.sanxiatrip.views.TabsAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The home tab inside MainActivity, on the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private IndexFragment index;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.allowLocation();
        TestServer.loadAreas();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Item 0 of the pager adapter is the home tab.
        index = (IndexFragment) ((TabsAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        // Both replies are asynchronous, and the tests read both, so setUp waits for both.
        TestServer.await(() -> text(R.id.tv_weather).length() > 0 && list(R.id.lv_notices).getCount() > 0);
    }

    @After
    public void tearDown() {
        index.stopNoticesTimer();
        TestServer.settle();
        controller.pause().stop().destroy();
        // The fragment must have unregistered from LocationModel by the time the activity is
        // destroyed.
        assertFalse(((List<?>) ReflectionHelpers.getField(LocationModel.getInstance(), "mObservers")).contains(index));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) index.getView().findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return index.getView().findViewById(id);
    }

    /**
     * Idles 50 ms first so the list has laid out its rows; getChildAt counts only visible rows, so
     * a row index equals the position only while the list is unscrolled.
     */
    private static String rowText(AdapterView<?> list, int row, int id) {
        idle(50);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void clickRow(AdapterView<?> list, int row) {
        idle(50);
        // Passes the row index as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
        idle(0);
    }

    private void click(int id) {
        index.getView().findViewById(id).performClick();
        idle(0);
    }

    /** The "url" extra of the next started activity, once a server reply has started it. */
    private String awaitStarted(Class<?> type) {
        // Waits with peek, which leaves the intent in place, then pops it, so the next call sees
        // only a newer start.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void homeShowsAreaWeatherNoticesAndTurningBanner() {
        assertEquals("万州区", text(R.id.tv_area));
        assertEquals("多云 12℃", text(R.id.tv_weather));
        ListView notices = list(R.id.lv_notices);
        // The stub server has three notices for the default area.
        assertEquals(3, notices.getCount());
        assertEquals("关于10路公交线路临时绕行的通知", rowText(notices, 0, R.id.tv_title));
        assertEquals("2026-12-15", rowText(notices, 0, R.id.tv_time));
        assertEquals("2026-11-20", rowText(notices, 2, R.id.tv_time));

        ViewPager banner = (ViewPager) ((ViewGroup) index.getView().findViewById(R.id.convenient_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        // The banner turns by itself: after 3000 ms it moves from page 0 to page 1.
        idle(3000);
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void areaSelectorReloadsForPickedArea() {
        click(R.id.layout_area);
        // The area picker is a DialogPlus list inside the window's decor view, not inside the
        // fragment's view.
        ListView areas = activity.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        assertEquals(4, areas.getCount());
        assertEquals("云阳县", rowText(areas, 1, R.id.text));
        // Picking an area stores it in DataModel, shows it at once, and reloads weather and
        // notices for its code.
        clickRow(areas, 1);
        assertEquals("500235", DataModel.getInstance().getCurArea().code);
        assertEquals("云阳县", text(R.id.tv_area));
        TestServer.await(() -> text(R.id.tv_weather).equals("晴 14℃") && list(R.id.lv_notices).getCount() == 2);
        assertEquals("新开通3路夜班公交", rowText(list(R.id.lv_notices), 0, R.id.tv_title));
    }

    @Test
    public void gridCellsOpenTabsAndAreaPages() {
        AdapterView<?> grid = index.getView().findViewById(R.id.gv_indexs);
        assertEquals("实时公交", rowText(grid, 0, R.id.tv_text));
        clickRow(grid, 0);
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_bus)).isChecked());
        clickRow(grid, 1);
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_route)).isChecked());
        // Cells 0 and 1 switch MainActivity's tabs. The others open WebActivity with a URL made of
        // the server URL, the page name and the current area code as region; for example, cell 3
        // gives pages/service.html?region=500101.
        String[] pages = {null, null, "func1", "service", "func2", "func3", "func4", "func5"};
        for (int cell = 2; cell < pages.length; cell++) {
            clickRow(grid, cell);
            assertEquals(TestServer.url() + "pages/" + pages[cell] + ".html?region=500101", awaitStarted(WebActivity.class));
        }
    }

    @Test
    public void noticeClickOpensDetailOrTellsNoneAndMoreOpensList() {
        clickRow(list(R.id.lv_notices), 0);
        assertEquals(TestServer.url() + "pages/notice-101.html", awaitStarted(WebActivity.class));
        // The third notice has no detail, so it shows a toast and no activity starts.
        clickRow(list(R.id.lv_notices), 2);
        TestServer.await(() -> "该公告暂无详情".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.tv_notices_more);
        assertEquals(TestServer.url() + "pages/notices.html?region=500101", awaitStarted(WebActivity.class));
    }

    @Test
    public void followsNeedLoginThenShowAndOpenLines() {
        // Logged out, the follows list is empty and its more link hidden, yet clicking the link
        // still leads to login.
        assertEquals(View.GONE, index.getView().findViewById(R.id.tv_follows_more).getVisibility());
        assertEquals(0, list(R.id.lv_follows).getCount());
        click(R.id.tv_follows_more);
        awaitStarted(LoginActivity.class);

        TestServer.login();
        // Running the lifecycle through restart and resume makes the fragment load follows again,
        // this time as the logged-in user.
        controller.pause().stop().restart().resume(); // back from logging in
        final ListView follows = list(R.id.lv_follows);
        TestServer.await(() -> follows.getCount() == 3);
        assertEquals(View.VISIBLE, index.getView().findViewById(R.id.tv_follows_more).getVisibility());
        assertEquals("10路", rowText(follows, 0, R.id.tv_line_name));
        assertEquals("(万州东站 - 夷陵广场)", rowText(follows, 0, R.id.tv_start_end));
        click(R.id.tv_follows_more);
        awaitStarted(FollowsActivity.class);
        clickRow(follows, 0);
        // A follow row opens the line page with the region and up_down parameters.
        assertEquals(TestServer.url() + "pages/line-YC10.html?region=500101&up_down=0", awaitStarted(WebActivity.class));
    }

    /**
     * A GPS fix stamped with the current elapsed time.
     */
    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void locationFixInAnotherAreaOffersSwitch() {
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).simulateLocation(fix(0, 0)); // no real fix: ignored, keeps listening
        idle(1100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // These coordinates fall in another server area, so the fragment asks whether to switch
        // and names that area.
        shadowOf(lm).simulateLocation(fix(30.93, 108.69));
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位显示你在云阳县，是否切换？", shadowOf(dialog).getMessage().toString());
        // Accepting makes that area current and shows it on the tab.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("500235", DataModel.getInstance().getCurArea().code);
        assertEquals("云阳县", text(R.id.tv_area));
    }
}
