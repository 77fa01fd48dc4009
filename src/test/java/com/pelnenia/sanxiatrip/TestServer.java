package com.pelnenia.sanxiatrip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Area;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.data.DataModel;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test helpers: the stub server (loaded outside Robolectric's sandbox, so one server serves every
 * test, its data reset for each) and a wait that runs the main looper until replies arrive.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts the stub server on the port of the app's server_url setting, with fresh data.
     */
    public static void reset() {
        try {
            int port = Uri.parse(url()).getPort();
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
            server.getMethod("start", int.class).invoke(null, port);
            server.getMethod("reset").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops the stub server, so requests fail to connect; reset() starts it again.
     */
    public static void stop() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getMethod("stop").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's server address (server_url, ending in "/"): pages and pictures hang off it.
     */
    public static String url() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    /**
     * Logs in as the data file's user U20260001, as a login reply would (userNo and token only).
     */
    public static void login() {
        DataModel.getInstance().login(new Gson().fromJson("{userNo:'U20260001',token:'tk-9f3a61c2e8'}", UserMessage.class));
    }

    /**
     * Grants the location permissions and turns GPS on, so the app's location client gets fixes.
     */
    public static LocationManager allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /**
     * Fetches the server's areas into DataModel, as the splash does.
     */
    public static List<Area> loadAreas() {
        final List<Area> areas = new ArrayList<>();
        ApiClient.getInstance().getAreas(RuntimeEnvironment.getApplication(), new ResponseListener<List<Area>>() {
            @Override
            public void onSuccess(String message, List<Area> data) {
                DataModel.getInstance().setAreas(data);
                areas.addAll(data);
            }

            @Override
            public void onFail(String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> !areas.isEmpty());
        return areas;
    }

    /**
     * Waits for the app's requests in flight and runs their replies, so none reaches the next test.
     */
    public static void settle() {
        try {
            Field field = ApiClient.class.getDeclaredField("mExecutor");
            field.setAccessible(true);
            final ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(ApiClient.getInstance());
            await(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, with real time passing for the network, until the condition holds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
