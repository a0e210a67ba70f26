/*
 * Collects the fourth page of the account-opening form: a tax ID, citizenship, marital status and
 * dependents, legal residency, and either employer details or a non-employment income source.
 * onCreate finds the views and picks SSN or FTIN fields depending on whether the model is
 * domestic. It then attaches listeners and restores earlier answers through loadCache. Each text
 * change routed through TextListener calls checkContent, which shows or hides sections from the
 * translated employment, business and position choices and recomputes the shared allEditTextFilled
 * and allSpinnerSelect flags. activateButton then combines those flags with the checkbox, SSN,
 * phone and residency rules to enable or grey out Next. Pressing Next writes the answers into
 * OpenAccountModel under "step4", using the key names loadCache reads back, and opens Step5 only
 * if the ZIP and SSN checks pass.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.GetSpinnerDatePicker;
import com.example.util.ParentViewTouchListener;
import com.example.util.SSNFieldTextWatcher;
import com.example.util.SystemInfo;
import com.example.util.show;
import com.example.util.textViewSpinner;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;
import com.rilixtech.CountryCodePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

/**
 * Every input is kept in a field because checkContent, activateButton and the Next branch of
 * onClick all read them long after onCreate has found them.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class Step4 extends OpenAccountActivity implements View.OnClickListener {

    // txt_ssn and txtFTIN are alternative tax ID inputs chosen in onCreate, and txtStateProvince
    // takes the place of companyStateSpinner whenever the employer country is not the USA string.
    private EditText txt_ssn, txt_company_name, txt_company_address, txt_company_address2, txt_company_city, txt_zip, txt_phone, txt_length, txtOtherBusiness, txtOtherPosition, txtOtherIncome, txtTradeSymbol, txtFTIN, txtStateProvince;
    private CheckBox cbox_personal_use, cbox_ftin, cbox_us_exchange;
    private Button btn_next;
    private TextView txt_dependent, employedPhoneSizeAlert;
    // A single watcher shared by every field passed to addListeners; it keeps no state of its own,
    // so sharing it only routes each change to checkContent.
    private TextListener listener = new TextListener();
    private LinearLayout employedView;
    private LinearLayout incomeView;
    private LinearLayout legalResidencyView;
    private EditText legalResidencyExpirationDate;
    // Written by checkContent from the text fields required by the current branch; activateButton
    // also clears it when the phone holds 1 to 9 characters, and it stays false until checkContent
    // runs again.
    private boolean allEditTextFilled = false;
    // Written only by checkContent from the spinners required by the current employment branch; it
    // starts false, so Next stays disabled until checkContent has run at least once.
    private boolean allSpinnerSelect = false;
    private textViewSpinner maritalSpinner, employmentSpinner, companyStateSpinner, companyCountrySpinner, typeBusinessSpinner, positionTitleSpinner, incomeSpinner, txt_citizenship, legalResidencySpinner;
    private CountryCodePicker employedCCP;
    // Points to txt_ssn for domestic users and to txtFTIN otherwise, so the required-field arrays
    // in checkContent can name one tax ID field; validateEditText lets an empty txtFTIN pass.
    private EditText ssnOrftin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemInfo.setOrientation(this);
        setContentView(R.layout.activity_step4);
        ScrollView scrollView = findViewById(R.id.step4_scrollview);
        RelativeLayout mainContent = findViewById(R.id.step4_main_content);
        cbox_ftin = findViewById(R.id.cbox_step4_FTIN);
        cbox_us_exchange = findViewById(R.id.cbox_step4_on_us_exchange);
        txtTradeSymbol = findViewById(R.id.step4_traded_symbol);
        LinearLayout ssnView = findViewById(R.id.step4_domestic_ssn);
        LinearLayout ftinView = findViewById(R.id.step4_foreign_FTIN);
        Button btn_back = findViewById(R.id.btn_step4_back);
        btn_back.setOnClickListener(this);
        Button btn_decrease = findViewById(R.id.stepper_decrease);
        Button btn_increase = findViewById(R.id.stepper_increase);
        txt_dependent = findViewById(R.id.stepper_content);
        txt_citizenship = findViewById(R.id.txt_step4_citizenship);
        legalResidencyView = findViewById(R.id.legal_residency_status_added_view);
        legalResidencySpinner = findViewById(R.id.step4_legal_residency_spinner);
        legalResidencyExpirationDate = findViewById(R.id.txt_legal_residency_expiration_date);
        txt_ssn = findViewById(R.id.txt_step4_ssn);
        // txt_ssn gets SSNFieldTextWatcher rather than TextListener, which is why a focus-loss
        // handler further down calls checkContent for it.
        if (txt_ssn != null) {
            txt_ssn.addTextChangedListener(new SSNFieldTextWatcher(txt_ssn));
            txt_ssn.setOnKeyListener(new EditTextKeyListener(this));
        }
        txtFTIN = findViewById(R.id.txt_step4_FTIN);
        if (txtFTIN != null) {
            txtFTIN.addTextChangedListener(new TextListener());
            txtFTIN.setOnKeyListener(new EditTextKeyListener(this));
        }
        txt_company_name = findViewById(R.id.step4_employed_company_name);
        txt_company_address = findViewById(R.id.step4_employed_company_address1);
        txt_company_address2 = findViewById(R.id.step4_employed_company_address2);
        txtStateProvince = findViewById(R.id.step4_employed_state_province);
        txt_company_city = findViewById(R.id.step4_employed_company_city);
        txt_zip = findViewById(R.id.step4_employed_zip_code);
        txt_phone = findViewById(R.id.step4_employed_company_phone);
        txt_length = findViewById(R.id.step4_employed_company_length);
        txtOtherBusiness = findViewById(R.id.step4_employed_other_business);
        txtOtherPosition = findViewById(R.id.step4_employed_other_position);
        maritalSpinner = findViewById(R.id.spinner_step4_marital_status);
        employmentSpinner = findViewById(R.id.spinner_step4_employment_status);
        companyStateSpinner = findViewById(R.id.step4_employed_company_state_spinner);
        companyCountrySpinner = findViewById(R.id.step4_employed_company_country_spinner);
        typeBusinessSpinner = findViewById(R.id.step4_employed_company_type_business);
        positionTitleSpinner = findViewById(R.id.step4_employed_company_position);
        //income
        incomeSpinner = findViewById(R.id.step4_income_source_spinner);
        txtOtherIncome = findViewById(R.id.step4_income_other);
        employedView = findViewById(R.id.step4_employed_view);
        cbox_personal_use = findViewById(R.id.step4_employed_cbox_personal_use);
        incomeView = findViewById(R.id.step4_income_source_view);
        btn_next = findViewById(R.id.step4_next_button);
        employedCCP = findViewById(R.id.step4_employed_ccp);
        employedPhoneSizeAlert = findViewById(R.id.step4_employed_phone_size_alert);

        //show/hide fields for domestic and foreign users
        if (OpenAccountModel.getModel().isDomestic()) {
            ssnView.setVisibility(View.VISIBLE);
            ftinView.setVisibility(View.GONE);
            ssnOrftin = txt_ssn;
            companyCountrySpinner.setmEntries(getResources().getStringArray(R.array.countries));
        } else {
            ssnView.setVisibility(View.GONE);
            ftinView.setVisibility(View.VISIBLE);
            ssnOrftin = txtFTIN;
            legalResidencyView.setVisibility(View.GONE);
            txt_citizenship.setmEntries(getResources().getStringArray(R.array.non_us_countries));
            companyCountrySpinner.setmEntries(getResources().getStringArray(R.array.non_us_countries));
            txt_citizenship.setText(OpenAccountModel.getModel().getCountryNameFromShortName(OpenAccountModel.getModel().getCountry(), this));
            companyStateSpinner.setVisibility(View.GONE);
            txtStateProvince.setVisibility(View.VISIBLE);
        }

        btn_decrease.setOnClickListener(this);
        btn_increase.setOnClickListener(this);

        legalResidencyExpirationDate.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        scrollView.setOnTouchListener(new ParentViewTouchListener(this));
        mainContent.setOnTouchListener(new ParentViewTouchListener(this));
        //hide FTIN field if checkbox is unchecked
        cbox_ftin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            txtFTIN.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (!isChecked) {
                txtFTIN.setText("");
            }
            activateButton();
        });

        //trade symbol field for US exchange
        cbox_us_exchange.setOnCheckedChangeListener((buttonView, isChecked) -> {
            txtTradeSymbol.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            activateButton();
        });

        cbox_personal_use.setOnCheckedChangeListener((buttonView, isChecked) -> activateButton());

        //add listener for edit text and spinner.
        addListeners(new EditText[]{txtTradeSymbol, legalResidencyExpirationDate, txt_company_name, txt_company_address, txt_company_city, txt_zip, txt_phone, txt_length, txtOtherPosition, txtOtherBusiness, txtOtherIncome}, new textViewSpinner[]{legalResidencySpinner, txt_citizenship, maritalSpinner, employmentSpinner, companyStateSpinner, companyCountrySpinner, typeBusinessSpinner, positionTitleSpinner, incomeSpinner, employmentSpinner, typeBusinessSpinner});

        new EditTextKeyListener(this).addKeyListener(scrollView);

        //set up the employer country code picker
        new EditTextKeyListener(this).setCCP(employedCCP);

        //check for ZIP code when the zip code text box loses focus
        txt_zip.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && companyCountrySpinner.getText().toString().equals(getString(R.string.usa)) && new show().checkZip(txt_zip.getText().toString())) {
                new show().showAlert(getString(R.string.zip_code_alert), this);
            }
        });

        //On losing focus of SSN, check content again
        txt_ssn.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkContent();
            }
        });

        new EditTextKeyListener(this).setupKeyboard(new EditText[]{txtTradeSymbol, txtFTIN});

        //default citizenship to the account country
        txt_citizenship.setText(OpenAccountModel.getModel().getCountryNameFromShortName(OpenAccountModel.getModel().getCountry(), this));

        // loadCache runs after the default citizenship is set, so a cached citizenship replaces
        // it. The final activateButton covers a first visit with no cache, where no listener may
        // have fired and both flags are still false, leaving Next greyed out.
        loadCache();
        activateButton();
    }

    // Refills the form from the map stored under "step4"; its keys match those written by the Next
    // branch of onClick. When there is no cache, nothing is touched and the defaults from onCreate
    // remain.
    private void loadCache() {
        //load data from cache, this occur when user got back
        Map<String, Object> cache = OpenAccountModel.getModel().getCache("step4");

        if (cache != null) {
            if (OpenAccountModel.getModel().isDomestic()) {
                txt_ssn.setText((String) cache.get("SSN"));
            } else {
                String ftin = (String) cache.get("ftin");
                if (ftin != null && !ftin.equalsIgnoreCase("")) {
                    cbox_ftin.setChecked(true);
                    txtFTIN.setText(ftin);
                }
            }

            // Objects.requireNonNull makes a cache that lacks maritalStatus or employmentStatus
            // throw NullPointerException; the Next branch always writes both keys. Cached values
            // are English and are passed through translateToChinese before being shown.
            maritalSpinner.setText(OpenAccountModel.getModel().translateToChinese((String) Objects.requireNonNull(cache.get("maritalStatus")), this, R.array.marital_status));
            txt_dependent.setText((String) cache.get("numberofDependents"));
            employmentSpinner.setText(OpenAccountModel.getModel().translateToChinese((String) Objects.requireNonNull(cache.get("employmentStatus")), this, R.array.employment_status));
            // The cache holds the short code produced by convertCountryNameToShort in the Next
            // branch, so it is turned back into a display name here.
            String citizen = OpenAccountModel.getModel().getCountryNameFromShortName((String) cache.get("citizenship"), this);
            if (citizen != null) {
                // non-domestic users cannot keep the US as citizenship, fall back to the account country
                txt_citizenship.setText(OpenAccountModel.getModel().translateToEnglish(citizen, this, R.array.countries).equalsIgnoreCase("United States of America") && !OpenAccountModel.getModel().isDomestic() ? OpenAccountModel.getModel().getCountryNameFromShortName(OpenAccountModel.getModel().getCountry(), this) : citizen);
            }

            // Each nested map is optional: Next writes residencyStatus only for domestic users
            // with the residency section visible, and writes exactly one of employed or
            // nonEmployed.
            Map<String, String> legalResidency = (Map<String, String>) cache.get("residencyStatus");
            if (legalResidency != null) {
                legalResidencySpinner.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(legalResidency.get("residencyStatus")), this, R.array.legal_residency));
                legalResidencyExpirationDate.setText(legalResidency.get("expirationDate"));
            }
            Map<String, String> employed = (Map<String, String>) cache.get("employed");
            Map<String, String> income = (Map<String, String>) cache.get("nonEmployed");
            if (employed != null) {
                txt_company_name.setText(employed.get("companyName"));
                String tradeSymbol = employed.get("symbol");
                if (tradeSymbol != null && !tradeSymbol.equalsIgnoreCase("")) {
                    cbox_us_exchange.setChecked(true);
                    txtTradeSymbol.setText(tradeSymbol);
                }
                txt_company_address.setText(employed.get("address1"));
                txt_company_address2.setText(employed.get("address2"));
                txt_company_city.setText(employed.get("city"));
                txt_zip.setText(employed.get("postalCode"));
                // the state/province text is restored whenever the employer country is not the US
                if (OpenAccountModel.getModel().isDomestic()) {
                    companyStateSpinner.setText(employed.get("state"));
                }
                // The free-text state is restored only when the cached employer country's display
                // name differs from the USA string, matching when checkContent shows
                // txtStateProvince.
                if (!Objects.requireNonNull(OpenAccountModel.getModel().getCountryNameFromShortName(employed.get("country"), this).equalsIgnoreCase(getString(R.string.usa)))) {
                    txtStateProvince.setText(employed.get("stateProvince"));
                }
                companyCountrySpinner.setText(OpenAccountModel.getModel().getCountryNameFromShortName(employed.get("country"), this));
                String employedPhone = employed.get("businessPhone");
                assert employedPhone != null;
                // The phone's country comes from the model, where the Next branch stores
                // employedCCP's name code; the countryCode entry saved beside businessPhone is not
                // read back here.
                employedCCP.setCountryForNameCode(OpenAccountModel.getModel().getEmployedCCP());
                txt_phone.setText(employedPhone);
                txt_length.setText(employed.get("yearOfEmployment"));
                String typeBusiness = employed.get("typeofBusiness");
                assert typeBusiness != null;
                typeBusinessSpinner.setText(OpenAccountModel.getModel().translateToChinese(typeBusiness, this, R.array.type_of_business));

                // The English cached value is compared here. Next can only be clicked with the
                // personal-use box checked while it is visible, so a cached Banking or Finance &
                // Insurance business is restored with the box checked.
                if ((typeBusiness.equals("Banking") || typeBusiness.equals("Finance & Insurance"))) {
                    cbox_personal_use.setChecked(true);
                    cbox_personal_use.setVisibility(View.VISIBLE);
                } else if (typeBusiness.equalsIgnoreCase("Other")) {
                    txtOtherBusiness.setText(employed.get("specifyTypeOfBusiness"));
                    txtOtherBusiness.setVisibility(View.VISIBLE);
                }
                positionTitleSpinner.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(employed.get("positionTitle")), this, R.array.position_title));
                txtOtherPosition.setText(employed.get("positionSpecify"));
                // Visibility is chosen from the English cached title; later listener calls to
                // checkContent may still change it, for example hiding it for Self Employed.
                txtOtherPosition.setVisibility(Objects.requireNonNull(employed.get("positionTitle")).contentEquals("Other") ? View.VISIBLE : View.GONE);
            }

            if (income != null) {
                incomeSpinner.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(income.get("primaryIncomeSource")), this, R.array.income_source));
                txtOtherIncome.setText(income.get("otherIncomeSpecify"));
                txtOtherIncome.setVisibility(Objects.requireNonNull(income.get("primaryIncomeSource")).contentEquals("Other") ? View.VISIBLE : View.GONE);
            }
        }
    }

    // An empty stepper reads as 0. Any other text must parse as an integer, otherwise
    // Integer.valueOf throws NumberFormatException; the stepper only writes numbers, but a cached
    // value is set as it is.
    private int getDependentNumber() {
        return txt_dependent.getText().toString().isEmpty() ? 0 : Integer.valueOf(txt_dependent.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stepper_decrease) {
            int currentVal = getDependentNumber();
            // The decrease button stops at 0 and the increase button stops at 15. Starting from
            // empty, one increase gives 1.
            if (currentVal > 0) {
                txt_dependent.setText(String.valueOf(--currentVal));
            }
        } else if (v.getId() == R.id.stepper_increase) {
            int currentVal = getDependentNumber();
            if (currentVal < 15) {
                txt_dependent.setText(String.valueOf(++currentVal));
            }
        } else if (v.getId() == R.id.txt_legal_residency_expiration_date) {
            // The picker range runs from tomorrow to tomorrow plus 20 years, so today and past
            // dates cannot be chosen. For example, if today is day D, the earliest date is D plus
            // one day and the latest is that same day 20 years later.
            SupportedDatePickerDialog dialog = new GetSpinnerDatePicker().getDatePicker(this, new dateListener());
            Calendar instance = Calendar.getInstance();
            Date time = new Date();
            instance.setTime(time);
            // min date is 1 day later.
            instance.add(Calendar.DATE, 1);
            time = instance.getTime();
            dialog.getDatePicker().setMinDate(time.getTime());
            // Adds 20 years to the already shifted calendar, not to today.
            instance.add(Calendar.YEAR, 20); // date max
            time = instance.getTime();
            dialog.getDatePicker().setMaxDate(time.getTime());
            dialog.show();
        } else if (v.getId() == R.id.step4_next_button) {
            // A new Hashtable is built on each press. Hashtable throws NullPointerException on a
            // null value, so a null result from translateToEnglish or convertCountryNameToShort
            // would throw here.
            Map<String, Object> step4 = new Hashtable<>();
            if (OpenAccountModel.getModel().isDomestic()) {
                step4.put("SSN", txt_ssn.getText().toString());
            } else {
                if (cbox_ftin.isChecked() && !txtFTIN.getText().toString().isEmpty()) {
                    step4.put("ftin", txtFTIN.getText().toString());
                }
                // Non-domestic users always get an empty SSN. ftin is stored only when the box is
                // checked and the field is not empty, so loadCache then finds no ftin and leaves
                // the box unchecked.
                step4.put("SSN", "");
            }
            step4.put("citizenship", OpenAccountModel.getModel().convertCountryNameToShort(txt_citizenship.getText().toString(), this));
            step4.put("maritalStatus", OpenAccountModel.getModel().translateToEnglish(maritalSpinner.getText().toString(), this, R.array.marital_status));
            step4.put("numberofDependents", txt_dependent.getText().toString());
            String employmentStatus = OpenAccountModel.getModel().translateToEnglish(employmentSpinner.getText().toString(), this, R.array.employment_status);
            step4.put("employmentStatus", employmentStatus);

            //remove the hash table of legal residency hash key if legal residency view is gone.
            if (legalResidencyView.getVisibility() == View.VISIBLE && OpenAccountModel.getModel().isDomestic()) {
                Map<String, String> residencyStatus = new Hashtable<>();
                residencyStatus.put("residencyStatus", OpenAccountModel.getModel().translateToEnglish(legalResidencySpinner.getText().toString(), this, R.array.legal_residency));
                residencyStatus.put("expirationDate", legalResidencyExpirationDate.getText().toString());
                step4.put("residencyStatus", residencyStatus);
            } else {
                step4.remove("residencyStatus");
            }
            // This uses the same exact-match test on the English status that checkContent uses to
            // choose between employedView and incomeView, so the saved map matches the section the
            // user filled in.
            if (!employmentStatus.equals("Employed") && !employmentStatus.equals("Self Employed")) {
                Map<String, String> income = new Hashtable<>();
                income.put("primaryIncomeSource", OpenAccountModel.getModel().translateToEnglish(incomeSpinner.getText().toString(), this, R.array.income_source));
                // otherIncomeSpecify is saved only for an Other income source, which is also the
                // only case where checkContent shows and requires txtOtherIncome.
                if (OpenAccountModel.getModel().translateToEnglish(incomeSpinner.getText().toString(), this, R.array.income_source).equalsIgnoreCase("Other")) {
                    income.put("otherIncomeSpecify", txtOtherIncome.getText().toString().trim());
                }
                step4.put("nonEmployed", income);
                step4.remove("employed");
            } else {
                Map<String, String> employed = new Hashtable<>();
                employed.put("companyName", txt_company_name.getText().toString().trim());
                employed.put("symbol", txtTradeSymbol.getText().toString().trim());
                employed.put("address1", txt_company_address.getText().toString());
                employed.put("address2", txt_company_address2.getText().toString());
                employed.put("city", txt_company_city.getText().toString());
                employed.put("state", companyStateSpinner.getText().toString());
                employed.put("stateProvince", txtStateProvince.getText().toString());
                employed.put("postalCode", txt_zip.getText().toString());
                employed.put("country", OpenAccountModel.getModel().convertCountryNameToShort(companyCountrySpinner.getText().toString(), this));
                // The picker's name code is kept in the model rather than in the map; loadCache
                // reads it back from there to restore employedCCP.
                OpenAccountModel.getModel().setEmployedCCP(employedCCP.getSelectedCountryNameCode());
                employed.put("countryCode", employedCCP.getSelectedCountryCode());
                employed.put("businessPhone", txt_phone.getText().toString());
                employed.put("yearOfEmployment", txt_length.getText().toString());
                employed.put("typeofBusiness", OpenAccountModel.getModel().translateToEnglish(typeBusinessSpinner.getText().toString(), this, R.array.type_of_business));
                employed.put("specifyTypeOfBusiness", txtOtherBusiness.getText().toString());
                employed.put("positionTitle", OpenAccountModel.getModel().translateToEnglish(positionTitleSpinner.getText().toString(), this, R.array.position_title));
                employed.put("positionSpecify", txtOtherPosition.getText().toString());
                step4.put("employed", employed);
                step4.remove("primaryIncomeSource");
            }
            // The data is stored before the checks below, so it is recorded even when an alert
            // keeps the user on this page.
            OpenAccountModel.getModel().addData("step4", step4);

            // validate zip code and SSN before going to the next step
            if (new show().checkZip(txt_zip.getText().toString()) && companyCountrySpinner.getText().toString().equalsIgnoreCase(getString(R.string.usa)) && employmentStatus.contains("Employed")) {
                new show().showAlert(getString(R.string.zip_code_alert), this);
            } else if (OpenAccountModel.getModel().isDomestic() && txt_ssn.getText().length() != 11) {
                new show().showAlert(getString(R.string.ssn_invalid_alert), this);
            } else {
                Intent intent = new Intent(this, Step5.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btn_step4_back) {
            onBackPressed();
        }
    }

    /**
     * listener for date selection
     */
    private class dateListener implements SupportedDatePickerDialog.OnDateSetListener {
        public dateListener() {
        }

        @Override
        public void onDateSet(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
            String formattedMonth = month + 1 < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
            String formattedDay = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
            legalResidencyExpirationDate.setText(formattedMonth + "/" + formattedDay + "/" + year);
        }
    }


    // Attaches the shared listener to each given field and spinner, so a change to any of them
    // runs checkContent.
    private void addListeners(EditText[] editText, textViewSpinner[] spinners) {
        for (EditText currentField : editText) {
            currentField.addTextChangedListener(listener);
        }
        for (textViewSpinner spinner : spinners) {
            spinner.addTextChangedListener(listener);
        }
    }

    // Enables Next only when all seven conditions hold; otherwise Next becomes unclickable and is
    // painted light grey. It is called at the end of checkContent and directly by the checkbox
    // listeners.
    private void activateButton() {
        boolean cboxShows = cbox_personal_use.getVisibility() == View.VISIBLE;
        boolean cboxGone = cbox_personal_use.getVisibility() == View.GONE;

        boolean cboxisChecked = cbox_personal_use.isChecked();
        boolean hasFTIN = cbox_ftin.isChecked();
        boolean isWorking = OpenAccountModel.getModel().translateToEnglish(employmentSpinner.getText().toString(), this, R.array.employment_status).contains("Employed");
        boolean personalUse = true;
        boolean FTINFilled;
        boolean tradeSymbolFilled = true;
        boolean validSSN = true;
        boolean legalResidencyFilled;
        // For example, an employed user whose business is Banking sees the box; leaving it
        // unchecked sets personalUse to false. Any visibility other than GONE without a check,
        // such as INVISIBLE, also fails.
        if (isWorking && !cboxGone && !(cboxShows && cboxisChecked)) {
            personalUse = false; // if they have Finance and Banking employment, the box must be checked.
        }
        if (isWorking && cbox_us_exchange.isChecked() && txtTradeSymbol.getText().length() <= 0) {
            tradeSymbolFilled = false;
        }
        // An unchecked FTIN box passes; a checked box needs at least one character.
        FTINFilled = !hasFTIN || txtFTIN.getText().toString().length() != 0;

        // A domestic SSN must be exactly 11 characters as the field holds it; non-domestic users
        // skip this rule.
        if (OpenAccountModel.getModel().isDomestic() && txt_ssn.getText().length() != 11) {
            validSSN = false;
        }
        // A hidden residency section passes; a shown one needs both a status and an expiration
        // date.
        legalResidencyFilled = legalResidencyView.getVisibility() == View.GONE
                || (legalResidencySpinner.getText().length() != 0 && legalResidencyExpirationDate.getText().length() != 0);
        // An empty phone is left to checkContent's required-field check, while 1 to 9 characters
        // shows the size alert and blocks Next. For example, 9 digits blocks and 10 or more is
        // accepted here.
        if (txt_phone.getText().length() > 0 && txt_phone.getText().length() < 10) {
            employedPhoneSizeAlert.setVisibility(View.VISIBLE);
            allEditTextFilled = false;
        } else {
            employedPhoneSizeAlert.setVisibility(View.GONE);
        }
        if (allEditTextFilled && allSpinnerSelect && personalUse && FTINFilled && tradeSymbolFilled && validSSN && legalResidencyFilled) {
            btn_next.setClickable(true);
            btn_next.setTextColor(getColor(R.color.theme_accent));
        } else {
            btn_next.setClickable(false);
            btn_next.setTextColor(Color.LTGRAY);
        }
    }

    //validate edit text by checking if filled.
    private boolean validateEditText(EditText[] editText) {
        for (EditText currentField : editText) {
            if (currentField.getText().toString().trim().length() <= 0) {
                //FTIN is optional
                if (currentField != txtFTIN) {
                    return false;
                }
            }
        }
        return true;
    }

    //validate spinner by checking if spinner has selected.
    private boolean validateSpinner(textViewSpinner[] spinner) {
        for (textViewSpinner currentField : spinner) {
            if (currentField.getText().toString().length() <= 0) {
                return false;
            }
        }
        return true;
    }

    //listening for input
    private class TextListener implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            checkContent();
        }
    }

    // Sets section visibility from the current choices, recomputes allEditTextFilled and
    // allSpinnerSelect for the branch now shown, and ends with activateButton so the button always
    // reflects the latest state.
    private void checkContent() {

        String employmentStatus = OpenAccountModel.getModel().translateToEnglish(employmentSpinner.getText().toString(), this, R.array.employment_status);
        String typeBusiness = OpenAccountModel.getModel().translateToEnglish(typeBusinessSpinner.getText().toString(), this, R.array.type_of_business);
        String position = OpenAccountModel.getModel().translateToEnglish(positionTitleSpinner.getText().toString(), this, R.array.position_title);
        // Citizenship is translated to English so the US comparison at the end works whichever
        // language the list is shown in.
        String country = OpenAccountModel.getModel().translateToEnglish(txt_citizenship.getText().toString(), this, R.array.countries);

        // show different view based on occupation and exempt other business/position
        if (!employmentStatus.equals("Employed") && !employmentStatus.equals("Self Employed")) {
            employedView.setVisibility(View.GONE);
            incomeView.setVisibility(View.VISIBLE);
            String otherIncome = OpenAccountModel.getModel().translateToEnglish(incomeSpinner.getText().toString(), this, R.array.income_source);
            if (otherIncome.equals("Other")) {
                txtOtherIncome.setVisibility(View.VISIBLE);
                allEditTextFilled = validateEditText(new EditText[]{ssnOrftin, txtOtherIncome});
            } else {
                txtOtherIncome.setVisibility(View.GONE);
                allEditTextFilled = validateEditText(new EditText[]{ssnOrftin});
            }
            allSpinnerSelect = validateSpinner(new textViewSpinner[]{txt_citizenship, maritalSpinner, employmentSpinner, incomeSpinner});

        } else {
            String employerCountry = companyCountrySpinner.getText().toString();
            employedView.setVisibility(View.VISIBLE);
            incomeView.setVisibility(View.GONE);
            //trigger the state field which is enabled only if employer country is US
            boolean usEmployer = employerCountry.equals(getString(R.string.usa));
            companyStateSpinner.setVisibility(usEmployer ? View.VISIBLE : View.GONE);
            txtStateProvince.setVisibility(usEmployer ? View.GONE : View.VISIBLE);
            // the position title is hidden if Self Employed
            boolean isSelfEmployed = employmentStatus.equals("Self Employed");
            positionTitleSpinner.setVisibility(isSelfEmployed ? View.GONE : View.VISIBLE);

            // check if all required visible fields are filled.
            if (usEmployer) {
                allSpinnerSelect = isSelfEmployed
                        ? validateSpinner(new textViewSpinner[]{maritalSpinner, employmentSpinner, companyStateSpinner, companyCountrySpinner, typeBusinessSpinner})
                        : validateSpinner(new textViewSpinner[]{maritalSpinner, employmentSpinner, companyStateSpinner, companyCountrySpinner, typeBusinessSpinner, positionTitleSpinner});
            } else {
                allSpinnerSelect = isSelfEmployed
                        ? validateSpinner(new textViewSpinner[]{txt_citizenship, maritalSpinner, employmentSpinner, companyCountrySpinner, typeBusinessSpinner})
                        : validateSpinner(new textViewSpinner[]{txt_citizenship, maritalSpinner, employmentSpinner, companyCountrySpinner, typeBusinessSpinner, positionTitleSpinner});
            }

            boolean otherBusiness = typeBusiness.equals("Other");
            boolean otherPosition = position.equals("Other");
            // Self-employed users are never required to fill txtOtherPosition. For example, Self
            // Employed with Other business and Other position falls to the second case and
            // requires txtOtherBusiness only.
            if (otherBusiness && otherPosition && !isSelfEmployed) {
                allEditTextFilled = validateEditText(new EditText[]{ssnOrftin, txt_company_name, txt_company_address, txt_company_city, txt_zip, txt_phone, txt_length, txtOtherBusiness, txtOtherPosition});
            } else if (otherBusiness) {
                allEditTextFilled = validateEditText(new EditText[]{ssnOrftin, txt_company_name, txt_company_address, txt_company_city, txt_zip, txt_phone, txt_length, txtOtherBusiness});
            } else if (otherPosition && !isSelfEmployed) {
                allEditTextFilled = validateEditText(new EditText[]{ssnOrftin, txt_company_name, txt_company_address, txt_company_city, txt_zip, txt_phone, txt_length, txtOtherPosition});
            } else {
                allEditTextFilled = validateEditText(new EditText[]{ssnOrftin, txt_company_name, txt_company_address, txt_company_city, txt_zip, txt_phone, txt_length});
            }
        }

        // show personal use checkbox for finance or banking employment, other business field for other business
        if (typeBusiness.equals("Banking") || typeBusiness.equals("Finance & Insurance")) {
            cbox_personal_use.setVisibility(View.VISIBLE);
            txtOtherBusiness.setVisibility(View.GONE);
        } else if (typeBusiness.equals("Other")) {
            cbox_personal_use.setVisibility(View.GONE);
            txtOtherBusiness.setVisibility(View.VISIBLE);
        } else {
            cbox_personal_use.setVisibility(View.GONE);
            txtOtherBusiness.setVisibility(View.GONE);
        }

        // Only plain Employed shows the other-position field, in line with the position title
        // being hidden for Self Employed.
        if (position.equals("Other") && employmentStatus.equals("Employed")) {
            txtOtherPosition.setVisibility(View.VISIBLE);
        } else {
            txtOtherPosition.setVisibility(View.GONE);
        }
        // The residency section appears only for domestic users whose chosen citizenship is
        // neither empty nor the United States, compared without regard to case.
        if (!country.equals("") && !country.equalsIgnoreCase("UNITED STATES OF AMERICA") && OpenAccountModel.getModel().isDomestic()) {
            legalResidencyView.setVisibility(View.VISIBLE);
        } else {
            legalResidencyView.setVisibility(View.GONE);
        }

        activateButton();
    }
}
