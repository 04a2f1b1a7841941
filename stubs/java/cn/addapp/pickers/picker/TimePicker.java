/* Stand-in for the addapp pickers' TimePicker (cn.addapp.pickers is not served on Maven Central):
 * a small dialog with an hour wheel and a minute wheel between a start and an end time, which
 * hands the chosen hour and minute ("01", "30") to its OnTimePickListener when confirmed. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Shows an AlertDialog with two NumberPicker wheels and reports the choice, zero-padded ("07",
 * "05"), to the listener on OK. The setters only store values, which show() reads when it builds
 * the wheels, so they must be called before it. The hour wheel spans the start and end hours in
 * either order. limitMinutes then narrows the minute wheel: at the start hour it begins at
 * startMinute, and at the end hour it stops at endMinute.
 */
public class TimePicker {

    /** Hours 0-23. */
    public static final int HOUR_24 = 3;
    /** Hours 1-12. */
    public static final int HOUR_12 = 4;

    private final Activity activity;
    private final int mode;
    private int startHour, startMinute = 0;
    private int endHour, endMinute = 59;
    private int selectedHour, selectedMinute;
    private boolean topLineVisible = true;
    private boolean lineVisible = true;
    private boolean cycleDisable;
    private OnTimePickListener listener;

    public TimePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        startHour = mode == HOUR_12 ? 1 : 0;
        endHour = mode == HOUR_12 ? 12 : 23;
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
    }

    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(Color.LTGRAY);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker hours = wheel(Math.min(startHour, endHour), Math.max(startHour, endHour));
        final NumberPicker minutes = wheel(0, 59);
        hours.setValue(clamp(selectedHour, hours.getMinValue(), hours.getMaxValue()));
        limitMinutes(hours.getValue(), minutes);
        minutes.setValue(clamp(selectedMinute, minutes.getMinValue(), minutes.getMaxValue()));
        hours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitMinutes(newVal, minutes);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(hours, lp);
        wheels.addView(minutes, new LinearLayout.LayoutParams(lp));
        root.addView(wheels);

        new AlertDialog.Builder(activity)
                .setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onTimePicked(String.format(Locale.US, "%02d", hours.getValue()),
                                    String.format(Locale.US, "%02d", minutes.getValue()));
                        }
                    }
                })
                .show();
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker p = new NumberPicker(activity);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setWrapSelectorWheel(!cycleDisable);
        p.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        if (Build.VERSION.SDK_INT >= 29) p.setSelectionDividerHeight(lineVisible ? 2 : 0);
        return p;
    }

    /** The first hour starts at startMinute and the last hour ends at endMinute. */
    private void limitMinutes(int hour, NumberPicker minutes) {
        int min = hour == startHour ? startMinute : 0;
        int max = hour == endHour ? endMinute : 59;
        if (max < min) max = min;
        int value = minutes.getValue();
        minutes.setMinValue(min);
        minutes.setMaxValue(max);
        minutes.setValue(clamp(value, min, max));
        minutes.setWrapSelectorWheel(!cycleDisable);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
