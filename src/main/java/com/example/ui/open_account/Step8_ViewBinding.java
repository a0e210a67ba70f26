/*
 * Binds the Step8 beneficiary form's views to the target's fields by resource id, with no click
 * handling. The constructor fills each field from the layout and fails if any id is missing or has
 * the wrong class. unbind later nulls the same fields, and it can be called only once.
 */
package com.example.ui.open_account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.R;
import com.example.util.textViewSpinner;

public class Step8_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks that the bindings were cleared.
   */
  private Step8 target;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set on the
   * target.
   */
  @UiThread
  public Step8_ViewBinding(Step8 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in order, so a missing id throws partway and leaves the fields before it already
   * assigned.
   */
  @UiThread
  public Step8_ViewBinding(Step8 target, View source) {
    this.target = target;

    // The ids use the beneficiary_ prefix while the fields are named btnBack and btnNext, so a
    // renamed layout id breaks this lookup rather than the field name.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_beneficiary_back, "field 'btnBack'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_beneficiary_next, "field 'btnNext'", Button.class);
    target.txtAddViewTitle = Utils.findRequiredViewAsType(source, R.id.txt_add_view_title, "field 'txtAddViewTitle'", TextView.class);
    target.txtBeneficiaryFirstName = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_first_name, "field 'txtBeneficiaryFirstName'", EditText.class);
    target.txtBeneficiaryLastName = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_last_name, "field 'txtBeneficiaryLastName'", EditText.class);
    target.txtBeneficiaryRelationship = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_relationship, "field 'txtBeneficiaryRelationship'", EditText.class);
    target.txtBeneficiaryDob = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_dob, "field 'txtBeneficiaryDob'", EditText.class);
    target.txtBeneficiarySharePercentage = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_share_percentage, "field 'txtBeneficiarySharePercentage'", EditText.class);
    target.txtBeneficiaryAddress1 = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_address_1, "field 'txtBeneficiaryAddress1'", EditText.class);
    target.txtBeneficiaryAddress2 = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_address_2, "field 'txtBeneficiaryAddress2'", EditText.class);
    target.txtBeneficiaryCity = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_city, "field 'txtBeneficiaryCity'", EditText.class);
    // The state and country inputs are the custom spinner type while the state/province input is a
    // plain EditText. The layout must use these exact classes or the cast check throws.
    target.spinnerBeneficiaryState = Utils.findRequiredViewAsType(source, R.id.spinner_beneficiary_state, "field 'spinnerBeneficiaryState'", textViewSpinner.class);
    target.txtBeneficiaryStateProvince = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_state_province, "field 'txtBeneficiaryStateProvince'", EditText.class);
    target.txtBeneficiaryZip = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_zip, "field 'txtBeneficiaryZip'", EditText.class);
    target.spinnerBeneficiaryCountry = Utils.findRequiredViewAsType(source, R.id.spinner_beneficiary_country, "field 'spinnerBeneficiaryCountry'", textViewSpinner.class);
    target.txtBeneficiarySsn = Utils.findRequiredViewAsType(source, R.id.txt_beneficiary_ssn, "field 'txtBeneficiarySsn'", EditText.class);
    target.btnBeneficiaryCancel = Utils.findRequiredViewAsType(source, R.id.btn_beneficiary_cancel, "field 'btnBeneficiaryCancel'", Button.class);
    target.btnBeneficiarySave = Utils.findRequiredViewAsType(source, R.id.btn_beneficiary_save, "field 'btnBeneficiarySave'", Button.class);
    // The list and the add form sit in the same layout, and the target gets both containers and
    // the form's inner content.
    target.beneficiaryList = Utils.findRequiredViewAsType(source, R.id.beneficiary_list, "field 'beneficiaryList'", ListView.class);
    target.addBeneficiaryView = Utils.findRequiredViewAsType(source, R.id.beneficiary_add_view, "field 'addBeneficiaryView'", ScrollView.class);
    target.addBeneficiaryViewContent = Utils.findRequiredViewAsType(source, R.id.beneficiary_add_view_content, "field 'addBeneficiaryViewContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied locally so the fields can still be cleared after this.target is set to null.
    Step8 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set before the fields are cleared, so a repeat call reaches the check above and throws.
    this.target = null;

    // Nulling every view field lets the target outlive its layout without holding the view
    // hierarchy. No listeners were set here, so there is none to remove.
    target.btnBack = null;
    target.btnNext = null;
    target.txtAddViewTitle = null;
    target.txtBeneficiaryFirstName = null;
    target.txtBeneficiaryLastName = null;
    target.txtBeneficiaryRelationship = null;
    target.txtBeneficiaryDob = null;
    target.txtBeneficiarySharePercentage = null;
    target.txtBeneficiaryAddress1 = null;
    target.txtBeneficiaryAddress2 = null;
    target.txtBeneficiaryCity = null;
    target.spinnerBeneficiaryState = null;
    target.txtBeneficiaryStateProvince = null;
    target.txtBeneficiaryZip = null;
    target.spinnerBeneficiaryCountry = null;
    target.txtBeneficiarySsn = null;
    target.btnBeneficiaryCancel = null;
    target.btnBeneficiarySave = null;
    target.beneficiaryList = null;
    target.addBeneficiaryView = null;
    target.addBeneficiaryViewContent = null;
  }
}
