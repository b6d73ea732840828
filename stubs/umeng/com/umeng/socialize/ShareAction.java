// Stand-in for the Umeng share board: no platform client here, so every share answers cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {}

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        if (list.length > 0) displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * Unlike Umeng, shows no share board; only posts onCancel for the first listed platform.
     */
    public void open() {
        final UMShareListener l = callback;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onCancel(displayList[0]));
    }
}
