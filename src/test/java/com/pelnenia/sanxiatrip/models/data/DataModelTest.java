/*
 * Checks DataModel's current area, area validity, login and first-launch flag. Calling
 * DataModel.init(app) again stands for an app restart, so only what DataModel saved to preferences
 * survives it. TestServer.loadAreas fills the server area list that getCurArea and isAreaValid
 * consult.
 */
package com.pelnenia.sanxiatrip.models.data;

import static org.junit.Assert.*;

import android.app.Application;

import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.models.api.bean.Area;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

/**
 * DataModel's rules, kept in preferences across a restart (a new DataModel.init).
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.reset();
    }

    private static DataModel dm() {
        return DataModel.getInstance();
    }

    @Test
    public void currentAreaFallsBackThenFirstServerAreaThenChosenAcrossRestart() {
        // With no server areas loaded and none chosen, getCurArea returns a built-in fallback
        // area.
        Area fallback = dm().getCurArea();
        assertEquals("万州区", fallback.name);
        assertEquals("500101", fallback.code);
        List<Area> areas = TestServer.loadAreas();
        // Once areas are loaded, the first becomes current, and it is the very object from the
        // list.
        assertSame(areas.get(0), dm().getCurArea());

        dm().setArea(areas.get(2));
        // After a restart the chosen area comes back by code and name, and loading areas again
        // does not replace it with the first one.
        DataModel.init(app);
        assertEquals("500236", dm().getCurArea().code);
        assertEquals("奉节县", dm().getCurArea().name);
        TestServer.loadAreas();
        assertEquals("500236", dm().getCurArea().code);
    }

    @Test
    public void areaIsValidOnlyWhenItsCodeIsAServerArea() {
        Area area = new Area();
        // null, an area with no code, and any code checked before areas are loaded are all
        // invalid; validity needs the code to be in the loaded list.
        assertFalse(dm().isAreaValid(null));
        assertFalse(dm().isAreaValid(area));
        area.code = "500235";
        assertFalse(dm().isAreaValid(area));
        TestServer.loadAreas();
        assertTrue(dm().isAreaValid(area));
        area.code = "999999";
        assertFalse(dm().isAreaValid(area));
    }

    @Test
    public void loginAndLaunchedAreKeptAcrossRestart() {
        // After init the login's user number, token and user message, and the cleared first-launch
        // flag, are all read back.
        assertFalse(dm().alreadyLogin());
        assertTrue(dm().isFirstLaunch());
        TestServer.login();
        dm().launched();
        DataModel.init(app);
        assertTrue(dm().alreadyLogin());
        assertEquals("U20260001", dm().getUserNo());
        assertEquals("tk-9f3a61c2e8", dm().getToken());
        assertEquals("U20260001", dm().getUserMessage().getUserNo());
        assertFalse(dm().isFirstLaunch());
    }
}
