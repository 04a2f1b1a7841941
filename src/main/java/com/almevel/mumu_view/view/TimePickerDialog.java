/*
 * Builds a date-and-time dialog in code: a scrolling column holding a DatePicker and a 24-hour
 * TimePicker, above a row of cancel and confirm buttons. The constructor seeds both pickers from
 * one Calendar and limits the date picker to the day of minTime. confirm reads both pickers back
 * and rejects times before minTime's minute with a toast. Otherwise it dismisses the dialog and
 * passes the formatted time to onTimeSelected, which does nothing unless a subclass overrides it.
 */
package com.almevel.mumu_view.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.almevel.template.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期和时间（精确到分钟）。minTime 为可选的最早时间（毫秒，0 表示不限），currentTime 为初始显示的时间
 * （0 时取 minTime 或当前时间）。确定后以 "yyyy-MM-dd HH:mm" 回调 onTimeSelected。
 */
public class TimePickerDialog extends Dialog {

    private long minTime;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerDialog(Context context, long minTime, long currentTime) {
        super(context, R.style.MyDialogStyle);
        this.minTime = minTime;

        Calendar calendar = Calendar.getInstance();
        // A currentTime below minTime is raised to minTime; with currentTime 0 the start is
        // minTime, or now when minTime is also 0.
        long start = currentTime > 0 ? Math.max(currentTime, minTime) : (minTime > 0 ? minTime : System.currentTimeMillis());
        calendar.setTimeInMillis(start);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The pickers scroll, so the buttons below them stay on a small screen.
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        // Height 0 with weight 1 gives the scroll view only the space left after the button row.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        datePicker = new DatePicker(context);
        // Calendar months are 0-based, as DatePicker expects, so the month passes through
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (minTime > 0) {
            // 最早日期取当天零点，时间部分在确定时再检查
            Calendar minDay = Calendar.getInstance();
            minDay.setTimeInMillis(minTime);
            minDay.set(Calendar.HOUR_OF_DAY, 0);
            minDay.set(Calendar.MINUTE, 0);
            minDay.set(Calendar.SECOND, 0);
            minDay.set(Calendar.MILLISECOND, 0);
            datePicker.setMinDate(minDay.getTimeInMillis());
        }
        pickers.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        pickers.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                confirm();
            }
        });
        // Zero width with equal weights splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void confirm() {
        Calendar selected = Calendar.getInstance();
        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        // Seconds and milliseconds are zeroed, so the value is the start of the chosen minute.
        selected.set(Calendar.MILLISECOND, 0);
        // 比较到分钟：最早时间所在的那一分钟也可以选
        if (minTime > 0 && selected.getTimeInMillis() < minTime - minTime % 60000) {
            String min = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(minTime));
            Toast.makeText(getContext(), "时间不能早于" + min, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after the minimum check passes; the dialog is dismissed before the result
        // is reported.
        dismiss();
        onTimeSelected(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(selected.getTime()));
    }

    /**
     * 显示选择框，宽度撑满屏幕
     */
    public void showPicker() {
        show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * 选中的时间，格式 "yyyy-MM-dd HH:mm"
     */
    public void onTimeSelected(String time) {
    }
}
