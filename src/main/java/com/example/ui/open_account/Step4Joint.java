/*
 * Collects the joint applicant's personal, identity, employment or income-source and residency
 * details for the account-opening flow, saves them under "step4joint" in the shared
 * OpenAccountModel and then opens Step5Joint. onCreate binds the views, chooses SSN or FTIN entry
 * by whether the model is domestic, wires the listeners, refills fields from the cache through
 * loadCache and finally runs activateButton. Most field edits reach textViewWatcher, which shows
 * or hides the dependent views and then re-runs activateButton; the next button is enabled only
 * when every field required for the current employed or not-employed case is filled. Both date
 * fields share dateListener, which writes MM/DD/YYYY text and, for margin accounts, applies the
 * age rules in performDobCheck.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Suppresses the lint warnings raised by building date text with string concatenation in setText
 * and by attaching a touch listener to the scroll view.
 */
@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
public class Step4Joint extends OpenAccountActivity implements View.OnClickListener {

    // Free-text inputs bound in onCreate; the date of birth and expiration date fields also open a
    // date picker when clicked.
    EditText txtJointFirstName, txtJointLastName, txtJointMiddleName, txtJointDateOfBirth, txtJointSsn, jointEmployedCompanyName,
            jointEmployedSymbol, jointEmployedCompanyAddress1, jointEmployedCompanyAddress2,
            jointEmployedCompanyCity, jointEmployedCompanyPhone, jointEmployedCompanyLength,
            jointEmployedStateProvince, jointEmployedZipCode, jointEmployedOtherBusiness, jointEmployedOtherPosition, jointIncomeOther,
            txtJointApplicantFTIN, txtJointExpirationDate;

    // Selection fields; their text is the shown entry, which is passed through translateToEnglish
    // with the matching string array before it is compared or saved.
    textViewSpinner txtJointTitle, txtJointSuffix, spinnerJointCitizenship, spinnerJointMaritalStatus, spinnerJointEmploymentStatus,
        spinnerJointRelationship, jointEmployedCompanyStateSpinner, jointEmployedCompanyCountrySpinner, jointEmployedCompanyTypeBusiness,
            jointEmployedCompanyPosition, jointIncomeSourceSpinner, jointApplicantLegalResidencySpinner;

    // Sections switched between VISIBLE and GONE: the employer section or the income-source
    // section follows the employment status, and legalResidencyAddedViews is toggled by
    // textViewWatcher.
    LinearLayout jointEmployedView, jointIncomeSourceView, jointApplicantForeignView, legalResidencyAddedViews, mainContent;

            // Gets a ParentViewTouchListener in onCreate.
            ScrollView jointApplicantScrollview;

    // Both buttons send their clicks to onClick, which tells them apart by view id.
    Button jointNextButton, btn_back;

    // Each box re-runs activateButton when toggled; the personal-use box appears only for Banking
    // or Finance & Insurance businesses.
    CheckBox jointEmployedCboxPersonalUse, cboxJointApplicantFTIN, cboxOnUSExchange;

    // Phone country picker for the employer phone; its name code is kept on the model with
    // setJointEmployedCCP and restored in loadCache.
    CountryCodePicker ccp;

    // Shown while the employer phone holds between 1 and 9 characters.
    TextView alert;

    // Points at txtJointSsn in domestic mode and at txtJointApplicantFTIN otherwise;
    // activateButton puts it in every required list, but CheckLength skips the empty check for the
    // FTIN field, so in non-domestic mode the FTIN rule comes only from FTINFilled.
    private EditText textSSNandFTIN;
    // Set by onClick just before a picker is shown and read by the shared dateListener to decide
    // which field receives the chosen date.
    private boolean forDob = true;
    // Saved as "1" or "0" under "agree"; loadCache sets it true once the restored date passes the
    // 20-year check, while dateListener sets it true only from the agree button.
    private boolean seniorAgreed = false;      // the user agreed the senior margin note

    // This one instance is attached to every field in addListener; the FTIN field gets its own
    // instance, which behaves the same since the class holds no state.
    private textViewWatcher listener = new textViewWatcher();   // listener that updates the views and calls activateButton()

    // employed and unemployed both stay false until an employment status is chosen, then exactly
    // one is true; with both false activateButton leaves the next button disabled.
    private boolean employed = false;
    private boolean unemployed = false;





    // Listeners are attached before loadCache so that restoring cached text fires them, which sets
    // the section visibility and employed flags; the last activateButton call covers the case
    // where nothing was cached.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step4joint);

