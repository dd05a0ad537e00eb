/*
 * Stand-in for Baidu location (com.baidu.location.BDLocationListener, not on Maven Central): the
 * callback that receives a location.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
