package com.pelnenia.sanxiatrip;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.models.locations.LocationModel;

/**
 * 应用入口：初始化图片加载、数据、定位和接口地址
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Fresco.initialize(this);

        // The server address is a setting (res/values/config.xml); the API and the web pages hang off it.
        String serverUrl = getString(R.string.server_url);
        ApiClient.init(serverUrl);
        BusUrl.init(serverUrl);
        DataModel.init(this);
        LocationModel.init(this);
    }
}
