package com.pelnenia.sanxiatrip;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: Fresco's native loader is put in test mode first (the host's part).
 * ButterKnife's click debounce is re-armed too: its re-enabling task is lost when a test ends right
 * after a click, which would swallow every bound click in the tests that follow.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
