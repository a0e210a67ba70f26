/*
 * Makes the Enter and Search keys in edit texts clear focus and hide the soft keyboard.
 * addKeyListener walks a view tree and attaches a new listener to each EditText it finds. The
 * class also holds setup helpers for a country code picker and for the IME options of input
 * fields.
 */
package com.example.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rilixtech.CountryCodePicker;

public class EditTextKeyListener implements View.OnKeyListener {
    private Context context;

    public EditTextKeyListener(Context context){
        this.context = context;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returns true only for these two keys, so their events are consumed. Any other key
        // returns false and goes on to the view's default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // returning true => we have handled this keypress
            return true;
        }

        // We didn't handle this key.
        return false;
    }

    public void addKeyListener(ViewGroup mainLayout) {
        // Recursive depth-first walk. The EditText check comes before the ViewGroup check, so a
        // view that is both gets a listener and is also descended into.
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View view = mainLayout.getChildAt(i);

            if (view instanceof EditText)
                view.setOnKeyListener(new EditTextKeyListener(context));

            if (view instanceof ViewGroup) {
                addKeyListener((ViewGroup) view);
            }
        }
    }

    public void setCCP(CountryCodePicker ccp){
        // The preferred countries appear at the top of the picker, and the time-zone setting picks
        // the default country.
        ccp.setCountryPreference("us,cn,tw,hk");
        ccp.enableSetCountryByTimeZone(true);
    }

    public void setupKeyboard(EditText[] inputTexts){
        for(EditText inputText : inputTexts){
            // The bitwise or combines an ASCII-only keyboard flag with the Next action.
            inputText.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_ACTION_NEXT);
        }
    }
}
