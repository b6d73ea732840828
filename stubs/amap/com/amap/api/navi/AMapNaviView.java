// Stand-in for the AMap navigation view: a plain FrameLayout with an exit button; it reports loaded on create and applies keep-screen-on.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) { this(context, null); }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView exit = new TextView(context);
        exit.setText("退出导航");
        exit.setOnClickListener(v -> {
            if (listener != null) listener.onNaviCancel();
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener l) { listener = l; }

    public void setViewOptions(AMapNaviViewOptions o) {
        // Only keep-screen-on is applied from the options; the AMap view also applies its other
        // settings such as night mode and the settings menu.
        setKeepScreenOn(o.isScreenAlwaysBright());
    }

    public void onCreate(Bundle state) {
        post(() -> {
            if (listener != null) listener.onNaviViewLoaded();
        });
    }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() { listener = null; }
}
