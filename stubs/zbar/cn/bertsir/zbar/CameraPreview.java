// Stand-in for the zbar camera preview: no camera here; deliver(text) is the camera's decoded code, passed to the app's callback while the preview runs.
package cn.bertsir.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    private ScanCallback callback;
    private boolean running, flash;

    public CameraPreview(Context context) { super(context); }

    public CameraPreview(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setScanCallback(ScanCallback callback) { this.callback = callback; }

    public boolean start() {
        running = true;
        return true;
    }

    public void stop() { running = false; }

    public void setFlash() { flash = !flash; }

    /** A code read by the camera: reaches the callback only while the preview runs and a callback is set. */
    public boolean deliver(String text) {
        if (!running || callback == null) return false;
        callback.onScanResult(text);
        return true;
    }
}
