// Stand-in for the location SDK's LocationClient (com.baidu.location), not served by any registry
// here. The SDK talks to the device, so this hands on to Android's LocationManager: updates from the
// enabled GPS and network providers go to every registered listener as BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mManager;
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mStarted;

    @SuppressWarnings("deprecation")
    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(location);
            for (BDAbstractLocationListener l : mListeners) l.onReceiveLocation(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    /** Asks every enabled provider for updates (1 s, 0 m); without the permission it stays stopped. */
    public void start() {
        if (mStarted || mManager == null) return;
        try {
            for (String p : PROVIDERS) {
                if (mManager.isProviderEnabled(p)) {
                    mManager.requestLocationUpdates(p, 1000, 0, mUpdates, Looper.getMainLooper());
                    mStarted = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            mManager.removeUpdates(mUpdates);
            mStarted = false;
        }
    }

    public void stop() {
        if (mManager != null) mManager.removeUpdates(mUpdates);
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** The newest of the providers' last known fixes, or null. */
    public BDLocation getLastKnownLocation() {
        if (mManager == null) return null;
        Location best = null;
        for (String p : PROVIDERS) {
            try {
                Location l = mManager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return best == null ? null : new BDLocation(best);
    }
}
