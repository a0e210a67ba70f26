/*
 * Collects the applicant's name, suffix, gender and date of birth in an account-opening flow, then
 * stores them in the shared OpenAccountModel and opens the Address screen. onCreate wires the
 * views, attaches text watchers and click handlers, refills the fields from the model's "step2"
 * cache and sets the Next button's state. Every text change and every gender click re-runs
 * activateButton. Next is clickable and accent-coloured only while a gender, first name, last name
 * and date of birth are all present. The date of birth is filled in through a picker dialog.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.GetSpinnerDatePicker;
import com.example.util.ParentViewTouchListener;
import com.example.util.SystemInfo;
import com.example.util.textViewSpinner;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * The suppressions cover the concatenated text set in onDateSet and the touch listeners attached
 * to the layout and scroll view.
 */
@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
public class Step2 extends OpenAccountActivity implements View.OnClickListener {

    private Button btn_next;
    private EditText txt_fname, txt_lname, txt_middle, txt_dob;
    private RadioButton radio_male, radio_female;
    // Resolved once in onCreate and passed to setSubmitButton to show the enabled and disabled
    // states of Next.
    private int grayColor, yellowColor;
    private textViewSpinner txt_suffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step2);

        SystemInfo.setOrientation(this);

        //activity onCreate configuration
        btn_next = findViewById(R.id.btn_step2_next);
        // Kept local because only its click listener needs it.
        Button btn_back = findViewById(R.id.btn_step2_back);
        txt_fname = findViewById(R.id.txt_step2_first_name);
        txt_lname = findViewById(R.id.txt_step2_last_name);
        txt_middle = findViewById(R.id.txt_step2_middle_name);
        txt_suffix = findViewById(R.id.txt_step2_suffix);
        txt_dob = findViewById(R.id.txt_step2_date_of_birth);
        radio_male = findViewById(R.id.cbox_step2_male);
        radio_female = findViewById(R.id.cbox_step2_female);
        ScrollView scrollView = findViewById(R.id.step2_scrollview);
        RelativeLayout mainContent = findViewById(R.id.step2_main_content);
        mainContent.setOnTouchListener(new ParentViewTouchListener(this));

        //class variable configuration
        grayColor = getResources().getColor(R.color.bpDarkWhite, null);
        yellowColor = getResources().getColor(R.color.theme_accent, null);

        //listeners
        radio_male.setOnClickListener(this);
        radio_female.setOnClickListener(this);
        txt_dob.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The date field is included so that setting it from the picker also re-checks the form.
        setupEditText(new EditText[]{
                txt_fname, txt_lname, txt_middle, txt_dob,
        });
        new EditTextKeyListener(this).setupKeyboard(
          new EditText[]{txt_lname, txt_fname, txt_middle}
        );
        scrollView.setOnTouchListener(new ParentViewTouchListener(this));

        //clicking back button
        btn_back.setOnClickListener(v -> onBackPressed());

        //loading cache
        loadCache();

        activateButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //cache
    private void loadCache() {
        // The keys read here must match those written by the Next branch of onClick. A null result
        // leaves the form empty.
        Map<String, Object> cache = OpenAccountModel.getModel().getCache("step2");
        if (cache != null) {
            txt_fname.setText((String) cache.get("firstName"));
            txt_lname.setText((String) cache.get("lastName"));
            txt_middle.setText((String) cache.get("middleName"));
            txt_suffix.setText((String) cache.get("suffix"));
            txt_dob.setText((String) cache.get("DoB"));
            String gender = (String) cache.get("gender");
            assert gender != null;
            // Only "M" or "F" checks a radio button. Any other value leaves both unchecked, and
            // Next stays disabled until a gender is clicked.
            radio_male.setChecked(gender.equals("M"));
            radio_female.setChecked(gender.equals("F"));
        }
    }

    /**
     * clicking handler
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        // The two radio buttons are kept exclusive by hand. A gender change fires no text watcher,
        // so each branch calls activateButton itself.
        if (v.getId() == R.id.cbox_step2_male) {
            radio_male.setChecked(true);
            radio_female.setChecked(false);

            activateButton();
        } else if (v.getId() == R.id.cbox_step2_female) {
            radio_male.setChecked(false);
            radio_female.setChecked(true);

            activateButton();
        } else if (v.getId() == R.id.txt_step2_date_of_birth) {
            //configure date of birth

            Calendar c = Calendar.getInstance();
            SupportedDatePickerDialog dialog = new GetSpinnerDatePicker().getDatePicker(this, new dateListener());
            Date d = new Date();
            c.setTime(d);
            // Sets the latest selectable birthday to exactly 18 years before today.
            c.add(Calendar.YEAR, -18);
            d = c.getTime();
            dialog.getDatePicker().setMaxDate(d.getTime());

            // Subtracts from the calendar that is already 18 years back, so the earliest date is
            // 100 years before today. The picker therefore allows ages 18 to 100.
            c.add(Calendar.YEAR, -82);
            d = c.getTime();
            dialog.getDatePicker().setMinDate(d.getTime());

            dialog.show();
        } else if (v.getId() == R.id.btn_step2_next) {
            // Next can only be clicked once a gender is chosen, so "F" here means female was
            // checked. getText().toString() gives a non-null value, which Hashtable requires.
            Map<String, Object> step2 = new Hashtable<>();
            step2.put("firstName", txt_fname.getText().toString());
            step2.put("lastName", txt_lname.getText().toString());
            step2.put("middleName", txt_middle.getText().toString());
            step2.put("DoB", txt_dob.getText().toString());
            step2.put("gender", radio_male.isChecked() ? "M" : "F");
            step2.put("suffix", txt_suffix.getText().toString());
            // Stored under "step2", the key loadCache reads, so coming back to this screen refills
            // the form.
            OpenAccountModel.getModel().addData("step2", step2);
            // The date of birth is also handed to the model on its own, in the MM/dd/yyyy text
            // produced by onDateSet.
            OpenAccountModel.getModel().setDob(txt_dob.getText().toString());

            Intent i = new Intent(this, Address.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Inactivate button if form not valid
     */
    private void activateButton() {
        // Middle name and suffix are optional. The names are trimmed, so a name made only of
        // spaces does not count. The date is not trimmed because only the picker sets it.
        boolean gender = radio_male.isChecked() || radio_female.isChecked();
        String fname = txt_fname.getText().toString().trim();
        String lname = txt_lname.getText().toString().trim();
        String dob = txt_dob.getText().toString();
        if (gender && !fname.isEmpty() && !lname.isEmpty() && !dob.isEmpty())
            setSubmitButton(true, yellowColor);
        else
            setSubmitButton(false, grayColor);
    }

    /**
     * clickable/unclickable and color button
     *
     * @param clickable true for clickable and false for unclickable
     * @param color     color of button
     */
    private void setSubmitButton(boolean clickable, int color) {
        // A non-clickable button ignores taps, which is what blocks the Next branch of onClick.
        // The text colour only signals the state.
        btn_next.setClickable(clickable);
        btn_next.setTextColor(color);
    }

    /**
     * Android textWatching class handling event of typing
     */
    private class TextViewListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of a watched field, keeping the button state in step with the
            // form.
            activateButton();
        }
    }

    /**
     * Date listener
     */
    private class dateListener implements SupportedDatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet (@NonNull DatePicker datePicker, int year, int month, int day){
            // DatePicker months start at 0, so one is added. Month and day are padded to two
            // digits: month 0 and day 5 give "01/05/" followed by the year.
            String monthStr = (month+1 < 10) ? "0" + (month+1) : String.valueOf(month+1);
            String dayStr = (day < 10) ? "0" + day : String.valueOf(day);
            txt_dob.setText( monthStr + "/" + dayStr + "/" + year);
        }
    }

    /**
     * Setup key listeners for edit text
     * @param controls controls need to set up keys event listener
     */
    private void setupEditText(EditText[] controls) {
        // Each control gets its own watcher and its own key listener instance.
        for (EditText e : controls) {
            e.addTextChangedListener(new TextViewListener());
            e.setOnKeyListener(new EditTextKeyListener(this));
        }
        // The suffix control is not in the EditText array, so it gets a watcher here but no key
        // listener.
        txt_suffix.addTextChangedListener(new TextViewListener());
    }
}
