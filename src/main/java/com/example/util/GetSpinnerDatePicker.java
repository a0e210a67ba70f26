package com.example.util;

import android.content.Context;

import com.example.R;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import java.util.Calendar;

/**
 * Builds the spinner-style date picker dialog that every date field of the application opens.
 */
public class GetSpinnerDatePicker {

    public GetSpinnerDatePicker() {
    }

    /**
     * Returns a dialog opened at today's date and themed with SpinnerDatePickerDialogTheme. It is
     * not shown, so the caller can set the picker's min and max dates first (they clamp the
     * starting date) and then call show().
     */
    public SupportedDatePickerDialog getDatePicker(Context context, SupportedDatePickerDialog.OnDateSetListener listener) {
        Calendar today = Calendar.getInstance();
        return new SupportedDatePickerDialog(context, R.style.SpinnerDatePickerDialogTheme, listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
