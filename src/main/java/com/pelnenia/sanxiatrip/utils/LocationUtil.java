/*
 * Checks whether location is switched on.
 */
package com.pelnenia.sanxiatrip.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关检查
 */
public class LocationUtil {
    /**
     * 定位服务是否打开（GPS 或网络定位任一可用）
     */
    public static boolean isOpenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off. Either provider being on counts as on; for
        // example, network on with GPS off returns true.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
