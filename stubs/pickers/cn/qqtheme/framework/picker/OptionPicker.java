// Stand-in for the AndroidPicker library's OptionPicker: one wheel over the given strings, reporting the confirmed index and item.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker extends WheelPicker {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final List<String> items;
    private OnOptionPickListener listener;
    /**
     * The platform NumberPicker stands in here for the WheelView widget that the AndroidPicker
     * library draws itself.
     */
    private NumberPicker wheel;

    public OptionPicker(Activity activity, List<String> items) {
        super(activity);
        this.items = new ArrayList<>(items);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels() {
        wheel = addWheel();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) wheel.setDisplayedValues(items.toArray(new String[0]));
    }

    @Override
    protected void onSubmit() {
        int index = wheel.getValue();
        if (listener != null && index < items.size()) listener.onOptionPicked(index, items.get(index));
    }
}
