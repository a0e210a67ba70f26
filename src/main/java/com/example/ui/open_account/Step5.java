/*
 * Collects the applicant's phone numbers, an optional mailing address and an optional trusted
 * contact, checks them as the user types, and saves them in the shared OpenAccountModel under
 * "step5". onCreate binds the views, attaches text watchers, checkbox and focus listeners, then
 * restores any earlier "step5" cache and reads the "step4" citizenship. Every text change,
 * checkbox toggle and zip focus loss leads to activateButton. It works out the required fields
 * from the ticked sections, the mailing country and the domestic flag, then enables or greys the
 * next button. The two zip flags are set by the zip check methods and read on submit. The next
 * screen is Step4Joint for joint accounts and Step6 otherwise.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class Step5 extends OpenAccountActivity implements View.OnClickListener {

    // Root layout of the screen; it is dimmed to 0.3 alpha while the help popup is open and
    // restored when the popup is dismissed.
    private RelativeLayout main_view;

    // These spinners are text views whose text is the chosen value; a change to either country
    // spinner's text decides which state input is shown and triggers the zip checks.
    private textViewSpinner mailingStateSpinner, mailingCountrySpinner, contactStateSpinner, contactCountrySpinner, visaTypeSpinner;

    private EditText txtPhone,txtAlterPhone, txtMailAddress1,txtMailAddress2,txtMailCity,txtMailStateProvince,txtMailZip, txtFirstName, txtLastName, txtMiddleName,
            txtRelation, txtEmail, txtTrustedPhone, txtTrustedAddress1, txtTrustedAddress2, txtTrustedCity, txtTrustedZip, txtnonUS, txtTrustedStateProvince, txtUSMailing, txtVisaExpirationDate;

  private Button btn_next, btn_trusted_contact_question;
  private TextView primaryAlert;
    private TextView alternateAlert;
    private TextView trustedContactAlert;
    // Each picker goes with one phone field; its country name code is saved to the model on submit
    // and set back from the model by loadCache.
    private CountryCodePicker ccp;
    private CountryCodePicker alterCCP;
    private CountryCodePicker trusted_contact_ccp;

  // nonUSView is shown only for a domestic applicant with a non-US mailing country, and
  // mailingUSView only for a non-domestic applicant with a US mailing address; the other two views
  // follow their checkboxes.
  private LinearLayout nonUSView, mailingUSView, mailingAddressView, trustedContactView;

  // A single watcher instance is shared by every text field and by three spinners, so any edit
  // recomputes the next button state.
  private EditTextListener listener = new EditTextListener();
  private CheckboxListener cboxListener = new CheckboxListener();
  private CheckBox cbox_mail, cbox_trusted;

  // True means the zip passed or was not checked; both flags start true so an untouched form is
  // not blocked, and submit only saves and moves on when both are true.
  private boolean trustedZipGood = true;
  private boolean mailingZipGood = true;


    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step5);
        SystemInfo.setOrientation(Step5.this);

        main_view = findViewById(R.id.step5_main_view);
        nonUSView =  findViewById(R.id.step5_nonUS_view);
        mailingUSView = findViewById(R.id.foreign_us_mailing_view);
        ScrollView scrollView =  findViewById(R.id.step5_scrollview);

        mailingAddressView = findViewById(R.id.step5_mailing_address_view);
        trustedContactView = findViewById(R.id.step5_trusted_contact_view);
        // Both sections start hidden; when loadCache ticks a checkbox, CheckboxListener shows the
        // matching section again.
        mailingAddressView.setVisibility(View.GONE);
        trustedContactView.setVisibility(View.GONE);

        mailingCountrySpinner = findViewById(R.id.spinner_step5_country);
        mailingStateSpinner = findViewById(R.id.spinner_step5_state);
        contactCountrySpinner = findViewById(R.id.spinner_step5_trusted_contact_country);
        contactStateSpinner = findViewById(R.id.spinner_step5_trusted_contact_state);
        txtTrustedStateProvince = findViewById(R.id.txt_step5_trusted_contact_state_province);


        txtPhone = findViewById(R.id.txt_step5_primary_phone);

        txtAlterPhone = findViewById(R.id.txt_step5_alternate_phone);
        txtMailAddress1 = findViewById(R.id.txt_step5_address1);
        txtMailAddress2 = findViewById(R.id.txt_step5_address2);
        txtMailCity = findViewById(R.id.txt_step5_city);
        txtMailStateProvince= findViewById(R.id.txt_step5_state_province);
        txtMailZip = findViewById(R.id.txt_step5_zip);

        txtFirstName = findViewById(R.id.txt_step5_first_name);
        txtLastName = findViewById(R.id.txt_step5_last_name);
        txtMiddleName = findViewById(R.id.txt_step5_middle_name);
        txtRelation = findViewById(R.id.txt_step5_trusted_contact_relation);
        txtEmail = findViewById(R.id.txt_step5_trusted_contact_email);
        txtTrustedPhone = findViewById(R.id.txt_step5_trusted_contact_phone);
        txtTrustedAddress1 = findViewById(R.id.txt_step5_trusted_contact_address1);
        txtTrustedAddress2 = findViewById(R.id.txt_step5_trusted_contact_address2);
        txtTrustedCity = findViewById(R.id.txt_step5_trusted_contact_city);
        txtTrustedZip = findViewById(R.id.txt_step5_trusted_contact_zip);
        btn_next = findViewById(R.id.step5_next_button);
        btn_trusted_contact_question = findViewById(R.id.btn_step5_trusted_contact_question);


        txtnonUS = findViewById(R.id.txt_step5_reason_nonUS);
        cbox_mail = findViewById(R.id.cbox_step5_mailing_address);
        cbox_trusted = findViewById(R.id.cbox_step5_trusted_contact);
        Button btn_back = findViewById(R.id.btn_step5_back);


        visaTypeSpinner = findViewById(R.id.spinner_step5_visa_type);
        txtUSMailing =  findViewById(R.id.txt_step5_reason_us_mailing);
        txtVisaExpirationDate = findViewById(R.id.txt_step5_visa_expiration_date);


        //keyboard
        ccp =  findViewById(R.id.step5_country_code_picker);
        alterCCP =  findViewById(R.id.step5_alternate_country_code_picker);
        trusted_contact_ccp =  findViewById(R.id.step5_trusted_contact_ccp);
        primaryAlert = findViewById(R.id.step5_primary_phone_size_alert);
        alternateAlert =  findViewById(R.id.step5_alternate_phone_size_alert);
        trustedContactAlert = findViewById(R.id.step5_trusted_contact_phone_size_alert);

        // Each picker gets its own listener instance, so the three pickers do not share one
        // listener object.
        EditTextKeyListener ccpListener = new EditTextKeyListener(Step5.this);
        ccpListener.setCCP(ccp);

        ccpListener = new EditTextKeyListener(Step5.this);
        ccpListener.setCCP(alterCCP);

        ccpListener = new EditTextKeyListener(Step5.this);
        ccpListener.setCCP(trusted_contact_ccp);


        EditTextKeyListener keyboardSetup = new EditTextKeyListener(this);
        keyboardSetup.setupKeyboard(new EditText[] {txtUSMailing,txtnonUS, txtRelation});

        btn_back.setOnClickListener(Step5.this);
        btn_next.setOnClickListener(Step5.this);
        txtVisaExpirationDate.setOnClickListener(Step5.this);

        // This runs before loadCache, so the restored text and checkbox states fire these
        // listeners and the button state is recomputed as the cache is applied.
        addListeners(new EditText[]{
                        txtPhone, txtAlterPhone, txtMailAddress1,txtMailAddress2,txtMailCity,txtMailStateProvince,txtMailZip, txtFirstName, txtLastName, txtMiddleName,
                        txtRelation, txtEmail, txtTrustedPhone, txtTrustedAddress1, txtTrustedAddress2, txtTrustedCity, txtTrustedZip, txtnonUS,txtTrustedStateProvince, txtUSMailing, txtVisaExpirationDate},
                new textViewSpinner[]{mailingStateSpinner, contactStateSpinner, visaTypeSpinner});



        mailingCountrySpinner.addTextChangedListener(new TextWatcher(){

            public void beforeTextChanged(CharSequence s, int start,int count, int after){}
            public void onTextChanged(CharSequence s, int start,int before, int count){}

            public void afterTextChanged(Editable s){

              // The displayed country name is turned into English through the countries array, so
              // the US test works in any display language. The US branch clears and hides the
              // free-text province, shows the state spinner, and shows the US-mailing reason only
              // for non-domestic applicants.
              if (OpenAccountModel.getModel().translateToEnglish(mailingCountrySpinner.getText().toString(), Step5.this,R.array.countries).equalsIgnoreCase("UNITED STATES OF AMERICA")){
                nonUSView.setVisibility(View.GONE);
                txtMailStateProvince.setText(R.string.label_empty);
                txtMailStateProvince.setVisibility(View.GONE);
                mailingStateSpinner.setVisibility(View.VISIBLE);
                mailingUSView.setVisibility(OpenAccountModel.getModel().isDomestic() ? View.GONE : View.VISIBLE);
                checkMailingZipCode();
              }

              else{
                // For any other country the state spinner is cleared and hidden. The non-US reason
                // view is shown only to domestic applicants, and the zip flag is reset because
                // only US zips are checked.
                mailingStateSpinner.setText(R.string.label_empty);
                mailingStateSpinner.setVisibility(View.GONE);
                txtMailStateProvince.setVisibility(View.VISIBLE);
                nonUSView.setVisibility(OpenAccountModel.getModel().isDomestic() ? View.VISIBLE : View.GONE);
                mailingUSView.setVisibility(View.GONE);
                mailingZipGood = true;
              }
                // Called in both branches because the list of required fields changes with the
                // mailing country.
                activateButton();
            }
        });

        contactCountrySpinner.addTextChangedListener(new TextWatcher(){

            public void beforeTextChanged(CharSequence s, int start,int count, int after){}
            public void onTextChanged(CharSequence s, int start,int before, int count){}

            public void afterTextChanged(Editable s){
              // Same switch for the trusted contact; there is no reason view here, and the button
              // is refreshed by the shared watcher rather than by this one.
              if (OpenAccountModel.getModel().translateToEnglish(contactCountrySpinner.getText().toString(), Step5.this,R.array.countries).equals("UNITED STATES OF AMERICA")){
                txtTrustedStateProvince.setText(R.string.label_empty);
                txtTrustedStateProvince.setVisibility(View.GONE);
                contactStateSpinner.setVisibility(View.VISIBLE);
                checkTrustedZipCode();
              }

              else{
                contactStateSpinner.setText(R.string.label_empty);
                contactStateSpinner.setVisibility(View.GONE);
                txtTrustedStateProvince.setVisibility(View.VISIBLE);
                trustedZipGood = true;
              }
            }
        });

      EditTextKeyListener keyListener = new EditTextKeyListener(Step5.this);
      keyListener.addKeyListener(scrollView);
      scrollView.setOnTouchListener(new ParentViewTouchListener(Step5.this));

      main_view.setOnTouchListener(new ParentViewTouchListener(Step5.this));
      // The zip is checked when the field loses focus, so a failing zip shows its alert once per
      // edit rather than on every keystroke.
      txtMailZip.setOnFocusChangeListener((v, hasFocus) -> {
        if (!hasFocus) {
          checkMailingZipCode();
          activateButton();
        }
      });

      txtTrustedZip.setOnFocusChangeListener((v, hasFocus) -> {
        if (!hasFocus) {
          checkTrustedZipCode();
          activateButton();
        }
      });


        loadCache();

        // A domestic applicant whose step4 citizenship is not "US" gets the mailing country forced
        // to the US and locked. Setting the text fires the country watcher, which switches the
        // state inputs.
        Map<String, Object> step4 = OpenAccountModel.getModel().getCache("step4");
        String primary_citizen = (String) step4.get("citizenship");

        if (primary_citizen != null){
            if(OpenAccountModel.getModel().isDomestic() && !primary_citizen.equalsIgnoreCase("US")){
                mailingCountrySpinner.setText(OpenAccountModel.getModel().getCountryNameFromShortName("US",this));
                mailingCountrySpinner.setEnabled(false);
            }
        }
        // Runs once more so the button reflects the restored and locked values.
        activateButton();
    }

    // Restores the fields from the "step5" map that onClick writes, using the same keys; with no
    // cache nothing changes. A section is ticked only when its sub-map is present, because onClick
    // writes a sub-map only for a ticked section.
    private void loadCache(){
        Map<String, Object>cache = OpenAccountModel.getModel().getCache("step5");
        if (cache != null){
                // The primary picker's country comes from the model, not from the cache map. The
                // alternate picker is restored only when a non-empty alternate phone was saved.
                ccp.setCountryForNameCode(OpenAccountModel.getModel().getPhoneCCP());
                String phone = (String) cache.get("primaryPhone");
                String alterphone = (String) cache.get("alternatePhoneNumber");
                assert phone != null;
                txtPhone.setText(phone);
                if (alterphone != null && !alterphone.equals("")){
                    txtAlterPhone.setText(alterphone);
                    alterCCP.setCountryForNameCode(OpenAccountModel.getModel().getAlterPhoneCCP());
                }

                Map<String, String> mailAddress = (Map<String, String>) cache.get("mailingAddress");
                if (mailAddress != null){
                  cbox_mail.setChecked(true);
                  txtMailAddress1.setText(mailAddress.get("address1"));
                  txtMailAddress2.setText(mailAddress.get("address2"));
                  txtMailCity.setText(mailAddress.get("city"));

                  // The country is stored as a short code and turned back into a display name. It
                  // must be set before the state fields, because the country watcher clears the
                  // state input that belongs to the other case.
                  String country = OpenAccountModel.getModel().getCountryNameFromShortName(mailAddress.get("country"), this);
                  assert country != null;
                  mailingCountrySpinner.setText(country);
                  if (country.equalsIgnoreCase(getString(R.string.usa))){
                    mailingStateSpinner.setText(mailAddress.get("state"));
                    if (!OpenAccountModel.getModel().isDomestic()){
                      mailingUSView.setVisibility(View.VISIBLE);
                      if (mailAddress.get("reasonNonUSAddress") != null)
                        txtUSMailing.setText(mailAddress.get("reasonNonUSAddress"));
                      if (mailAddress.get("mailingAddressVisaType") != null)
                        visaTypeSpinner.setText(OpenAccountModel.getModel().translateToChinese(Objects.requireNonNull(mailAddress.get("mailingAddressVisaType")), this, R.array.foreign_visa_type));
                      if (mailAddress.get("visaTypeExpirationDate") != null)
                        txtVisaExpirationDate.setText(mailAddress.get("visaTypeExpirationDate"));
                    }

                  }
                  else {
                    //country is outside US
                    txtMailStateProvince.setText(mailAddress.get("stateProvince"));
                    // The non-US reason is shown only when the applicant is domestic and a reason
                    // was saved.
                    if (OpenAccountModel.getModel().isDomestic() && mailAddress.get("reasonNonUSAddress") != null){
                      nonUSView.setVisibility(View.VISIBLE);
                      txtnonUS.setText(mailAddress.get("reasonNonUSAddress"));
                    }
                  }

                  // Setting the zip text does not move focus, so no zip check runs while the cache
                  // is applied.
                  txtMailZip.setText(mailAddress.get("postalCode"));
                }

                Map<String, String> person = (Map<String, String>) cache.get("person");
                if (person != null){
                  cbox_trusted.setChecked(true);
                  txtFirstName.setText(person.get("firstName"));
                  txtMiddleName.setText(person.get("middleName"));
                  txtLastName.setText(person.get("lastName"));
                  txtRelation.setText(person.get("relationship"));
                  txtEmail.setText(person.get("email"));

                  String trustPhone = person.get("phone");
                  if (trustPhone != null && !trustPhone.equals("")) {
                    txtTrustedPhone.setText(trustPhone);
                    trusted_contact_ccp.setCountryForNameCode(OpenAccountModel.getModel().getTrustedContactCCP());
                  }

                  // The trusted country is set before the state for the same reason as the mailing
                  // country. The address fields are restored only when a country name was found.
                  String trustedCountry = OpenAccountModel.getModel().getCountryNameFromShortName(person.get("country"), this);
                  if (trustedCountry != null && !trustedCountry.equals("")){
                    contactCountrySpinner.setText(trustedCountry);
                    if (trustedCountry.equalsIgnoreCase(getString(R.string.usa))) {
                      contactStateSpinner.setText(person.get("state"));
                    }
                    else{
                      //country is outside US
                      txtTrustedStateProvince.setText(person.get("stateProvince"));
                    }
                    txtTrustedAddress1.setText(person.get("address1"));
                    txtTrustedAddress2.setText(person.get("address2"));
                    txtTrustedCity.setText(person.get("city"));
                    txtTrustedZip.setText(person.get("postalCode"));
                  }
                }
        }
    }

    public void onClick(View v){
        if (v.getId() == R.id.step5_next_button){
            // Hashtable rejects null keys and values, so a missing alternate phone is stored as
            // empty strings rather than left out.
            Map<String, Object>step5 = new Hashtable<>();
            step5.put("primaryPhone", txtPhone.getText().toString());
            step5.put("primaryCountryCode",ccp.getSelectedCountryCode());
            if (txtAlterPhone.getText().length() > 0 ) {
                step5.put("alternatePhoneNumber",  txtAlterPhone.getText().toString());
                step5.put("alternateCountryCode",  alterCCP.getSelectedCountryCode());
            }
            else {
                step5.put("alternatePhoneNumber", "");
                step5.put("alternateCountryCode", "");
            }
            // Both picker name codes are kept on the model so loadCache can restore the pickers on
            // a later visit.
            OpenAccountModel.getModel().setPhoneCCP(ccp.getSelectedCountryNameCode());
            OpenAccountModel.getModel().setAlterPhoneCCP(alterCCP.getSelectedCountryNameCode());

            if(cbox_mail.isChecked()){
                Map<String, String>mailAddress = new Hashtable<>();
                mailAddress.put("country", OpenAccountModel.getModel().convertCountryNameToShort(mailingCountrySpinner.getText().toString(),this));
                mailAddress.put("address1", txtMailAddress1.getText().toString());
                mailAddress.put("address2", txtMailAddress2.getText().toString());
                mailAddress.put("city", txtMailCity.getText().toString());
                // Both state keys are always written; the country watcher clears the hidden one,
                // so it holds an empty string.
                mailAddress.put("state", mailingStateSpinner.getText().toString());
                mailAddress.put("stateProvince", txtMailStateProvince.getText().toString());
                mailAddress.put("postalCode", txtMailZip.getText().toString());
                // reasonNonUSAddress has two sources: txtnonUS for a domestic applicant with a
                // non-US address, or txtUSMailing, which overwrites it when the US-mailing view is
                // shown. The visa keys are written only in the second case.
                if (nonUSView.getVisibility() == View.VISIBLE)
                  mailAddress.put("reasonNonUSAddress", txtnonUS.getText().toString().trim());
                else
                  mailAddress.remove("reasonNonUSAddress");

                if (mailingUSView.getVisibility() == View.VISIBLE){
                  mailAddress.put("reasonNonUSAddress", txtUSMailing.getText().toString().trim());
                  // The visa type is stored in English whatever the display language, matching the
                  // reverse translation in loadCache.
                  mailAddress.put("mailingAddressVisaType", (OpenAccountModel.getModel().translateToEnglish(visaTypeSpinner.getText().toString(), this, R.array.foreign_visa_type)));
                  mailAddress.put("visaTypeExpirationDate", txtVisaExpirationDate.getText().toString());
                }
                else {
                  mailAddress.remove("mailingAddressVisaType");
                  mailAddress.remove("visaTypeExpirationDate");
                  if (nonUSView.getVisibility() != View.VISIBLE)
                    mailAddress.remove("reasonNonUSAddress");
                }
                step5.put("mailingAddress",mailAddress);
            }
            else
              step5.remove("mailingAddress");

            if (cbox_trusted.isChecked()){
                Map<String, String>person = new Hashtable<>();

                person.put("firstName", txtFirstName.getText().toString());
                person.put("middleName", txtMiddleName.getText().toString());
                person.put("lastName", txtLastName.getText().toString());
                person.put("relationship", txtRelation.getText().toString());
                person.put("email", txtEmail.getText().toString());
                if (txtTrustedPhone.getText().length() > 0 ) {
                    person.put("phone", txtTrustedPhone.getText().toString());
                    person.put("contactCountryCode", trusted_contact_ccp.getSelectedCountryCode());
                }
                else {
                    person.put("phone", "");
                    person.put("contactCountryCode", "");
                }


                // The trusted picker's name code is saved whenever the section is ticked, even if
                // the phone field is empty.
                OpenAccountModel.getModel().setTrustedContactCCP(trusted_contact_ccp.getSelectedCountryNameCode());

                person.put("country", OpenAccountModel.getModel().convertCountryNameToShort(contactCountrySpinner.getText().toString(), this));
                person.put("address1", txtTrustedAddress1.getText().toString());
                person.put("address2", txtTrustedAddress2.getText().toString());
                person.put("city", txtTrustedCity.getText().toString());
                person.put("state", contactStateSpinner.getText().toString());
                person.put("stateProvince", txtTrustedStateProvince.getText().toString());
                person.put("postalCode", txtTrustedZip.getText().toString());
                step5.put("person",person);
            }
            else
              step5.remove("person");

            // Both zips are checked again on submit, because the last zip edited may still have
            // focus. If either check fails, its alert shows, nothing is saved and the screen stays
            // open.
            checkMailingZipCode();
            checkTrustedZipCode();

            if (mailingZipGood && trustedZipGood) {
              OpenAccountModel.getModel().addData("step5", step5);
              // Joint accounts go to Step4Joint and all others to Step6.
              if (OpenAccountModel.getModel().isJoint()) {
                Intent intent = new Intent(Step5.this, Step4Joint.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
              } else {
                Intent intent = new Intent(Step5.this, Step6.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
              }
            }
        }
        else if (v.getId() ==  R.id.btn_step5_trusted_contact_question){
          //custom popup
          LayoutInflater inflater = LayoutInflater.from(Step5.this);
          // The popup reuses the popup_cash_account layout with its text replaced by the
          // trusted-contact explanation.
          View popupView = inflater.inflate(R.layout.popup_cash_account, main_view, false);
          TextView textView = popupView.findViewById(R.id.step3_popup_textview);
          textView.setText(R.string.label_step5_trusted_contact_popup_text);

          int width = LinearLayout.LayoutParams.WRAP_CONTENT;
          int height = LinearLayout.LayoutParams.WRAP_CONTENT;

          // The popup is focusable and outside-touchable, so a touch outside closes it. A touch on
          // the popup itself also closes it, and the dismiss listener sets the dimmed background
          // back to full alpha.
          PopupWindow popup = new PopupWindow(popupView, width, height, true);
          popup.setAnimationStyle(R.style.popup_window);
          popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
          popup.setFocusable(true);
          popup.setOutsideTouchable(true);
          popup.update();

          main_view.setAlpha(0.3f);
          popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

          popup.setOnDismissListener(() -> main_view.setAlpha(1.0f));

          popupView.setOnTouchListener((touchedView, event) -> {
            popup.dismiss();
            return true;
          });

        }
        else if (v.getId() == R.id.btn_step5_back){
            onBackPressed();
        }
        else if (v.getId() == R.id.txt_step5_visa_expiration_date){
          // The picker's lowest date is tomorrow, and its highest is 20 years after tomorrow,
          // because the second add works on the calendar already moved one day.
          SupportedDatePickerDialog picker = new GetSpinnerDatePicker().getDatePicker(Step5.this, new dateListener());
          Calendar calendar = Calendar.getInstance();
          Date date = new Date();
          calendar.setTime(date);
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          date = calendar.getTime();
          picker.getDatePicker().setMinDate(date.getTime());
          calendar.add(Calendar.YEAR, 20);
          date = calendar.getTime();
          picker.getDatePicker().setMaxDate(date.getTime());

          picker.show();
        }
    }

    // Besides the text watchers, this attaches the shared checkbox listener to both checkboxes and
    // the click handler to the help button.
    private void addListeners(EditText[] texts, textViewSpinner[] spins){
      for (EditText text:texts) {
        text.addTextChangedListener(listener);
      }

      for (textViewSpinner sp:spins) {
        sp.addTextChangedListener(listener);
      }

      cbox_trusted.setOnCheckedChangeListener(cboxListener);
      cbox_mail.setOnCheckedChangeListener(cboxListener);
      btn_trusted_contact_question.setOnClickListener(this);
    }

    // Returns false as soon as one field is empty. EditText values are trimmed, so a field of only
    // spaces counts as empty, but spinner text is not trimmed; empty arrays give true.
    public static boolean AllFilled(EditText[] texts, textViewSpinner[] spinners){
      for (EditText t:texts) {
        if (t.getText().toString().trim().length() <= 0)
          return false;
      }

      for (textViewSpinner sp:spinners) {
        if (sp.getText().toString().length() <=0)
          return false;
      }
      return true;
    }

    // Works out whether the next button may be used. "checked" requires an email or a phone for
    // the trusted contact whenever that section is ticked. The required fields then depend on the
    // ticked sections, whether the mailing country is the US, and whether the applicant is
    // domestic.
    private void activateButton(){
        boolean checkStatus;
        boolean checked = false;
        if (cbox_mail.isChecked() && cbox_trusted.isChecked())
        {
          // This condition is the same as the trusted-only branch below; the mailing checkbox does
          // not change it.
          checked = txtEmail.getText().length() > 0 || txtTrustedPhone.getText().toString().length() > 0;
        }
        else if (cbox_trusted.isChecked()) {
          checked = txtEmail.getText().length() > 0 || txtTrustedPhone.getText().toString().length() > 0;
        }

        //check if country is US
        boolean isMailingUS = mailingCountrySpinner.getText().toString().equals(getString(R.string.usa));
        if (cbox_mail.isChecked() && cbox_trusted.isChecked() ) {
          if (!isMailingUS) {
            if(OpenAccountModel.getModel().isDomestic()) {
              // A domestic applicant with a non-US mailing address must also give the non-US
              // reason; a non-domestic one need not.
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip, txtFirstName, txtLastName, txtRelation, txtnonUS}, new textViewSpinner[]{mailingCountrySpinner});
            } else
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip, txtFirstName, txtLastName, txtRelation}, new textViewSpinner[]{mailingCountrySpinner});
          } else {
            if (OpenAccountModel.getModel().isDomestic())
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip, txtFirstName, txtLastName, txtRelation}, new textViewSpinner[]{mailingStateSpinner, mailingCountrySpinner});
            else {
              // A non-domestic applicant with a US mailing address must also give the US-mailing
              // reason, visa type and expiry date.
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip, txtFirstName, txtLastName, txtRelation, txtUSMailing, txtVisaExpirationDate}, new textViewSpinner[]{mailingStateSpinner, mailingCountrySpinner, visaTypeSpinner});
            }
          }
          checkStatus = checkStatus && checked;
        }
        else if (cbox_trusted.isChecked()) {
          // With only the trusted contact ticked, the required fields are the primary phone and
          // the contact's first name, last name and relationship, plus an email or phone through
          // "checked".
          checkStatus = AllFilled(new EditText[] {txtPhone, txtFirstName, txtLastName, txtRelation}, new textViewSpinner[]{});
          checkStatus = checkStatus && checked;
        }
        else if (cbox_mail.isChecked()){

          if (!isMailingUS) {
            if(OpenAccountModel.getModel().isDomestic()) {
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip, txtnonUS}, new textViewSpinner[]{mailingCountrySpinner});
            }
            else
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip},new textViewSpinner[]{mailingCountrySpinner});
          } else {
            if (OpenAccountModel.getModel().isDomestic())
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip}, new textViewSpinner[]{mailingStateSpinner, mailingCountrySpinner});
            else
              checkStatus = AllFilled(new EditText[]{txtPhone, txtMailAddress1, txtMailCity, txtMailZip, txtUSMailing, txtVisaExpirationDate}, new textViewSpinner[]{mailingStateSpinner, mailingCountrySpinner, visaTypeSpinner});
          }
        }
        else {
          // With neither section ticked, only the primary phone is required.
          checkStatus = AllFilled(new EditText[]{txtPhone},new textViewSpinner[]{});
        }

          // Any phone field that is not empty but shorter than 10 characters shows its alert and
          // blocks the button. For example 7 digits blocks, while an empty alternate phone or one
          // of 10 digits passes. These checks run whether or not the sections are ticked.
          if(txtPhone.getText().length() > 0 && txtPhone.getText().length() < 10){
            primaryAlert.setVisibility(View.VISIBLE);
            checkStatus = false;
          }
          else
            primaryAlert.setVisibility(View.GONE);


          if(txtAlterPhone.getText().length() > 0 && txtAlterPhone.getText().length() < 10){
            alternateAlert.setVisibility(View.VISIBLE);
            checkStatus = false;
          }
          else
            alternateAlert.setVisibility(View.GONE);

          if(txtTrustedPhone.getText().length() > 0 && txtTrustedPhone.getText().length() < 10){
            trustedContactAlert.setVisibility(View.VISIBLE);
            checkStatus = false;
          }
          else
            trustedContactAlert.setVisibility(View.GONE);

        //set button clickable with accent color, or unclickable and grey
        btn_next.setClickable(checkStatus);
        btn_next.setTextColor((checkStatus) ? getColor(R.color.theme_accent) : Color.LTGRAY);

    }

    // Called from the country watcher, from zip focus loss and on submit. The flag it sets is read
    // only by onClick.
    private void checkMailingZipCode(){

      // The flag goes false only when the section is ticked, the country is the US, the zip is not
      // empty and checkZip returns true. Every other case resets it to true.
      if (cbox_mail.isChecked() && mailingCountrySpinner.getText().toString().equals(getString(R.string.usa)) && txtMailZip.getText().length() != 0 && new show().checkZip(txtMailZip.getText().toString())){
        new show().showAlert(getString(R.string.zip_code_alert), Step5.this);
        mailingZipGood = false;
      }
      else
        mailingZipGood = true;
    }

    private void checkTrustedZipCode(){
      // Same rules as the mailing check, applied to the trusted section with the contact country
      // and the trusted zip.
      if (cbox_trusted.isChecked() && contactCountrySpinner.getText().toString().equals(getString(R.string.usa)) && txtTrustedZip.getText().length() != 0 && new show().checkZip(txtTrustedZip.getText().toString())){
            new show().showAlert(getString(R.string.zip_code_alert),Step5.this);
        trustedZipGood = false;
      }
      else
        trustedZipGood = true;
    }

    // Only afterTextChanged does work; it recomputes the button after each edit in any watched
    // field.
    private class EditTextListener implements TextWatcher{

        public void beforeTextChanged(CharSequence cs, int start, int before, int count){

        }

        public void onTextChanged(CharSequence cs, int start, int before, int count){

        }


        public void afterTextChanged(Editable s){
            activateButton();
        }
    }

    // One listener serves both checkboxes. It resets both section visibilities from the current
    // checkbox states whatever box changed, so the result does not depend on which box fired.
    private class CheckboxListener implements CompoundButton.OnCheckedChangeListener{

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            mailingAddressView.setVisibility(cbox_mail.isChecked() ? View.VISIBLE : View.GONE);
            trustedContactView.setVisibility(cbox_trusted.isChecked() ? View.VISIBLE : View.GONE);

            // Only one flag is reset per change: the mailing flag when mail is unticked, otherwise
            // the trusted flag when trusted is unticked.
            if (!cbox_mail.isChecked())
              mailingZipGood = true;
            else if (!cbox_trusted.isChecked())
              trustedZipGood = true;

            activateButton();
        }
    }

  // Writes the chosen date as MM/DD/YYYY. DatePicker months count from zero, so one is added:
  // month 2, day 5 becomes "03/05/" followed by the year.
  private class dateListener implements SupportedDatePickerDialog.OnDateSetListener{
    @Override
    public void onDateSet(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
      String m, d;
      if (month + 1 < 10)
        m = "0" + (month + 1);
      else
        m = "" + (month + 1);

      if (dayOfMonth < 10)
        d = "0" + dayOfMonth;
      else
        d = "" + dayOfMonth;
      txtVisaExpirationDate.setText(m + "/" + d + "/" + year);
    }
  }
}
