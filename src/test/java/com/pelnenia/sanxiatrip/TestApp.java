package com.pelnenia.sanxiatrip;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: Fresco's native loader is put in test mode first (the host's part).
 * ButterKnife's click debounce is re-armed too: its re-enabling task is lost when a test ends right
 * after a click, which would swallow every bound click in the tests that follow.
 * Fresco is set up again with Java memory for pictures: its default native memory needs libimagepipeline.so, which
 * the loader's test mode never loads, so every fetch died unseen in its executor and no picture ever arrived.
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
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
