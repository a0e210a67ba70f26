/*
 * Collects a joint applicant's phone numbers, home address and an optional separate mailing
 * address while an account is being opened. It restores them from the model's "step5joint" cache,
 * and on Next stores them back under that key and starts Step6. Text watchers on the fields and
 * spinners call activateButton, which makes Next clickable only when the required fields are
 * filled and any phone entered has at least 10 characters. The home country, the mailing country,
 * the mailing checkbox and the model's domestic flag decide which fields are required. The
 * mailing-country watcher swaps between the state spinner and a free-text province field, and
 * shows either the visa section or the non-US-reason section. Zip checks run when a zip field
 * loses focus and again on Next, and mailZipGood carries the mailing-zip result between those
 * checks.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.GetSpinnerDatePicker;
import com.example.util.ParentViewTouchListener;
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

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class Step5Joint extends OpenAccountActivity implements View.OnClickListener {
    @BindView(R.id.txt_joint_applicant_phone) EditText txtJointApplicantPhone;
    @BindView(R.id.joint_address_main_content) RelativeLayout mainContent;
    @BindView(R.id.btn_joint_address_back) Button btn_back;
    @BindView(R.id.joint_address_scrollView) ScrollView scrollView;
    //JointApplicant
    @BindView(R.id.txt_joint_applicant_alternate_phone) EditText txtJointApplicantAlternatePhone;
    @BindView(R.id.txt_joint_applicant_add1) EditText txtJointApplicantAdd1;
    @BindView(R.id.txt_joint_applicant_add2) EditText txtJointApplicantAdd2;
    @BindView(R.id.txt_joint_applicant_city) EditText txtJointApplicantCity;
    @BindView(R.id.spinner_joint_applicant_state) textViewSpinner spinnerJointApplicantState;
    @BindView(R.id.txt_joint_applicant_state_province) EditText txtJointApplicantStateProvince;
    @BindView(R.id.txt_joint_applicant_zip) EditText txtJointApplicantZip;
    @BindView(R.id.spinner_joint_applicant_country) textViewSpinner spinnerJointApplicantCountry;
    @BindView(R.id.cbox_joint_applicant_mailing_address) CheckBox cboxJointApplicantMailingAddress;
    @BindView(R.id.txt_joint_applicant_mail_address1) EditText txtJointApplicantMailAddress1;
    @BindView(R.id.txt_joint_applicant_mail_address2) EditText txtJointApplicantMailAddress2;
    @BindView(R.id.txt_joint_applicant_mail_city) EditText txtJointApplicantMailCity;
    @BindView(R.id.spinner_joint_applicant_mail_state) textViewSpinner spinnerJointApplicantMailState;
    @BindView(R.id.txt_joint_applicant_mail_state_province) EditText txtJointApplicantMailStateProvince;
    @BindView(R.id.txt_joint_applicant_mail_zip) EditText txtJointApplicantMailZip;
    @BindView(R.id.spinner_joint_applicant_mail_country) textViewSpinner spinnerJointApplicantMailCountry;
    @BindView(R.id.txt_joint_applicant_non_us) EditText txtJointApplicantNonUs;
    @BindView(R.id.joint_applicant_non_us_view) LinearLayout jointApplicantNonUsView;
    @BindView(R.id.joint_applicant_mailing_address_view) LinearLayout jointApplicantMailingAddressView;
    @BindView(R.id.joint_applicant_contant_next) Button jointApplicantContentNext;
    @BindView(R.id.joint_applicant_ccp) CountryCodePicker primaryCCP;
    @BindView(R.id.joint_applicant_alternate_ccp) CountryCodePicker alternateCCP;
    @BindView(R.id.joint_applicant_phone_size_alert) TextView primaryPhoneAlert;
    @BindView(R.id.joint_applicant_alternate_phone_size_alert) TextView alternatePhoneAlert;

    // Section holding the visa type, visa expiration date and US-mailing reason. It is shown only
    // when the mailing country is the US and the model is not domestic, and it is required then.
    @BindView(R.id.joint_applicant_foreign_us_mailing_view) LinearLayout USView;
    @BindView(R.id.spinner_joint_applicant_visa_type) textViewSpinner spinnerVisaType;
    @BindView(R.id.txt_joint_applicant_visa_expiration_date) EditText jointApplicantVisaExpirationDate;
    @BindView(R.id.txt_joint_applicant_reason_us_mailing) EditText jointApplicantUSMailingReason;

    // Result of the last checkMailingZip run, read by the Next handler. It starts true and is
    // reset to true when the mailing checkbox is unticked or the mailing country changes to a
    // non-US one, so an old rejection no longer blocks Next.
    private boolean mailZipGood = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step5joint);
        ButterKnife.bind(this);

        SystemInfo.setOrientation(this);
        btn_back.setOnClickListener(this);

        // Domestic accounts fix the home country to the model's country and keep the US state
        // spinner. Other accounts hide the state spinner, use the free-text province field, and
        // offer only the non-US country list.
        if (OpenAccountModel.getModel().isDomestic()) {
            spinnerJointApplicantCountry.setText(OpenAccountModel.getModel().getCountryNameFromShortName(OpenAccountModel.getModel().getCountry(), this));
            spinnerJointApplicantCountry.setEnabled(false);
        } else {
            spinnerJointApplicantState.setVisibility(View.GONE);
            txtJointApplicantStateProvince.setVisibility(View.VISIBLE);
            spinnerJointApplicantCountry.setmEntries(getResources().getStringArray(R.array.non_us_countries));
        }

        // A change of home country only changes which fields activateButton requires, so the
        // watcher just re-runs it.
        spinnerJointApplicantCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                activateButton();
            }
        });

        spinnerJointApplicantMailCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The displayed name is translated to English before the compare, so a localized
                // country label still matches the US name.
                if(OpenAccountModel.getModel().translateToEnglish(spinnerJointApplicantMailCountry.getText().toString(), Step5Joint.this, R.array.countries).equalsIgnoreCase("UNITED STATES OF AMERICA")){
                    txtJointApplicantMailStateProvince.setText(R.string.label_empty);
                    txtJointApplicantMailStateProvince.setVisibility(View.GONE);
                    spinnerJointApplicantMailState.setVisibility(View.VISIBLE);
                    jointApplicantNonUsView.setVisibility(View.GONE);

                    // A US mailing address needs the visa and US-mailing-reason section only when
                    // the model is not domestic.
                    USView.setVisibility(OpenAccountModel.getModel().isDomestic()?View.GONE:View.VISIBLE);
                    // The zip is checked again here because switching to the US can make an
                    // already typed mailing zip invalid.
                    checkMailingZip();
                }else{
                    spinnerJointApplicantMailState.setVisibility(View.GONE);
                    spinnerJointApplicantMailState.setText(R.string.label_empty);
                    txtJointApplicantMailStateProvince.setVisibility(View.VISIBLE);
                    USView.setVisibility(View.GONE);
                    // A non-US mailing address on a domestic account asks for a reason through the
                    // non-US view.
                    jointApplicantNonUsView.setVisibility(OpenAccountModel.getModel().isDomestic()?View.VISIBLE:View.GONE);
                    mailZipGood = true;
                }
                activateButton();
            }
        });

        // These watchers are attached before loadCache runs, so restoring cached text also fires
        // them. activateButton is still called at the end of onCreate so the final state is judged
        // once everything is set.
        addTextWatcher(new EditText[]{txtJointApplicantPhone, txtJointApplicantAlternatePhone, txtJointApplicantAdd1, txtJointApplicantMailAddress1, txtJointApplicantAdd2, txtJointApplicantMailAddress2, txtJointApplicantCity, txtJointApplicantMailCity, txtJointApplicantZip, txtJointApplicantMailZip, txtJointApplicantStateProvince, txtJointApplicantMailStateProvince, txtJointApplicantNonUs, jointApplicantUSMailingReason, jointApplicantVisaExpirationDate});
        spinnerVisaType.addTextChangedListener(new textWatcher());

        cboxJointApplicantMailingAddress.setOnClickListener(this);
        jointApplicantContentNext.setOnClickListener(this);
        jointApplicantVisaExpirationDate.setOnClickListener(this);

        spinnerJointApplicantState.addTextChangedListener(new textWatcher());
        spinnerJointApplicantMailState.addTextChangedListener(new textWatcher());

        scrollView.setOnTouchListener(new ParentViewTouchListener(this));
        mainContent.setOnTouchListener(new ParentViewTouchListener(this));

        spinnerVisaType.setCustomTitle(getString(R.string.select_visa_type_title));
        spinnerJointApplicantState.setCustomTitle(getString(R.string.permament_address_state));
        new EditTextKeyListener(this).addKeyListener(scrollView);
        new EditTextKeyListener(this).setCCP(primaryCCP);
        new EditTextKeyListener(this).setCCP(alternateCCP);
        // Only these two fields go through setupKeyboard.
        new EditTextKeyListener(this).setupKeyboard(new EditText[]{jointApplicantUSMailingReason, txtJointApplicantNonUs});

        // The home zip is checked when the field loses focus, and only when the displayed home
        // country equals the localized US label. checkZip returning true means the zip is rejected
        // and an alert is shown; the text is kept.
        txtJointApplicantZip.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                if(spinnerJointApplicantCountry.getText().toString().equals(getString(R.string.usa))){
                    if(new show().checkZip(txtJointApplicantZip.getText().toString())){
                        new show().showAlert(getString(R.string.zip_code_alert), this);
                    }
                }
            }
        });

        // The mailing zip is checked on blur, which updates mailZipGood. Next is then re-evaluated
        // so the button reflects the new text.
        txtJointApplicantMailZip.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                checkMailingZip();
                activateButton();
            }
        });

        // The cache is loaded after every listener is in place, so restoring the mailing country
        // fires its watcher. That watcher sets the state and province visibility and the section
        // visibility the same way a user edit would.
        loadCache();

        // For domestic accounts, a joint applicant who is not a US citizen gets the mailing country fixed to the US
        Map<String, Object> jointApplicant = OpenAccountModel.getModel().getCache("step4joint");
        String primary_citizen = (String) jointApplicant.get("citizenship");
        // A missing citizenship value leaves the mailing country editable. Setting the text here
        // also fires the mailing-country watcher, which then shows the US state spinner.
        if(primary_citizen != null && OpenAccountModel.getModel().isDomestic() && !primary_citizen.equalsIgnoreCase("US")){
            spinnerJointApplicantMailCountry.setText(OpenAccountModel.getModel().getCountryNameFromShortName("US", this));
            spinnerJointApplicantMailCountry.setEnabled(false);
        }

        activateButton();
    }

    @SuppressWarnings("unchecked")
    private void loadCache(){
        Map<String, Object> cache = OpenAccountModel.getModel().getCache("step5joint");
        if(cache != null){
            String phone = (String) cache.get("primaryPhoneNumber");
            String alterPhone = (String) cache.get("alternatePhoneNumber");

            assert phone != null;
            assert  alterPhone != null;

            // The phone country pickers are restored from codes kept separately on the model, not
            // from the cached map.
            primaryCCP.setCountryForNameCode(OpenAccountModel.getModel().getJointPhoneCCP());
            alternateCCP.setCountryForNameCode(OpenAccountModel.getModel().getJointAlterPhoneCCP());
            txtJointApplicantPhone.setText(phone);
            txtJointApplicantAlternatePhone.setText(alterPhone);

            txtJointApplicantAdd1.setText((String) cache.get("streetAddress"));
            txtJointApplicantAdd2.setText((String) cache.get("streetAddress2"));
            txtJointApplicantCity.setText((String) cache.get("city"));
            txtJointApplicantZip.setText((String) cache.get("ZIP"));

            if(!OpenAccountModel.getModel().isDomestic()){
                txtJointApplicantStateProvince.setText((String) cache.get("stateProvince"));
                String country = OpenAccountModel.getModel().getCountryNameFromShortName((String) cache.get("country"), this);
                // A non-domestic home country that resolves to the US label is shown as blank,
                // since the non-domestic country list is meant to hold non-US countries.
                country = country.equalsIgnoreCase(getString(R.string.usa)) ? "" : country;
                spinnerJointApplicantCountry.setText(country);
            }else {
                spinnerJointApplicantState.setText((String) cache.get("state"));
            }

            // Only the presence of the mailingAddress map decides whether the checkbox is ticked
            // and the mailing section is shown.
            Map<String, String> mailing = (Map<String, String>) cache.get("mailingAddress");
            if(mailing != null){
                cboxJointApplicantMailingAddress.setChecked(true);
                jointApplicantMailingAddressView.setVisibility(View.VISIBLE);

                txtJointApplicantMailAddress1.setText(mailing.get("address1"));
                txtJointApplicantMailAddress2.setText(mailing.get("address2"));
                txtJointApplicantMailCity.setText(mailing.get("city"));
                txtJointApplicantMailZip.setText(mailing.get("postalCode"));

                String country = OpenAccountModel.getModel().getCountryNameFromShortName(mailing.get("country"), this);

                spinnerJointApplicantMailCountry.setText(country);
                assert country != null;
                // A US mailing address restores the state spinner and, for non-domestic accounts,
                // the visa fields. Any other country restores the province text and, for domestic
                // accounts, the non-US reason. Each optional value is set only if it is present.
                if(country.equalsIgnoreCase(getString(R.string.usa))){
                    spinnerJointApplicantMailState.setText(mailing.get("state"));
                    if(!OpenAccountModel.getModel().isDomestic()){
                        USView.setVisibility(View.VISIBLE);
                        if(mailing.get("reasonForNonUSAddress") != null) jointApplicantUSMailingReason.setText(mailing.get("reasonForNonUSAddress"));
                        // The stored visa type is English, so it is translated back through the
                        // foreign_visa_type array before it is shown.
                        if(mailing.get("mailingAddressVisaType") != null) spinnerVisaType.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(mailing.get("mailingAddressVisaType")), this, R.array.foreign_visa_type));
                        if(mailing.get("visaTypeExpirationDate") != null) jointApplicantVisaExpirationDate.setText(mailing.get("visaTypeExpirationDate"));
                    }
                }else {
                    txtJointApplicantMailStateProvince.setText(mailing.get("stateProvince"));
                    if (OpenAccountModel.getModel().isDomestic()){
                        jointApplicantNonUsView.setVisibility(View.VISIBLE);
                        if(mailing.get("reasonForNonUSAddress") != null) txtJointApplicantNonUs.setText(mailing.get("reasonForNonUSAddress"));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  R.id.cbox_joint_applicant_mailing_address){
            jointApplicantMailingAddressView.setVisibility((cboxJointApplicantMailingAddress.isChecked()?View.VISIBLE:View.GONE));
            // Unticking the checkbox hides the mailing section, so a rejected mailing zip must
            // stop blocking Next.
            if(!cboxJointApplicantMailingAddress.isChecked()) mailZipGood = true;
            activateButton();
        }
        else if(v.getId() == R.id.btn_joint_address_back){
            onBackPressed();
        }
        else if(v.getId() == R.id.joint_applicant_contant_next){
            // The mailing zip is checked again here so that mailZipGood matches the current text
            // even when the field never lost focus.
            checkMailingZip();

            // finalCheckZipCode shows its own alert on failure, and checkMailingZip has already
            // alerted if the mailing zip was rejected.
            if(finalCheckZipCode() && mailZipGood){
                Map<String, Object> joint = new HashMap<>();

                joint.put("primaryCountryCode", primaryCCP.getSelectedCountryCode());
                joint.put("primaryPhoneNumber", txtJointApplicantPhone.getText().toString());
                joint.put("alternateCountryCode", alternateCCP.getSelectedCountryCode());
                joint.put("alternatePhoneNumber", txtJointApplicantAlternatePhone.getText().toString());

                // The picker name codes are kept on the model, separate from the map, and
                // loadCache reads them to restore the pickers.
                OpenAccountModel.getModel().setJointPhoneCCP(primaryCCP.getSelectedCountryNameCode());
                OpenAccountModel.getModel().setJointAlterPhoneCCP(alternateCCP.getSelectedCountryNameCode());

                joint.put("streetAddress", txtJointApplicantAdd1.getText().toString());
                joint.put("streetAddress2", txtJointApplicantAdd2.getText().toString());
                joint.put("city", txtJointApplicantCity.getText().toString());

                // Only one of the keys "state" and "stateProvince" is stored for the home address,
                // chosen by whether the home country translates to the US.
                if(OpenAccountModel.getModel().translateToEnglish(spinnerJointApplicantCountry.getText().toString(), this, R.array.countries).equalsIgnoreCase("United States of America")){
                    joint.put("state", spinnerJointApplicantState.getText().toString());
                }else {
                    joint.put("stateProvince", txtJointApplicantStateProvince.getText().toString());
                }

                joint.put("ZIP", txtJointApplicantZip.getText().toString());
                joint.put("country", OpenAccountModel.getModel().convertCountryNameToShort(spinnerJointApplicantCountry.getText().toString(), this));

                // The mailing map is built only while the mailing section is visible, which
                // follows the checkbox. Both state and stateProvince are stored, and one of them
                // is blank because the country watcher clears the hidden one.
                if(jointApplicantMailingAddressView.getVisibility() == View.VISIBLE){
                    Map<String, String> mailAdd = new HashMap<>();
                    mailAdd.put("address1", txtJointApplicantMailAddress1.getText().toString());
                    mailAdd.put("address2", txtJointApplicantMailAddress2.getText().toString());
                    mailAdd.put("city", txtJointApplicantMailCity.getText().toString());
                    mailAdd.put("state", spinnerJointApplicantMailState.getText().toString());
                    mailAdd.put("stateProvince", txtJointApplicantMailStateProvince.getText().toString());
                    mailAdd.put("postalCode", txtJointApplicantMailZip.getText().toString());
                    mailAdd.put("country", OpenAccountModel.getModel().convertCountryNameToShort(spinnerJointApplicantMailCountry.getText().toString(), this));
                    // reasonForNonUSAddress comes from the non-US field when that view shows, or
                    // from the trimmed US-mailing field when USView shows. If both were visible,
                    // the USView value would win because it is put second. If neither shows, the
                    // key is absent.
                    if(jointApplicantNonUsView.getVisibility() == View.VISIBLE) {
                        mailAdd.put("reasonForNonUSAddress", txtJointApplicantNonUs.getText().toString());
                    }else {
                        mailAdd.remove("reasonForNonUSAddress");
                    }

                    if(USView.getVisibility() == View.VISIBLE) {
                        mailAdd.put("reasonForNonUSAddress", jointApplicantUSMailingReason.getText().toString().trim());
                        // The visa type is stored in English so that loadCache can translate it
                        // back for display.
                        mailAdd.put("mailingAddressVisaType", OpenAccountModel.getModel().translateToEnglish(spinnerVisaType.getText().toString(), this, R.array.foreign_visa_type));
                        mailAdd.put("visaTypeExpirationDate", jointApplicantVisaExpirationDate.getText().toString());
                    }else {
                        mailAdd.remove("mailingAddressVisaType");
                        mailAdd.remove("visaTypeExpirationDate");

                        if(jointApplicantNonUsView.getVisibility() != View.VISIBLE) mailAdd.remove("reasonForNonUSAddress");
                    }

                    joint.put("mailingAddress", mailAdd);
                }else {
                    joint.remove("mailingAddress");
                }

                // addData runs before the check below, so the entries are stored even when this
                // branch returns without starting Step6.
                OpenAccountModel.getModel().addData("step5joint", joint);

                // Because && binds tighter than ||, the alert shows when the home country is the
                // US and its zip is rejected, or when mailZipGood is false on its own.
                if(OpenAccountModel.getModel().translateToEnglish(spinnerJointApplicantCountry.getText().toString(), this, R.array.countries).equalsIgnoreCase("United States of America")
                        && new show().checkZip(txtJointApplicantZip.getText().toString()) || !mailZipGood){
                    new show().showAlert(getString(R.string.zip_code_alert), this);
                    return;
                }
                Intent intent = new Intent(this, Step6.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }else if (v.getId() == R.id.txt_joint_applicant_visa_expiration_date){
            // The picker allows dates from tomorrow up to tomorrow plus 20 years. The second add
            // starts from the already advanced calendar, so the maximum date is also offset by one
            // day.
            SupportedDatePickerDialog d = new GetSpinnerDatePicker().getDatePicker(this, new dateListener());
            Calendar instance = Calendar.getInstance();
            Date date = new Date();
            instance.setTime(date);
            instance.add(Calendar.DATE, 1);
            date = instance.getTime();
            d.getDatePicker().setMinDate(date.getTime());
            instance.add(Calendar.YEAR, 20);
            date = instance.getTime();
            d.getDatePicker().setMaxDate(date.getTime());
            d.show();
        }
    }

    // Writes the chosen date as MM/dd/yyyy with a zero-padded month and day. The picker's month is
    // zero-based, so month 2 with dayOfMonth 5 gives "03/05/" followed by the year.
    private class dateListener implements SupportedDatePickerDialog.OnDateSetListener{
        @Override
        public void onDateSet(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
            String yearStr = String.valueOf(year);
            String monthStr = ((month+1)<10?"0"+(month+1):String.valueOf(month+1));
            String dayStr = (dayOfMonth<10?"0"+dayOfMonth:String.valueOf(dayOfMonth));
            jointApplicantVisaExpirationDate.setText(monthStr+"/"+dayStr+"/"+yearStr);
        }
    }

    // Returns false as soon as any field is empty. EditText values are trimmed first, so a field
    // holding only "  " counts as empty. Spinner text is not trimmed.
    private boolean hasContent(EditText[] editTexts , textViewSpinner[] textViewSpinners){
        for(EditText e :  editTexts) {
            String s = e.getText().toString().trim();

            if(s.length() <= 0) return false;
        }
        for(textViewSpinner t : textViewSpinners) {
            if(t.getText().length() <= 0) return false;
        }
        return true;
    }

    private void addTextWatcher(EditText[] editTexts){
        for(EditText e  : editTexts) e.addTextChangedListener(new textWatcher());
    }

    // Shared watcher that sends every edit to activateButton. A new instance is made for each
    // field.
    private class textWatcher implements TextWatcher{
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override public void afterTextChanged(Editable s) { activateButton(); }
    }

    // Recomputes whether Next is usable from presence checks alone. The fields required depend on
    // the mailing checkbox and on whether the mailing or home country equals the localized US
    // label. The state spinners are required only for a US address. The zip format is not checked
    // here; the Next handler checks it.
    private void activateButton(){
        boolean good = true;
        if(cboxJointApplicantMailingAddress.isChecked()){
            if(spinnerJointApplicantMailCountry.getText().toString().equalsIgnoreCase(getString(R.string.usa))){
                // With a US mailing address the mailing state is required. The home state is
                // required only when the home country is also the US label, which is the part
                // after &&.
                good = hasContent(new EditText[]{txtJointApplicantPhone, txtJointApplicantAdd1,  txtJointApplicantMailAddress1, txtJointApplicantCity, txtJointApplicantMailCity, txtJointApplicantZip, txtJointApplicantMailZip},
                        new textViewSpinner[]{spinnerJointApplicantCountry, spinnerJointApplicantMailCountry, spinnerJointApplicantMailState})
                        && (!spinnerJointApplicantCountry.getText().toString().equalsIgnoreCase(getString(R.string.usa)) || spinnerJointApplicantState.getText().length() > 0);
            }else {
                good = hasContent(new EditText[]{txtJointApplicantPhone, txtJointApplicantAdd1,  txtJointApplicantMailAddress1, txtJointApplicantCity, txtJointApplicantMailCity, txtJointApplicantZip, txtJointApplicantMailZip},
                        new textViewSpinner[]{spinnerJointApplicantCountry, spinnerJointApplicantMailCountry});
            }
        }else {
            if(spinnerJointApplicantCountry.getText().toString().equalsIgnoreCase(getString(R.string.usa))){
                good = hasContent(new EditText[]{txtJointApplicantPhone, txtJointApplicantAdd1, txtJointApplicantCity, txtJointApplicantZip},
                        new textViewSpinner[]{spinnerJointApplicantCountry, spinnerJointApplicantState});
            }else {
                good = hasContent(new EditText[]{txtJointApplicantPhone, txtJointApplicantAdd1, txtJointApplicantCity, txtJointApplicantZip},
                        new textViewSpinner[]{spinnerJointApplicantCountry});
            }
        }

        // A phone that is entered must have at least 10 characters. A 7-character primary phone
        // shows the alert and disables Next. An empty primary phone hides the alert, but
        // hasContent has already failed it. An empty alternate phone is allowed.
        if(txtJointApplicantPhone.getText().length() > 0 && txtJointApplicantPhone.getText().length() < 10) {
            primaryPhoneAlert.setVisibility(View.VISIBLE);
            good = false;
        }else {
            primaryPhoneAlert.setVisibility(View.GONE);
        }

        if(txtJointApplicantAlternatePhone.getText().length() > 0 && txtJointApplicantAlternatePhone.getText().length() < 10) {
            alternatePhoneAlert.setVisibility(View.VISIBLE);
            good = false;
        }else {
            alternatePhoneAlert.setVisibility(View.GONE);
        }

        // The non-US reason is required only while its view is visible under a ticked mailing
        // checkbox.
        if(cboxJointApplicantMailingAddress.isChecked()){
            if(jointApplicantNonUsView.getVisibility() == View.VISIBLE && txtJointApplicantNonUs.getText().length() == 0) good = false;
        }

        if(cboxJointApplicantMailingAddress.isChecked()){
            if(USView.getVisibility() == View.VISIBLE){
                // The visa type, expiration date and US-mailing reason are required only while
                // USView is visible. The && keeps any earlier failure.
                good = good && hasContent(new EditText[]{jointApplicantVisaExpirationDate, jointApplicantUSMailingReason},
                        new textViewSpinner[]{spinnerVisaType});
            }
        }

        // The listener stays attached, and only the clickable state and the text color change.
        // That is why the Next branch checks the zip codes again before saving.
        jointApplicantContentNext.setClickable(good);
        jointApplicantContentNext.setTextColor(good ? getColor(R.color.theme_accent) : getColor(R.color.light_gray));
    }

    // Sets mailZipGood and alerts when a ticked US mailing zip is rejected. An empty zip is not
    // flagged here, because the required-field check covers it.
    private void checkMailingZip(){
        // This compares case-sensitively with the translated name, unlike the mailing-country
        // watcher, so a rejection is recorded only when translateToEnglish returns exactly that
        // upper-case form.
        if(cboxJointApplicantMailingAddress.isChecked() && OpenAccountModel.getModel().translateToEnglish(spinnerJointApplicantMailCountry.getText().toString(), this, R.array.countries).equals("UNITED STATES OF AMERICA")
                && txtJointApplicantMailZip.getText().length() != 0
                && new show().checkZip(txtJointApplicantMailZip.getText().toString())){
            new show().showAlert(getString(R.string.zip_code_alert), this);
            mailZipGood = false;
        }else {
            mailZipGood = true;
        }
    }

    // Returns false and shows the zip alert when the home country translates to the US and
    // checkZip rejects the home zip. Any non-US home country passes without a check.
    private boolean finalCheckZipCode(){
        if(OpenAccountModel.getModel().translateToEnglish(spinnerJointApplicantCountry.getText().toString(), this, R.array.countries).equalsIgnoreCase("United States of America")){
            if(new show().checkZip(txtJointApplicantZip.getText().toString())){
                new show().showAlert(getString(R.string.zip_code_alert), this);
                return false;
            }else return true;
        }else return true;
    }
}
