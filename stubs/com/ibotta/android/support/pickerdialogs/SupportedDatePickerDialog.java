/*
 * A small stand-in for the SupportedDatePickerDialog of Ibotta's "android-support-pickerdialogs"
 * library, which no package registry reachable from this build serves. It is written from this
 * app's callers only: the constructor GetSpinnerDatePicker uses, getDatePicker(), show() (from
 * Dialog) and the nested OnDateSetListener.
 */
package com.ibotta.android.support.pickerdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

/**
 * A dialog holding a spinner-mode DatePicker, with OK and Cancel buttons. OK reports the picked
 * date to the listener; Cancel closes the dialog without a report.
 */
public class SupportedDatePickerDialog extends AlertDialog {

    /**
     * Called when the user confirms a date. monthOfYear is 0-based, as in Calendar.
     */
    public interface OnDateSetListener {
        void onDateSet(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /** android:datePickerMode value "spinner". */
    private static final int MODE_SPINNER = 1;

    private final DatePicker datePicker;
    private final OnDateSetListener listener;

    public SupportedDatePickerDialog(Context context, int themeResId, OnDateSetListener listener,
                                     int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId);
        this.listener = listener;

        // The theme's datePickerStyle is used when it asks for spinners; otherwise the framework's
        // spinner-mode style is forced, since the framework default is a calendar.
        Context themed = getContext();
        TypedArray a = themed.obtainStyledAttributes(null, new int[]{android.R.attr.datePickerMode},
                android.R.attr.datePickerStyle, 0);
        int mode = a.getInt(0, MODE_SPINNER);
        a.recycle();
        if (mode == MODE_SPINNER) {
            datePicker = new DatePicker(themed);
        } else {
            datePicker = new DatePicker(themed, null, 0, android.R.style.Widget_Holo_DatePicker);
        }
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(datePicker);

        setButton(DialogInterface.BUTTON_POSITIVE, themed.getString(android.R.string.ok), (dialog, which) -> {
            // Commits a value typed into a spinner's text field before it is read.
            datePicker.clearFocus();
            if (this.listener != null) {
                this.listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, themed.getString(android.R.string.cancel),
                (dialog, which) -> cancel());
    }

    /**
     * The picker shown in the dialog; callers set its min and max dates before show().
     */
    @NonNull
    public DatePicker getDatePicker() {
        return datePicker;
    }
}
