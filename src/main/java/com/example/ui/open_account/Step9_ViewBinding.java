/*
 * Wires Step9's view fields to their views by id and clears them again. The one-argument
 * constructor searches from the activity's window decor view, and the two-argument form from any
 * given root. Each lookup requires a view with that id and type to exist. unbind works once: it
 * drops the target and nulls every field the constructor set, and a second call throws
 * IllegalStateException.
 */
package com.example.ui.open_account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.R;

public class Step9_ViewBinding implements Unbinder {
  private Step9 target;

  @UiThread
  public Step9_ViewBinding(Step9 target) {
    // Searching the whole window requires the content view to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Step9_ViewBinding(Step9 target, View source) {
    this.target = target;

    // The description string names the field in the error raised when a view is missing or has the
    // wrong type.
    target.imgUploadPrimaryPassport = Utils.findRequiredViewAsType(source, R.id.img_upload_primary_passport, "field 'imgUploadPrimaryPassport'", ImageView.class);
    target.imgUploadPrimaryAddress = Utils.findRequiredViewAsType(source, R.id.img_upload_primary_address, "field 'imgUploadPrimaryAddress'", ImageView.class);
    target.imgUploadJointPassport = Utils.findRequiredViewAsType(source, R.id.img_upload_joint_passport, "field 'imgUploadJointPassport'", ImageView.class);
    target.imgUploadJointAddress = Utils.findRequiredViewAsType(source, R.id.img_upload_joint_address, "field 'imgUploadJointAddress'", ImageView.class);
    target.uploadCoHolderView = Utils.findRequiredViewAsType(source, R.id.upload_co_holder_view, "field 'uploadCoHolderView'", LinearLayout.class);
    target.btnUploadNext = Utils.findRequiredViewAsType(source, R.id.btn_upload_next, "field 'btnUploadNext'", Button.class);
    target.uploadScrollview = Utils.findRequiredViewAsType(source, R.id.upload_scrollview, "field 'uploadScrollview'", ScrollView.class);
    target.btnUploadPrimaryPassport = Utils.findRequiredViewAsType(source, R.id.btn_upload_primay_passport, "field 'btnUploadPrimaryPassport'", Button.class);
    target.btnUploadPrimaryAddress = Utils.findRequiredViewAsType(source, R.id.btn_upload_primay_address, "field 'btnUploadPrimaryAddress'", Button.class);
    target.btnUploadJointPassport = Utils.findRequiredViewAsType(source, R.id.btn_upload_joint_passport, "field 'btnUploadJointPassport'", Button.class);
    target.btnUploadJointAddress = Utils.findRequiredViewAsType(source, R.id.btn_upload_joint_address, "field 'btnUploadJointAddress'", Button.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.upload_docs_back, "field 'btn_back'", Button.class);
    target.primarySignatureView = Utils.findRequiredViewAsType(source, R.id.upload_doc_primary_signature_view, "field 'primarySignatureView'", ImageView.class);
    target.jointSignatureView = Utils.findRequiredViewAsType(source, R.id.upload_doc_joint_signature_view, "field 'jointSignatureView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Step9 target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fourteen fields the constructor set, so the activity no longer holds these
    // views.
    target.imgUploadPrimaryPassport = null;
    target.imgUploadPrimaryAddress = null;
    target.imgUploadJointPassport = null;
    target.imgUploadJointAddress = null;
    target.uploadCoHolderView = null;
    target.btnUploadNext = null;
    target.uploadScrollview = null;
    target.btnUploadPrimaryPassport = null;
    target.btnUploadPrimaryAddress = null;
    target.btnUploadJointPassport = null;
    target.btnUploadJointAddress = null;
    target.btn_back = null;
    target.primarySignatureView = null;
    target.jointSignatureView = null;
  }
}
