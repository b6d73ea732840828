// Stand-in for the auto-update library: the app only releases it (destroy); nothing runs in the background.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;

public class CretinAutoUpdateUtils {
    private static CretinAutoUpdateUtils instance;

    public static synchronized CretinAutoUpdateUtils getInstance(Context context) {
        if (instance == null) instance = new CretinAutoUpdateUtils();
        return instance;
    }

    public void destroy() {
        instance = null;
    }
}
