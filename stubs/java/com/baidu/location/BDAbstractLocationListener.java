// Stand-in for the location SDK's BDAbstractLocationListener (com.baidu.location), not served by any
// registry here: receives each fix that LocationClient gets.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
