package com.galvenex.happylife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in: AMap can't locate under Robolectric, so the test gives the fix to the listener
 * that the screen set (a shadow of every test: robolectric.properties).
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    private static AMapLocationListener listener;

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    /** The fix of a device in Hangzhou's Xihu district (30.28 N, 120.13 E). */
    static void locateInXihu() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.28);
        fix.setLongitude(120.13);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        listener.onLocationChanged(fix);
    }
}
