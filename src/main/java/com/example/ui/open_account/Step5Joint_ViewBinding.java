/*
 * Looks up the views of the joint applicant address screen and stores them in fields of a
 * Step5Joint activity, then clears those fields again on request. One constructor takes the
 * activity and searches its whole window; the other searches a given root view. Every lookup is
 * required, so any missing or wrongly typed view stops binding with an exception. The unbind
 * method empties all the fields that the constructor filled, and it may run only once for each
 * binding.
 */
package com.example.ui.open_account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.R;
import com.example.util.textViewSpinner;
import com.rilixtech.CountryCodePicker;

public class Step5Joint_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, and that null marks the
   * binding as already cleared.
   */
  private Step5Joint target;

  @UiThread
  public Step5Joint_ViewBinding(Step5Joint target) {
    // The window's decor view is the root of everything the activity shows, so the search covers
    // the whole window; it finds the views only after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Step5Joint_ViewBinding(Step5Joint target, View source) {
    // The target is kept before any lookup so that unbind can find the same activity later.
    this.target = target;

    // Utils.findRequiredViewAsType looks the id up under source and casts the result; if no view
    // has that id, or the view is not of the given class, it throws IllegalStateException with the
    // quoted field description in its message, so the activity never runs with a null or mistyped
    // field.
    target.txtJointApplicantPhone = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_phone, "field 'txtJointApplicantPhone'", EditText.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.joint_address_main_content, "field 'mainContent'", RelativeLayout.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_joint_address_back, "field 'btn_back'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.joint_address_scrollView, "field 'scrollView'", ScrollView.class);
    target.txtJointApplicantAlternatePhone = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_alternate_phone, "field 'txtJointApplicantAlternatePhone'", EditText.class);
    target.txtJointApplicantAdd1 = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_add1, "field 'txtJointApplicantAdd1'", EditText.class);
    target.txtJointApplicantAdd2 = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_add2, "field 'txtJointApplicantAdd2'", EditText.class);
    target.txtJointApplicantCity = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_city, "field 'txtJointApplicantCity'", EditText.class);
    // The state, country, mail state, mail country and visa type fields are bound as
    // textViewSpinner rather than as EditText, so the class given here must match the widget used
    // in the layout.
    target.spinnerJointApplicantState = Utils.findRequiredViewAsType(source, R.id.spinner_joint_applicant_state, "field 'spinnerJointApplicantState'", textViewSpinner.class);
    target.txtJointApplicantStateProvince = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_state_province, "field 'txtJointApplicantStateProvince'", EditText.class);
    target.txtJointApplicantZip = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_zip, "field 'txtJointApplicantZip'", EditText.class);
    target.spinnerJointApplicantCountry = Utils.findRequiredViewAsType(source, R.id.spinner_joint_applicant_country, "field 'spinnerJointApplicantCountry'", textViewSpinner.class);
    target.cboxJointApplicantMailingAddress = Utils.findRequiredViewAsType(source, R.id.cbox_joint_applicant_mailing_address, "field 'cboxJointApplicantMailingAddress'", CheckBox.class);
    target.txtJointApplicantMailAddress1 = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_mail_address1, "field 'txtJointApplicantMailAddress1'", EditText.class);
    target.txtJointApplicantMailAddress2 = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_mail_address2, "field 'txtJointApplicantMailAddress2'", EditText.class);
    target.txtJointApplicantMailCity = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_mail_city, "field 'txtJointApplicantMailCity'", EditText.class);
    target.spinnerJointApplicantMailState = Utils.findRequiredViewAsType(source, R.id.spinner_joint_applicant_mail_state, "field 'spinnerJointApplicantMailState'", textViewSpinner.class);
    target.txtJointApplicantMailStateProvince = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_mail_state_province, "field 'txtJointApplicantMailStateProvince'", EditText.class);
    target.txtJointApplicantMailZip = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_mail_zip, "field 'txtJointApplicantMailZip'", EditText.class);
    target.spinnerJointApplicantMailCountry = Utils.findRequiredViewAsType(source, R.id.spinner_joint_applicant_mail_country, "field 'spinnerJointApplicantMailCountry'", textViewSpinner.class);
    target.txtJointApplicantNonUs = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_non_us, "field 'txtJointApplicantNonUs'", EditText.class);
    // The containers bound below are whole groups of inputs that the activity can show or hide
    // together, apart from the single fields above them.
    target.jointApplicantNonUsView = Utils.findRequiredViewAsType(source, R.id.joint_applicant_non_us_view, "field 'jointApplicantNonUsView'", LinearLayout.class);
    target.jointApplicantMailingAddressView = Utils.findRequiredViewAsType(source, R.id.joint_applicant_mailing_address_view, "field 'jointApplicantMailingAddressView'", LinearLayout.class);
    target.jointApplicantContentNext = Utils.findRequiredViewAsType(source, R.id.joint_applicant_contant_next, "field 'jointApplicantContentNext'", Button.class);
    // The phone and alternate phone fields each have their own country code picker and their own
    // TextView for the length alert, bound as separate pairs.
    target.primaryCCP = Utils.findRequiredViewAsType(source, R.id.joint_applicant_ccp, "field 'primaryCCP'", CountryCodePicker.class);
    target.alternateCCP = Utils.findRequiredViewAsType(source, R.id.joint_applicant_alternate_ccp, "field 'alternateCCP'", CountryCodePicker.class);
    target.primaryPhoneAlert = Utils.findRequiredViewAsType(source, R.id.joint_applicant_phone_size_alert, "field 'primaryPhoneAlert'", TextView.class);
    target.alternatePhoneAlert = Utils.findRequiredViewAsType(source, R.id.joint_applicant_alternate_phone_size_alert, "field 'alternatePhoneAlert'", TextView.class);
    target.USView = Utils.findRequiredViewAsType(source, R.id.joint_applicant_foreign_us_mailing_view, "field 'USView'", LinearLayout.class);
    target.spinnerVisaType = Utils.findRequiredViewAsType(source, R.id.spinner_joint_applicant_visa_type, "field 'spinnerVisaType'", textViewSpinner.class);
    target.jointApplicantVisaExpirationDate = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_visa_expiration_date, "field 'jointApplicantVisaExpirationDate'", EditText.class);
    target.jointApplicantUSMailingReason = Utils.findRequiredViewAsType(source, R.id.txt_joint_applicant_reason_us_mailing, "field 'jointApplicantUSMailingReason'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local first so that the field can be nulled before the view
    // fields are cleared.
    Step5Joint target = this.target;
    // A second call to unbind finds the target already null and fails here, rather than clearing
    // fields of an activity it no longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is reset to null, so the activity stops holding view
    // references once unbinding is done. Any code that reads these fields afterwards gets null.
    target.txtJointApplicantPhone = null;
    target.mainContent = null;
    target.btn_back = null;
    target.scrollView = null;
    target.txtJointApplicantAlternatePhone = null;
    target.txtJointApplicantAdd1 = null;
    target.txtJointApplicantAdd2 = null;
    target.txtJointApplicantCity = null;
    target.spinnerJointApplicantState = null;
    target.txtJointApplicantStateProvince = null;
    target.txtJointApplicantZip = null;
    target.spinnerJointApplicantCountry = null;
    target.cboxJointApplicantMailingAddress = null;
    target.txtJointApplicantMailAddress1 = null;
    target.txtJointApplicantMailAddress2 = null;
    target.txtJointApplicantMailCity = null;
    target.spinnerJointApplicantMailState = null;
    target.txtJointApplicantMailStateProvince = null;
    target.txtJointApplicantMailZip = null;
    target.spinnerJointApplicantMailCountry = null;
    target.txtJointApplicantNonUs = null;
    target.jointApplicantNonUsView = null;
    target.jointApplicantMailingAddressView = null;
    target.jointApplicantContentNext = null;
    target.primaryCCP = null;
    target.alternateCCP = null;
    target.primaryPhoneAlert = null;
    target.alternatePhoneAlert = null;
    target.USView = null;
    target.spinnerVisaType = null;
    target.jointApplicantVisaExpirationDate = null;
    target.jointApplicantUSMailingReason = null;
  }
}