        //region bind
        txtJointFirstName = findViewById(R.id.txt_joint_first_name);
        txtJointLastName = findViewById(R.id.txt_joint_last_name);
        txtJointMiddleName = findViewById(R.id.txt_joint_middle_name);
        txtJointTitle = findViewById(R.id.spinner_joint_title);
        txtJointSuffix = findViewById(R.id.txt_joint_suffix);
        txtJointDateOfBirth = findViewById(R.id.txt_joint_date_of_birth);
        txtJointSsn = findViewById(R.id.txt_joint_ssn);
        spinnerJointCitizenship = findViewById(R.id.spinner_joint_citizenship);
        spinnerJointMaritalStatus = findViewById(R.id.spinner_joint_marital_status);
        spinnerJointRelationship = findViewById(R.id.spinner_joint_relationship);
        spinnerJointEmploymentStatus = findViewById(R.id.spinner_joint_employment_status);
        jointEmployedCompanyName = findViewById(R.id.joint_employed_company_name);
        cboxOnUSExchange = findViewById(R.id.cbox_joint_employed_on_us_exchange);
        jointEmployedSymbol = findViewById(R.id.joint_employed_traded_symbol);
        jointEmployedCompanyAddress1 = findViewById(R.id.joint_employed_company_address1);
        jointEmployedCompanyAddress2 = findViewById(R.id.joint_employed_company_address2);
        jointEmployedCompanyCity = findViewById(R.id.joint_employed_company_city);
        jointEmployedCompanyStateSpinner = findViewById(R.id.joint_employed_company_state_spinner);
        jointEmployedStateProvince = findViewById(R.id.joint_employed_state_province);
        jointEmployedZipCode = findViewById(R.id.joint_employed_zip_code);
        jointEmployedCompanyCountrySpinner = findViewById(R.id.joint_employed_company_country_spinner);
        jointEmployedCompanyPhone = findViewById(R.id.joint_employed_company_phone);
        jointEmployedCompanyLength = findViewById(R.id.joint_employed_company_length);
        jointEmployedCompanyTypeBusiness = findViewById(R.id.joint_employed_company_type_business);
        jointEmployedCboxPersonalUse = findViewById(R.id.joint_employed_cbox_personal_use);
        jointEmployedCompanyPosition = findViewById(R.id.joint_employed_company_position);
        jointNextButton = findViewById(R.id.joint_next_button);
        jointEmployedView = findViewById(R.id.joint_employed_view);
        jointIncomeSourceSpinner = findViewById(R.id.joint_income_source_spinner);
        jointIncomeSourceView = findViewById(R.id.joint_income_source_view);
        jointApplicantScrollview = findViewById(R.id.joint_applicant_scrollview);
        jointEmployedOtherBusiness = findViewById(R.id.joint_employed_other_business);
        jointEmployedOtherPosition = findViewById(R.id.joint_employed_other_position);
        jointIncomeOther = findViewById(R.id.joint_income_other);
        cboxJointApplicantFTIN = findViewById(R.id.cbox_joint_applicant_FTIN);
        txtJointApplicantFTIN = findViewById(R.id.txt_joint_applicant_FTIN);
        jointApplicantForeignView = findViewById(R.id.joint_applicant_foreign_view);
        btn_back = findViewById(R.id.btn_joint_applicant_back);
        jointApplicantLegalResidencySpinner = findViewById(R.id.joint_legal_residency_spinner);
        txtJointExpirationDate = findViewById(R.id.txt_joint_legal_residency_expiration_date);
        legalResidencyAddedViews = findViewById(R.id.legal_residency_status_added_view);
        mainContent = findViewById(R.id.joint_main_content);
        ccp = findViewById(R.id.joint_employed_ccp);
        alert = findViewById(R.id.joint_employed_phone_size_alert);
        //endregion

        SystemInfo.setOrientation(this);

