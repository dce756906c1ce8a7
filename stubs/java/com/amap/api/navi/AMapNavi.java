// Stand-in for AMap navigation SDK (com.amap.api.navi), of which no registry serves a version matching the map
// SDK in use. Navigation is a device/outside service: nothing is navigated.
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {

    private static AMapNavi instance;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Returns whether navigation started; it never does here. */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }

    public synchronized void destroy() {
        instance = null;
    }
}
