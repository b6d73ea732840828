// Stand-in for the AndroidPicker library's wheel picker base: a bottom dialog with cancel / title / confirm above the wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected final Dialog dialog;
    protected final TextView titleView;
    protected final LinearLayout wheels;
    protected boolean useWeight;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        // The picker is built on a platform Dialog pinned to the bottom of the screen, rather than
        // on the library's own popup classes.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = text("取消", 0);
        titleView = text("", 1);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = text("确定", 0);
        bar.addView(cancel);
        bar.addView(titleView);
        bar.addView(submit);
        root.addView(bar);
        wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
    }

    private TextView text(String s, float weight) {
        TextView view = new TextView(activity);
        view.setText(s);
        view.setTextSize(16);
        view.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /**
     * Each wheel here is a platform NumberPicker with wrap-around off and its text field kept from
     * taking focus, where the library uses its own WheelView.
     */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, useWeight ? 1 : 0));
        return wheel;
    }

    /** Builds the wheels into {@link #wheels} when the dialog is shown. */
    protected abstract void makeWheels();

    protected abstract void onSubmit();

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTopPadding(int topPadding) {
        wheels.setPadding(0, topPadding, 0, 0);
    }

    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }

    public void show() {
        wheels.removeAllViews();
        makeWheels();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
