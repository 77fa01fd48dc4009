package com.pelnenia.sanxiatrip;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: Fresco's native loader is put in test mode first (the host's part).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
