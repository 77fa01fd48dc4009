/*
 * Wraps a Baidu LocationClient. The single listener registered in the constructor stores each fix
 * as the latest location and forwards it to every observer. startGps seeds the latest location
 * from the client's last known fix when none is stored, then starts updates; stopGps stops them.
 * init must run before getInstance returns non-null.
 */
package com.pelnenia.sanxiatrip.models.locations;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：保存最近一次定位结果，并把每次定位通知给观察者
 */
public class LocationModel {
    public interface LocationObserver {
        void onReceiveLocation(BDLocation location);
    }

    private static LocationModel sInstance;

    private final LocationClient mLocationClient;
    private final List<LocationObserver> mObservers = new ArrayList<>();
    private BDLocation mLocation;

    private LocationModel(Context context) {
        // init passes the application context, so the client is not tied to any activity.
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stored before observers are told, so an observer calling getLocation sees this
                // same fix.
                mLocation = location;
                // A copy, since an observer may remove itself while being told.
                for (LocationObserver observer : new ArrayList<>(mObservers)) {
                    observer.onReceiveLocation(location);
                }
            }
        });
    }

    public static void init(Context context) {
        sInstance = new LocationModel(context.getApplicationContext());
    }

    public static LocationModel getInstance() {
        return sInstance;
    }

    public void startGps() {
        if (mLocation == null) {
            // Can still be null when the client has no earlier fix; callers of getLocation must
            // allow null.
            mLocation = mLocationClient.getLastKnownLocation();
        }
        mLocationClient.start();
    }

    public void stopGps() {
        mLocationClient.stop();
    }

    public BDLocation getLocation() {
        return mLocation;
    }

    public void addLocationObserver(LocationObserver observer) {
        // Duplicates are ignored, so each observer is told once per fix.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeLocationObserver(LocationObserver observer) {
        mObservers.remove(observer);
    }
}