        // Chooses the employer section or the income-source section from the English value of the
        // employment status; it is registered in addition to the shared listener added later in
        // addListener.
        spinnerJointEmploymentStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the current section and both flags unchanged.
                if (spinnerJointEmploymentStatus.getText().toString().length() > 0) {
                    String employmentStatus = OpenAccountModel.getModel().translateToEnglish(
                            spinnerJointEmploymentStatus.getText().toString(), Step4Joint.this, R.array.employment_status);
                    // "Self Employed" shows the employer section but hides the position spinner,
                    // which makes activateButton take its branch that requires the title instead
                    // of the position.
                    if (employmentStatus.equals("Employed") || employmentStatus.equals("Self Employed")) {
                        jointEmployedView.setVisibility(View.VISIBLE);
                        jointIncomeSourceView.setVisibility(View.GONE);
                        employed = true;
                        unemployed = false;
                        // Only "Employed" shows the position spinner, and textViewWatcher also
                        // requires "Employed" before it shows the other-position field.
                        jointEmployedCompanyPosition.setVisibility(employmentStatus.equals("Employed") ? View.VISIBLE : View.GONE);
                    } else {
                        // Any other non-empty status shows the income-source section and uses the
                        // short required list in activateButton.
                        jointEmployedView.setVisibility(View.GONE);
                        jointIncomeSourceView.setVisibility(View.VISIBLE);
                        employed = false;
                        unemployed = true;
                    }
                }
            }
        });

        // activateButton accepts a domestic SSN only when the field text, as left by this watcher,
        // is exactly 11 characters long.
        txtJointSsn.addTextChangedListener(new SSNFieldTextWatcher(txtJointSsn));
        // txtJointSsn is not in the addListener list, so editing it re-evaluates the next button
        // only when the field loses focus or another watched field changes.
        txtJointSsn.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                activateButton();
            }
        });

        // The FTIN field is watched separately because it is not in the addListener list.
        txtJointApplicantFTIN.addTextChangedListener(new textViewWatcher());   // add text change listener to monitor the inputs

        // Fields whose edits re-run visibility and activateButton; the title, suffix, middle name,
        // second address line and state/province fields are not watched, so editing only those
        // does not re-evaluate the next button.
        addListener(new EditText[]{txtJointFirstName, txtJointLastName, txtJointDateOfBirth, jointEmployedCompanyAddress1,
                        jointEmployedCompanyCity, jointIncomeOther, jointEmployedCompanyName, jointEmployedCompanyPhone,
                        jointEmployedCompanyLength, jointEmployedZipCode, jointEmployedOtherBusiness, jointEmployedOtherPosition,
                        txtJointExpirationDate, jointEmployedSymbol},
                new textViewSpinner[]{spinnerJointCitizenship, spinnerJointMaritalStatus,
                        spinnerJointRelationship, spinnerJointEmploymentStatus, jointEmployedCompanyStateSpinner,
                        jointEmployedCompanyCountrySpinner, jointEmployedCompanyTypeBusiness, jointEmployedCompanyPosition, jointIncomeSourceSpinner, jointApplicantLegalResidencySpinner}
        );

        // Touch handling for the scroll view is given to ParentViewTouchListener with this
        // activity.
        jointApplicantScrollview.setOnTouchListener(new ParentViewTouchListener(this));

        // Domestic mode asks for an SSN and offers the full country list; otherwise the FTIN block
        // appears, both country spinners get the non-US list and the state spinner starts hidden,
        // and textViewWatcher later switches between state spinner and province by employer
        // country.
        if (OpenAccountModel.getModel().isDomestic()) {
            txtJointSsn.setVisibility(View.VISIBLE);
            jointApplicantForeignView.setVisibility(View.GONE);
            // Assigned here, before loadCache and activateButton put it into the required-field
            // arrays.
            textSSNandFTIN = txtJointSsn;
            spinnerJointCitizenship.setmEntries(getResources().getStringArray(R.array.countries));
            jointEmployedCompanyCountrySpinner.setmEntries(getResources().getStringArray(R.array.countries));
            jointEmployedCompanyStateSpinner.setVisibility(View.VISIBLE);
            jointEmployedStateProvince.setVisibility(View.VISIBLE);

        } else {
            txtJointSsn.setVisibility(View.GONE);
            jointApplicantForeignView.setVisibility(View.VISIBLE);
            textSSNandFTIN = txtJointApplicantFTIN;
            spinnerJointCitizenship.setmEntries(getResources().getStringArray(R.array.non_us_countries));
            jointEmployedCompanyCountrySpinner.setmEntries(getResources().getStringArray(R.array.non_us_countries));
            jointEmployedCompanyStateSpinner.setVisibility(View.GONE);
            jointEmployedStateProvince.setVisibility(View.VISIBLE);
        }

        // Unchecking hides and clears the FTIN, and the re-check is needed because FTINFilled
        // depends on this box.
        cboxJointApplicantFTIN.setOnCheckedChangeListener((buttonView, isChecked) -> {
            txtJointApplicantFTIN.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (!isChecked) {
                txtJointApplicantFTIN.setText("");
            }
            activateButton();
        });

        // Unchecking hides the symbol without clearing it; the symbol is required by
        // activateButton only while this box is checked.
        cboxOnUSExchange.setOnCheckedChangeListener((buttonView, isChecked) -> {
            jointEmployedSymbol.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            activateButton();
        });

        // The box state only feeds cboxisChecked in activateButton.
        jointEmployedCboxPersonalUse.setOnCheckedChangeListener((buttonView, isChecked) -> activateButton());

        // Next button listener
        jointNextButton.setOnClickListener(this);

        // Back button listener
        btn_back.setOnClickListener(this);

        // Add date picker to date of birth and expiration date
        txtJointDateOfBirth.setOnClickListener(this);
        txtJointExpirationDate.setOnClickListener(this);

        new EditTextKeyListener(this).addKeyListener(mainContent);
        new EditTextKeyListener(this).setCCP(ccp);
        new EditTextKeyListener(this).setupKeyboard(new EditText[]{txtJointFirstName, txtJointLastName, jointEmployedSymbol});

        // Runs after every listener is attached so that restored values drive visibility and the
        // employed flags.
        loadCache();
        activateButton();       // determine next button is clickable or not
    }

    // Restores the form from the cached map stored under "step4joint", the key onClick passes to
    // addData, and does nothing when no map is found; the unchecked casts read the nested maps
    // written by onClick.
    @SuppressWarnings("unchecked")
    private void loadCache()
    {
        Map<String, Object> cache = OpenAccountModel.getModel().getCache("step4joint");
        if (cache != null)
        {
            txtJointTitle.setText((String)cache.get("title"));
            txtJointFirstName.setText((String) cache.get("firstName"));
            txtJointLastName.setText((String) cache.get("lastName"));
            txtJointMiddleName.setText((String) cache.get("middleName"));
            txtJointSuffix.setText((String) cache.get("suffix"));
            txtJointDateOfBirth.setText((String) cache.get("DoB"));

            // Citizenship is cached as a short country name and turned back into a display name
            // here.
            String citizen = OpenAccountModel.getModel().getCountryNameFromShortName((String)cache.get("citizenship"), this);
            if (citizen != null) {
                // When the cached citizenship is the usa name but the app is not domestic, the
                // model's own country name is shown instead, since the non-US list is in use in
                // that mode.
                spinnerJointCitizenship.setText(citizen.equalsIgnoreCase(getString(R.string.usa)) && !OpenAccountModel.getModel().isDomestic() ? OpenAccountModel.getModel().getCountryNameFromShortName(OpenAccountModel.getModel().getCountry(), this) : citizen);
            }

            // For margin accounts the restored date of birth is checked again: under 20 years old
            // shows the margin notice and clears the date, and 65 or older asks for the senior
            // agreement again.
            if(OpenAccountModel.getModel().isMargin())
            {
                if(!performDobCheck(20))
                {
                    new show().showAlert(this.getString(R.string.label_step3_margin_notice), this);
                    txtJointDateOfBirth.setText("");
                }
                else
                {
                    // Set true for any restored date at least 20 years back; the senior dialog
                    // below can reset it.
                    seniorAgreed = true;
                    if(performDobCheck(65))
                    {
                        // Not cancelable, so the dialog closes only through agree or not agree.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SpinnerDatePickerDialogTheme);
                        // set dialog message
                        AlertDialog alertDialog =  builder.setTitle(getString(R.string.senior_margin_title))
                                .setMessage(getString(R.string.label_margin_senior_note))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.agree),
                                        (dialog, id) -> dialog.dismiss()
                                )
                                .setNegativeButton(getResources().getString(R.string.not_agree), (dialog, id) ->
                                        {
                                            seniorAgreed = false;
                                            Map<String, Object> step3 = OpenAccountModel.getModel().getCache("step3");
                                            // Not agreeing changes the account feature chosen on
                                            // the earlier step to "Cash Account" by writing into
                                            // the cached "step3" map.
                                            step3.put("accountFeature", "Cash Account");
                                            dialog.dismiss();
                                        }
                                )
                                .create();
                        // The dialog buttons exist only once it is shown, so they are recolored
                        // from the show listener.
                        alertDialog.setOnShowListener(dialogInterface -> {
                            Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            button.setTextColor(Color.RED);
                            Button button2 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button2.setTextColor(Color.RED);
                        });
                        alertDialog.show();
                    }
                }
            }

            // Non-domestic saves always store an empty SSN, so they always take the FTIN branch; a
            // domestic cache with an empty SSN also lands there.
            if (OpenAccountModel.getModel().isDomestic() && !Objects.equals(cache.get("SSN"), ""))
            {
                txtJointSsn.setText((String) cache.get("SSN"));
            }
            else
            {
                txtJointApplicantFTIN.setText((String) cache.get("ftin"));
                // Visibility and the box follow whether an FTIN was cached; checking the box also
                // fires its listener, which re-evaluates the next button.
                txtJointApplicantFTIN.setVisibility(txtJointApplicantFTIN.getText().length() == 0 ? View.GONE : View.VISIBLE);
                cboxJointApplicantFTIN.setChecked(txtJointApplicantFTIN.getText().length() != 0);
            }
            // Present only when the legal-residency block was visible at save time.
            Map<String, String> legalResidency = (Map<String, String>)cache.get("visaType");
            if (legalResidency != null)
            {
                jointApplicantLegalResidencySpinner.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(legalResidency.get("visaType")), this, R.array.legal_residency));
                txtJointExpirationDate.setText(legalResidency.get("expirationDate"));
            }

            // requireNonNull throws if any of these three keys is missing; onClick always writes
            // all three, and setting the employment status fires its watcher, which picks the
            // section before the employer fields are filled.
            spinnerJointMaritalStatus.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(
                    (String) cache.get("maritalStatus")), this, R.array.marital_status));
            spinnerJointRelationship.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(
                    (String) cache.get("relationship")), this, R.array.relationship_joint));
            spinnerJointEmploymentStatus.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(
                    (String) cache.get("employmentStatus")), this, R.array.employment_status));
            // onClick stores either "employed" or "primaryIncomeSource", never both, so at most
            // one of these blocks restores data.
            Map<String, Object> employed = (Map<String, Object>) cache.get("employed");
            Map<String, String> income = (Map<String, String>) cache.get("primaryIncomeSource");
            if (employed != null) {
                jointEmployedCompanyName.setText((CharSequence) employed.get("companyName"));
                jointEmployedSymbol.setText((CharSequence) employed.get("symbol"));
                // A non-empty cached symbol re-checks the box, which also shows the symbol field.
                cboxOnUSExchange.setChecked(jointEmployedSymbol.length() > 0);
                jointEmployedCompanyAddress1.setText((CharSequence) employed.get("address1"));
                jointEmployedCompanyAddress2.setText((CharSequence) employed.get("address2"));
                jointEmployedCompanyCity.setText((CharSequence) employed.get("city"));
                jointEmployedZipCode.setText((CharSequence) employed.get("postalCode"));
                // The state spinner is restored only in domestic mode.
                if (OpenAccountModel.getModel().isDomestic()) {
                    jointEmployedCompanyStateSpinner.setText((CharSequence) employed.get("state"));
                }
                // stateProvince is restored only when the employer country is not the usa name;
                // requireNonNull throws if the cached short name maps to no country.
                if (!Objects.requireNonNull(OpenAccountModel.getModel().getCountryNameFromShortName((String) employed.get("country"), this)).equalsIgnoreCase(getString(R.string.usa))) {
                    jointEmployedStateProvince.setText((CharSequence) employed.get("stateProvince"));
                }
                jointEmployedCompanyCountrySpinner.setText(OpenAccountModel.getModel().getCountryNameFromShortName((String)employed.get("country"), this));
                String employedPhone = (String) employed.get("phone");
                assert employedPhone != null;
                // The picker country is restored from the model before the phone text, matching
                // how onClick stores the name code there.
                ccp.setCountryForNameCode(OpenAccountModel.getModel().getJointEmployedCCP());
                jointEmployedCompanyPhone.setText(employedPhone);
                jointEmployedCompanyLength.setText((CharSequence) employed.get("lengthOfEmployment"));
                String business = (String) employed.get("typeOfBusiness");
                assert business != null;
                jointEmployedCompanyTypeBusiness.setText(OpenAccountModel.getModel().translateToChinese(business, this, R.array.type_of_business));
                // The personal-use box is not part of the saved map, and a save needed it checked
                // while visible, so it is forced checked for these two businesses.
                if(business.equalsIgnoreCase("Banking") || business.equalsIgnoreCase("Finance & Insurance"))
                {
                    jointEmployedCboxPersonalUse.setChecked(true);
                    jointEmployedCboxPersonalUse.setVisibility(View.VISIBLE);
                }
                else
                {
                    // "Other" restores and shows the free-text business field.
                    if(business.equalsIgnoreCase("Other")) {
                        jointEmployedOtherBusiness.setText((CharSequence) employed.get("specifyTypeOfBusiness"));
                        jointEmployedOtherBusiness.setVisibility(View.VISIBLE);
                    }
                }
                // Read from the top-level cache, not the employer map, because onClick puts
                // positionTitle on the joint map.
                Map<String, Object> positionTitle = (Map<String, Object>) cache.get("positionTitle");
                if(positionTitle != null) {
                    jointEmployedCompanyPosition.setText(OpenAccountModel.getModel().translateToChinese(String.valueOf(positionTitle.get("positionTitle")), this, R.array.position_title));
                    jointEmployedOtherPosition.setText(String.valueOf(positionTitle.get("specifyPositionTitle")));
                    // The other-position field is shown only when the cached English position is
                    // "Other".
                    jointEmployedOtherPosition.setVisibility(String.valueOf(positionTitle.get("positionTitle")).contentEquals("Other") ? View.VISIBLE : View.GONE);
                }
            }
            if(income != null)
            {
                // The income source is stored in English and shown through translateToChinese with
                // the same array; the specify field is shown only for "Other".
                jointIncomeSourceSpinner.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(income.get("primaryIncomeSource")), this, R.array.income_source));
                jointIncomeOther.setText(income.get("specifyPrimaryIncomeSource"));
                jointIncomeOther.setVisibility(Objects.requireNonNull(income.get("primaryIncomeSource")).contentEquals("Other") ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Add textChangedListener to given TextViews
     *
     * @param texts     a group of textView
     */
    private void addListener(EditText[] texts, textViewSpinner[] spinners) {
        // Every field shares the one listener, so any change re-runs all visibility rules and
        // activateButton.
        for (EditText text : texts) text.addTextChangedListener(listener);
        for (textViewSpinner spinner : spinners) spinner.addTextChangedListener(listener);
    }

    /**
     * check if all the texts inserted enough characters
     *
     * @param texts     the list that contains EditText
     * @return  boolean, true if all texts have enough length
     */
    private boolean CheckLength(EditText[] texts, textViewSpinner[] spinners) {

        // check whether the editTexts are filled or not
        for (EditText text : texts){
            // EditText values are trimmed, so a field holding only spaces counts as empty; the
            // FTIN field is exempt from this check, and empty arrays return true.
            if ((text.getText().toString().trim().length() <= 0 && text != txtJointApplicantFTIN)) return false;
        }
        // Spinner text is not trimmed; any text at all passes.
        for (textViewSpinner spinner : spinners)
            if (spinner.getText().toString().length() <= 0) return false;

        return true;
    }

    /**
     * activate the next button, by determining whether all the required fields are filled
     */
    private void activateButton() {
        // Starts false, so with neither employed nor unemployed set the button stays disabled;
        // employedCountry is compared with the usa string to decide whether a state is required.
        boolean allGood = false;
        String employedCountry = jointEmployedCompanyCountrySpinner.getText().toString();
        boolean positionSpinnerShowUp = (jointEmployedCompanyPosition.getVisibility() == View.VISIBLE);

        if (employed) {
            if (positionSpinnerShowUp)
                if (employedCountry.equalsIgnoreCase(getString(R.string.usa)))
                    allGood = CheckLength(new EditText[]{txtJointFirstName, txtJointLastName, txtJointDateOfBirth, textSSNandFTIN,
                                    jointEmployedCompanyAddress1, jointEmployedCompanyCity, jointEmployedCompanyName, jointEmployedCompanyPhone,
                                    jointEmployedCompanyLength, jointEmployedZipCode},
                            new textViewSpinner[]{spinnerJointCitizenship, spinnerJointMaritalStatus,
                                    spinnerJointRelationship, jointEmployedCompanyStateSpinner, jointEmployedCompanyCountrySpinner,
                                    jointEmployedCompanyTypeBusiness, jointEmployedCompanyPosition});
                else
                    allGood = CheckLength(new EditText[]{txtJointFirstName, txtJointLastName, txtJointDateOfBirth, textSSNandFTIN,
                                    jointEmployedCompanyAddress1, jointEmployedCompanyCity, jointEmployedCompanyName, jointEmployedCompanyPhone,
                                    jointEmployedCompanyLength, jointEmployedZipCode},
                            new textViewSpinner[]{spinnerJointCitizenship, spinnerJointMaritalStatus,
                                    spinnerJointRelationship, jointEmployedCompanyCountrySpinner, jointEmployedCompanyTypeBusiness, jointEmployedCompanyPosition});
            else {
                // Position spinner hidden ("Self Employed"): the title is required instead of
                // position, and the state requirement is added below.
                allGood = CheckLength(new EditText[]{txtJointFirstName, txtJointLastName, txtJointDateOfBirth, textSSNandFTIN,
                                jointEmployedCompanyAddress1, jointEmployedCompanyCity, jointEmployedCompanyName, jointEmployedCompanyPhone,
                                jointEmployedCompanyLength, jointEmployedZipCode},
                        new textViewSpinner[]{ txtJointTitle, spinnerJointCitizenship, spinnerJointMaritalStatus,
                                spinnerJointRelationship, jointEmployedCompanyCountrySpinner, jointEmployedCompanyTypeBusiness});
            }

            // if employed country is US then this spinner shows up, the additional length
            // is needed here as well
            if (employedCountry.equalsIgnoreCase(getString(R.string.usa)))
            {
                // Example: a self-employed applicant with the usa name as employer country passes
                // CheckLength without a state, and this line then fails until the state spinner
                // has text.
                allGood = allGood && (jointEmployedCompanyStateSpinner.getText().length() > 0);
            }

            // The traded symbol is required only while the exchange box is checked.
            if(cboxOnUSExchange.isChecked())
                allGood = allGood && (jointEmployedSymbol.getText().length() > 0);
        }
        else if (unemployed)
        {
            // Not employed: only name, date of birth, SSN or FTIN, title, citizenship, marital
            // status, relationship and income source are required.
            allGood = CheckLength(new EditText[]{txtJointFirstName, txtJointLastName, txtJointDateOfBirth, textSSNandFTIN},
                    new textViewSpinner[]{ txtJointTitle, spinnerJointCitizenship, spinnerJointMaritalStatus, spinnerJointRelationship, jointIncomeSourceSpinner});
        }

        // this cbox shows up when the job industries are finance and bank, need to make additional check
        boolean cboxShows = (jointEmployedCboxPersonalUse.getVisibility() == View.VISIBLE);
        // this editText show up when user choose other as business industry in employed view
        boolean otherBusinessShowUp = (jointEmployedOtherBusiness.getVisibility() == View.VISIBLE);
        // These visibilities come from textViewWatcher, so each extra field is required exactly
        // while it is shown.
        boolean otherPositionShowUp = (jointEmployedOtherPosition.getVisibility() == View.VISIBLE);
        boolean otherIncomeShowUp = (jointIncomeOther.getVisibility() == View.VISIBLE);

        // determine whether the addition checks are satisfied
        boolean otherBusinessSpecified = (!otherBusinessShowUp || (jointEmployedOtherBusiness.getText().toString().length() > 0));
        // A visible personal-use box must be checked; a hidden one is ignored.
        boolean cboxisChecked = (!cboxShows || jointEmployedCboxPersonalUse.isChecked());
        boolean otherPositionSpecified = (!otherPositionShowUp || (jointEmployedOtherPosition.getText().toString().length() > 0));
        boolean otherIncomeSpecified = (!otherIncomeShowUp || (jointIncomeOther.getText().toString().length() > 0));

        // The FTIN must be non-empty only when its box is checked; in domestic mode the box sits
        // in the hidden foreign block.
        boolean hasFTIN = cboxJointApplicantFTIN.isChecked();
        // if the cbox is not selected, no FTIN is required
        boolean FTINFilled = (!hasFTIN || (txtJointApplicantFTIN.getText().toString().length() != 0));

        //region SSN check, phone size alert and validation
        boolean validSSN = (!OpenAccountModel.getModel().isDomestic() || (txtJointSsn.getText().length() == 11));
        // Example: a 5-character employer phone shows the alert and fails the check below; an
        // empty phone hides the alert.
        alert.setVisibility((jointEmployedCompanyPhone.getText().length() > 0) && (jointEmployedCompanyPhone.getText().length() < 10) ? View.VISIBLE : View.GONE);
        // An empty phone passes here, but every employed list already requires it, so the empty
        // case only passes when not employed.
        allGood = allGood && ((jointEmployedCompanyPhone.getText().length() <= 0) || (jointEmployedCompanyPhone.getText().length() >= 10));
        //endregion

        if (allGood && otherBusinessSpecified && otherPositionSpecified && cboxisChecked && otherIncomeSpecified && FTINFilled && validSSN) {
            // Clickability and color change together; while unclickable, onClick receives no
            // next-button clicks.
            jointNextButton.setClickable(true);
            jointNextButton.setTextColor(getColor(R.color.theme_accent));
        } else {
            jointNextButton.setClickable(false);
            jointNextButton.setTextColor(Color.LTGRAY);
        }
    }

    // Only defers to the superclass.
    @Override
    protected void onResume() {
        super.onResume();
    }

    // Dispatches by view id: next builds and saves the map, validates and moves on; the two date
    // fields open pickers; back leaves the screen.
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.joint_next_button) {
            // A fresh map is built on each click, so the remove calls below only make sure keys
            // are absent; the whole map is stored through addData.
            Map<String, Object> joint = new HashMap<>();
            joint.put("title", txtJointTitle.getText().toString().trim());
            joint.put("firstName", txtJointFirstName.getText().toString().trim());
            joint.put("lastName", txtJointLastName.getText().toString().trim());
            joint.put("middleName", txtJointMiddleName.getText().toString().trim());
            joint.put("suffix", txtJointSuffix.getText().toString());
            joint.put("DoB", txtJointDateOfBirth.getText().toString());
            // Saved as text, "1" for agreed and "0" otherwise.
            joint.put("agree", seniorAgreed ? "1" : "0");
            // Non-domestic saves keep an FTIN only when its box is checked and the text is
            // non-empty, and always store an empty SSN, which loadCache uses to pick its FTIN
            // branch.
            if (OpenAccountModel.getModel().isDomestic()) {
                joint.put("SSN", txtJointSsn.getText().toString());
            } else {
                if (cboxJointApplicantFTIN.isChecked() && !txtJointApplicantFTIN.getText().toString().isEmpty()) {
                    joint.put("ftin", txtJointApplicantFTIN.getText().toString());
                }
                joint.put("SSN", "");
            }
            // Citizenship is stored as a short country name, the form loadCache converts back.
            joint.put("citizenship", OpenAccountModel.getModel().convertCountryNameToShort(spinnerJointCitizenship.getText().toString(), this));
            joint.put("maritalStatus", OpenAccountModel.getModel().translateToEnglish(
                    spinnerJointMaritalStatus.getText().toString(), this, R.array.marital_status));
            joint.put("relationship", OpenAccountModel.getModel().translateToEnglish(
                    spinnerJointRelationship.getText().toString(), this, R.array.relationship_joint));
            joint.put("employmentStatus", OpenAccountModel.getModel().translateToEnglish(
                    spinnerJointEmploymentStatus.getText().toString(), this, R.array.employment_status));
            // Employer details go in a nested map; both state and stateProvince are saved
            // whichever of them is visible.
            if (employed) {
                Map<String, Object> employed = new HashMap<>();
                employed.put("companyName", jointEmployedCompanyName.getText().toString().trim());
                employed.put("symbol", jointEmployedSymbol.getText().toString().trim());
                employed.put("address1", jointEmployedCompanyAddress1.getText().toString().trim());
                employed.put("address2", jointEmployedCompanyAddress2.getText().toString().trim());

                employed.put("city", jointEmployedCompanyCity.getText().toString().trim());
                employed.put("state", jointEmployedCompanyStateSpinner.getText().toString());
                employed.put("stateProvince", jointEmployedStateProvince.getText().toString().trim());
                employed.put("postalCode", jointEmployedZipCode.getText().toString().trim());
                employed.put("country", OpenAccountModel.getModel().convertCountryNameToShort(jointEmployedCompanyCountrySpinner.getText().toString(), this));
                // The picker's name code goes to the model for loadCache, while the dialing
                // country code goes into the map.
                OpenAccountModel.getModel().setJointEmployedCCP(ccp.getSelectedCountryNameCode());
                employed.put("countryCode", ccp.getSelectedCountryCode());
                employed.put("phone", jointEmployedCompanyPhone.getText().toString());

                employed.put("lengthOfEmployment", jointEmployedCompanyLength.getText().toString().trim());
                employed.put("typeOfBusiness", OpenAccountModel.getModel().translateToEnglish(
                        jointEmployedCompanyTypeBusiness.getText().toString(), this, R.array.type_of_business));
                employed.put("specifyTypeOfBusiness", jointEmployedOtherBusiness.getText().toString().trim());
                // The position is saved only when its spinner is visible ("Employed"), and it goes
                // on the joint map rather than the employer map.
                if (jointEmployedCompanyPosition.getVisibility() == View.VISIBLE) {
                    Map<String, Object> positionTitle = new HashMap<>();
                    positionTitle.put("positionTitle", OpenAccountModel.getModel().translateToEnglish
                            (jointEmployedCompanyPosition.getText().toString(), this, R.array.position_title));
                    positionTitle.put("specifyPositionTitle", jointEmployedOtherPosition.getText().toString().trim());
                    joint.put("positionTitle", positionTitle);
                } else {
                    joint.remove("positionTitle");
                }
                joint.put("employed", employed);
                joint.remove("primaryIncomeSource");
            } else {
                // Any case without the employed flag saves the income-source map instead.
                Map<String, String> income = new HashMap<>();
                income.put("primaryIncomeSource", OpenAccountModel.getModel().translateToEnglish(
                        jointIncomeSourceSpinner.getText().toString(), this, R.array.income_source));
                income.put("specifyPrimaryIncomeSource", jointIncomeOther.getText().toString().trim());
                joint.put("primaryIncomeSource", income);
                joint.remove("employed");
            }

            // Residency details are saved only when the legal-residency block is visible, that is
            // in domestic mode with a non-usa citizenship.
            if (legalResidencyAddedViews.getVisibility() == View.VISIBLE) {
                Map<String, Object> residencyStatus = new HashMap<>();
                residencyStatus.put("visaType", OpenAccountModel.getModel().translateToEnglish(jointApplicantLegalResidencySpinner.getText().toString(), this, R.array.legal_residency));
                residencyStatus.put("expirationDate", txtJointExpirationDate.getText().toString());
                joint.put("visaType", residencyStatus);
            } else {
                joint.remove("visaType");
            }

            // Stored before the checks below, so the entered data is kept even when an alert stops
            // navigation.
            OpenAccountModel.getModel().addData("step4joint", joint);

            //region zip code valid check
            if (employed && new show().checkZip(jointEmployedZipCode.getText().toString())
                    && (OpenAccountModel.getModel().translateToEnglish(jointEmployedCompanyCountrySpinner.getText().toString(), this, R.array.countries)).equals("UNITED STATES OF AMERICA"))
                new show().showAlert(getString(R.string.zip_code_alert), this);
            else if (OpenAccountModel.getModel().isDomestic() && txtJointSsn.getText().length() != 11)
                new show().showAlert(getString(R.string.ssn_invalid_alert), this);
            else {
                // Reached only when neither alert fired: the zip alert needs employed, checkZip
                // true for the employer zip and the employer country translating to "UNITED STATES
                // OF AMERICA"; the SSN alert needs domestic mode and an SSN that is not 11
                // characters.
                Intent intent = new Intent(this, Step5Joint.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            //endregion
        } else if(v.getId() == R.id.txt_joint_date_of_birth) {
            // Example: opened on 15 March of year Y, the picker allows 15 March of Y-100 up to 15
            // March of Y-18.
            forDob = true;
            SupportedDatePickerDialog dialog = new GetSpinnerDatePicker().getDatePicker(this, new dateListener());
            Calendar instance = Calendar.getInstance();
            Date date = new Date();
            instance.setTime(date);
            // Latest date: 18 years before now.
            instance.add(Calendar.YEAR, -18);
            date = instance.getTime();
            dialog.getDatePicker().setMaxDate(date.getTime());
            // A further 82 years back puts the earliest date 100 years before now.
            instance.add(Calendar.YEAR, -82);
            date = instance.getTime();
            dialog.getDatePicker().setMinDate(date.getTime());
            dialog.show();
        } else if(v.getId() == R.id.txt_joint_legal_residency_expiration_date) {
            // Expiration dates run from tomorrow to 20 years after tomorrow.
            forDob = false;
            SupportedDatePickerDialog dialog = new GetSpinnerDatePicker().getDatePicker(this, new dateListener());
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_MONTH, 1);
            Date date = instance.getTime();
            dialog.getDatePicker().setMinDate(date.getTime());
            instance.add(Calendar.YEAR, 20);
            date = instance.getTime();
            dialog.getDatePicker().setMaxDate(date.getTime());
            dialog.show();
        } else if(v.getId() == R.id.btn_joint_applicant_back) {
            // Back leaves through the normal back handling; nothing is saved.
            onBackPressed();
        }
    }

    // Shared by both pickers; forDob picks the field, and month and day are zero-padded so the
    // text always has the MM/DD/YYYY layout that performDobCheck slices.
    private class dateListener implements SupportedDatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
            // +1 bc month is indexed at 0
            String monthStr = month + 1 < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
            // Example: month 0, day 5, year 1980 gives "01/05/1980".
            String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
            if(forDob)
            {
                txtJointDateOfBirth.setText(monthStr + "/" + dayStr + "/" + year);
                // Same age rules as loadCache, but here seniorAgreed becomes true only through the
                // agree button; for ages from 20 up to 65 no dialog appears and the flag keeps its
                // value.
                if(OpenAccountModel.getModel().isMargin()) {
                    if (!performDobCheck(20)) {
                        new show().showAlert(getString(R.string.label_step3_margin_notice), Step4Joint.this);
                        // Clearing the date fires the shared listener, which disables the next
                        // button again.
                        txtJointDateOfBirth.setText("");
                    } else {
                        if (performDobCheck(65)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Step4Joint.this, R.style.SpinnerDatePickerDialogTheme);
                            // set dialog message
                            AlertDialog alertDialog = builder.setTitle(getString(R.string.senior_margin_title))
                                    .setMessage(getString(R.string.label_margin_senior_note))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.agree),
                                            (dialog, id) -> {
                                                seniorAgreed = true;
                                                dialog.dismiss();
                                            }
                                    )
                                    .setNegativeButton(getResources().getString(R.string.not_agree), (dialog, id) ->
                                            {
                                                seniorAgreed = false;
                                                Map<String, Object> step3 = OpenAccountModel.getModel().getCache("step3");
                                                // As in loadCache, not agreeing switches the earlier
                                                // step's account feature to "Cash Account".
                                                step3.put("accountFeature", "Cash Account");
                                                dialog.dismiss();
                                            }
                                    )
                                    .create();
                            // Buttons exist only after show, so recoloring waits for the show
                            // listener.
                            alertDialog.setOnShowListener(dialogInterface -> {
                                Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                button.setTextColor(Color.RED);
                                Button button2 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                button2.setTextColor(Color.RED);
                            });
                            alertDialog.show();
                        }
                    }
                }
            }
            else
                txtJointExpirationDate.setText(monthStr + "/" + dayStr + "/" + year);

        }
    }

    /**
     * This is a textChangedListener, which determines the views' show up strategy
     */
    private class textViewWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Recomputes every dependent visibility from the current values on each change, whichever
         * field changed, then re-runs activateButton; hiding a field never clears its text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Selections are translated to English so they can be compared with the English
            // literals below.
            String incomeSource = OpenAccountModel.getModel().translateToEnglish(jointIncomeSourceSpinner.getText().toString(), Step4Joint.this, R.array.income_source);
            String typeBusiness = OpenAccountModel.getModel().translateToEnglish(jointEmployedCompanyTypeBusiness.getText().toString(), Step4Joint.this, R.array.type_of_business);
            String position = OpenAccountModel.getModel().translateToEnglish(jointEmployedCompanyPosition.getText().toString(), Step4Joint.this, R.array.position_title);
            String country = spinnerJointCitizenship.getText().toString();
            String employerCountry = jointEmployedCompanyCountrySpinner.getText().toString();
            // Banking or Finance & Insurance shows the personal-use box, "Other" shows the specify
            // field, and any other value hides both.
            if (typeBusiness.equals("Banking") || typeBusiness.equals("Finance & Insurance")) {
                jointEmployedCboxPersonalUse.setVisibility(View.VISIBLE);
                jointEmployedOtherBusiness.setVisibility(View.GONE);
            } else {
                if (typeBusiness.equals("Other")) {
                    jointEmployedOtherBusiness.setVisibility(View.VISIBLE);
                    jointEmployedCboxPersonalUse.setVisibility(View.GONE);
                } else {
                    jointEmployedCboxPersonalUse.setVisibility(View.GONE);
                    jointEmployedOtherBusiness.setVisibility(View.GONE);
                }
            }
            // The other-position field needs both "Other" as position and "Employed" as status, so
            // a self-employed applicant never sees it.
            if (position.equals("Other") && OpenAccountModel.getModel().translateToEnglish(spinnerJointEmploymentStatus.getText().toString(), Step4Joint.this, R.array.employment_status).equals("Employed"))
                jointEmployedOtherPosition.setVisibility(View.VISIBLE);
            else
                jointEmployedOtherPosition.setVisibility(View.GONE);

            // The free-text income field appears only for "Other".
            if(incomeSource.equals("Other"))
                jointIncomeOther.setVisibility(View.VISIBLE);
            else
                jointIncomeOther.setVisibility(View.GONE);
            // The usa employer country shows the state spinner and hides the province; any other
            // text, empty included, shows the province.
            if (employerCountry.equalsIgnoreCase(getString(R.string.usa))){
                jointEmployedCompanyStateSpinner.setVisibility(View.VISIBLE);
                jointEmployedStateProvince.setVisibility(View.GONE);
            }else
            {
                jointEmployedCompanyStateSpinner.setVisibility(View.GONE);
                jointEmployedStateProvince.setVisibility(View.VISIBLE);
            }

            // The legal-residency block appears only in domestic mode for a non-empty citizenship
            // other than the usa name.
            if(!country.equals("") && !country.equalsIgnoreCase(getString(R.string.usa)) && OpenAccountModel.getModel().isDomestic())
                legalResidencyAddedViews.setVisibility(View.VISIBLE);
            else
                legalResidencyAddedViews.setVisibility(View.GONE);
            // Runs last so the checks read the visibility set above.
            activateButton();
        }
    }


    // This method returns true if the Date of Birth entered is at least the given number of years ago
    private boolean performDobCheck(int years){
        // Requires the date of birth field to hold MM/DD/YYYY as dateListener writes it, since
        // substring and Integer.valueOf throw on other text.
        Calendar instance = Calendar.getInstance();
        Date date = new Date();
        instance.setTime(date);
        // The cutoff is today moved back by the given number of years.
        instance.add(Calendar.YEAR, -years);
        int minYear = instance.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to match the month written in the field.
        int minMonth = instance.get(Calendar.MONTH) + 1;
        int minDay = instance.get(Calendar.DATE);
        int userYear = Integer.valueOf(txtJointDateOfBirth.getText().toString().substring(6));
        int userMonth = Integer.valueOf(txtJointDateOfBirth.getText().toString().substring(0,2));
        int userDay = Integer.valueOf(txtJointDateOfBirth.getText().toString().substring(3,5));
        // Each date becomes year*100000 + month*1000 + day, which orders dates correctly because
        // month*1000 + day stays below 100000; example: a cutoff of 03/15/Y gives Y*100000+3015,
        // and a birth date of 03/16/Y gives Y*100000+3016, which is larger, so the result is
        // false.
        return (minYear * 100000 + minMonth * 1000 + minDay) >= (userYear * 100000 + userMonth * 1000 + userDay);
    }
}
