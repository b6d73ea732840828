// Stand-in for the zbar scanner's viewfinder overlay (corners and a moving line; drawn as a plain view here).
package cn.bertsir.zbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScanView extends View {
    private int type, cornerColor, lineColor, lineSpeed;
    private boolean scanning;

    public ScanView(Context context) { super(context); }

    public ScanView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setType(int type) { this.type = type; }

    public void setCornerColor(int color) { cornerColor = color; }

    public void setLineColor(int color) { lineColor = color; }

    public void setLineSpeed(int speed) { lineSpeed = speed; }

    public void startScan() { scanning = true; }

    public void onResume() { scanning = true; }

    public void onPause() { scanning = false; }
}
