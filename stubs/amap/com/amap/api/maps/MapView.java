// Stand-in for the AMap SDK's map view: a plain FrameLayout that owns an AMap (markers, camera) and takes the activity lifecycle.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    public void onCreate(Bundle state) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() { map.clear(); }

    public void onSaveInstanceState(Bundle out) {}
}
