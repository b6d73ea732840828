// Stand-in for the SmartRefreshLayout library's BezierRadarHeader: drawn as the plain text header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class BezierRadarHeader extends ClassicsHeader {
    private boolean mEnableHorizontalDrag;

    public BezierRadarHeader(Context context) {
        this(context, null);
    }

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        mEnableHorizontalDrag = enable;
        return this;
    }
}
