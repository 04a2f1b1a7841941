/*
 * Shows an alert dialog holding a date picker that is capped at the current time and preset from a
 * "year-month-day" string, or from today when the string is empty or unparseable. When OK is
 * pressed, the chosen date goes to the subclass's onDateSet. The caller subclasses it with a
 * context and the initial string, then calls show; each call inflates a fresh view and rebinds the
 * datePicker field.
 */
package com.almevel.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.almevel.template.R;

import java.util.Calendar;
import java.util.Date;

public abstract class BirthdayPickerDialog {
    private Context context;
    private String date;
    private DatePicker datePicker;

    public BirthdayPickerDialog(Context context, String date) {
        this.context = context;
        this.date = date;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_birthday_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
        // setMaxDate needs API level 11 or later, so older devices get no upper limit on the date.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setMaxDate(new Date().getTime());
        }

        if (!TextUtils.isEmpty(date)) {
            try {
                // Splits on '-' and turns the 1-based month into the picker's 0-based index, so
                // "2010-03-05" gives year 2010, month 2 and day 5.
                String[] dates=date.split("-");
                int year = Integer.valueOf(dates[0]);
                int month = Integer.valueOf(dates[1]) - 1;
                int day = Integer.valueOf(dates[2]);
                datePicker.updateDate(year,month,day);
            } catch (NumberFormatException e) {
                // A non-numeric part falls back to today's date, the same as an empty string does.
                e.printStackTrace();
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                datePicker.init(year,month,day, null );
            }
        } else {
            final Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            datePicker.init(year,month,day, null );
        }

        // theme 3: holo light
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        builder.setView(view);
        builder.setTitle("选择时间");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Adds 1 back to the picker's 0-based month, so callers get months 1 to 12 in the
                // same form as the input string.
                onDateSet(datePicker.getYear(),datePicker.getMonth()+1,datePicker.getDayOfMonth());
            }
        });
        builder.show();

    }

    /**
     * Runs only from the OK button, with a 1-based month; closing the dialog any other way does
     * not call it.
     */
    public abstract void onDateSet(int year, int monthOfYear, int dayOfMonth);
}
