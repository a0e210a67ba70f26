/*
 * Inserts dashes into a number field as the user types, after the third and the fifth digit, as in
 * 123-45-, and removes them again on backspace. It reads the watched EditText directly and
 * rewrites the whole text with setText, which resets the cursor, so each branch sets the selection
 * afterwards. The nested callback that setText triggers reports start 0, so it matches no branch
 * and does not recurse.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

@SuppressLint("SetTextI18n")
public class SSNFieldTextWatcher implements TextWatcher {

    private EditText editText;

    public SSNFieldTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count 1 means a single character was inserted at index start.
        if (count == 1) {
            String originalString = editText.getText().toString();
            String fullString = s.toString();
            int length = fullString.length();
            // Typing at the end: "12" plus "3" gives length 3 with start 2, so the text becomes
            // "123-" with the cursor at the end; "123-45" becomes "123-45-" the same way.
            if ((length == 3 || length == 6) && (start + 1 == originalString.length())) {
                originalString = editText.getText().toString() + "-";
                editText.setText(originalString);
                editText.setSelection(editText.getText().length());
            } else if (start == 2 || start == 5) {//When insert between no delete
                String firstPart = originalString.substring(0, start + 1);
                String secondPart = originalString.substring(start + 1);
                int numberOfDash = 0;
                for (int i = 0; i < firstPart.length(); i++) {
                    char aChar = firstPart.charAt(i);
                    if (aChar == '-') {
                        numberOfDash++;
                    }
                }
                for (int i = 0; i < secondPart.length(); i++) {
                    char aChar = secondPart.charAt(i);
                    if (aChar == '-') {
                        numberOfDash++;
                    }
                }
                if (numberOfDash != 2) {
                    firstPart = firstPart + "-";
                }
                editText.setText(firstPart + secondPart);
                editText.setSelection(firstPart.length());
            }

        } else if (count == 0) {
            // count 0 with before 1 means one character was deleted at start. Deleting the dash at
            // index 3 also removes the digit before it. At the end, "123-" becomes "123" and then
            // "12". In the middle, "123-456" becomes "123456" and then "12" plus "456".
            if (start == 3 && before == 1) {
                String originalString = editText.getText().toString();
                if (start == editText.getText().length()) {
                    editText.setText(originalString.substring(0, originalString.length() - 1));
                    editText.setSelection(editText.getText().length());
                } else {
                    String firstPart = originalString.substring(0, start - 1);
                    String secondPart = originalString.substring(start);
                    editText.setText(firstPart + secondPart);
                    editText.setSelection(firstPart.length());
                }
            }
            // Same as the index-3 case, for the second dash: "123-45-" becomes "123-4", and
            // "123-45-6" becomes "123-46".
            if (start == 6 && before == 1) {
                String originalString = editText.getText().toString();
                if (start == editText.getText().length()) {
                    editText.setText(originalString.substring(0, originalString.length() - 1));
                    editText.setSelection(editText.getText().length());
                } else {
                    String firstPart = originalString.substring(0, start - 1);
                    String secondPart = originalString.substring(start);
                    editText.setText(firstPart + secondPart);
                    editText.setSelection(firstPart.length());
                }
            }
        }
    }
}
