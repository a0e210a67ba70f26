package com.example.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.R;

import java.util.Objects;

/**
 * Holds UI helpers: a centred bold alert and a zip code check.
 */
public class show {
    private Toast toast;

    public void showAlert(String message, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setMessage(message)
                .setPositiveButton(context.getString(R.string.content_desc_pin_ok),null);

        AlertDialog dialog = builder.create();
        // The positive button exists only once the dialog is shown, so its colour is set in the
        // show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(context.getColor(R.color.abs_holo_blue_light));
        });

        dialog.show();

        // The message view can be found only after show() has built the dialog content.
        TextView msgTxt = dialog.findViewById(android.R.id.message);
        Objects.requireNonNull(msgTxt).setGravity(Gravity.CENTER);
        Objects.requireNonNull(msgTxt).setTypeface(null, Typeface.BOLD);
    }

    /**
     * Returns true when the zip code fails: it is empty, not exactly 5 characters, or not all
     * digits.
     */
    public boolean checkZip(String zip){
        boolean isFail;

        if(zip.isEmpty()){
            return true;
        }

        if(zip.length() != 5){
            return true;
        }

        // Only five digits pass: Double.valueOf alone would also take a sign, a point or an exponent, such as 1.5e2.
        try{
            double pinCode = Double.valueOf(zip);
            isFail = !TextUtils.isDigitsOnly(zip);
        }catch(Exception e){
            isFail = true;
        }
        return isFail;
    }
}
