/*
 * Binds the views of a Step10 screen into that screen's fields and later releases them. The
 * constructor looks up each view by resource id under a root view, checks its type and writes it
 * into a field of the target. unbind nulls those same fields. The binding keeps a reference to the
 * target between the two calls, and that reference also records whether the bindings are still
 * live. So unbind is meant to run once, after construction.
 */
package com.example.ui.open_account;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.R;
import com.example.util.textViewSpinner;

public class Step10_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings have already
   * been released.
   */
  private Step10 target;

  @UiThread
  public Step10_ViewBinding(Step10 target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // window. The content view must already be set, because all lookups run immediately.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Step10_ViewBinding(Step10 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted string names the field in that error. Each lookup is independent, so the order of
    // these lines does not matter.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_step8_back, "field 'btnBack'", Button.class);
    target.txtStep8Email = Utils.findRequiredViewAsType(source, R.id.txt_step8_email, "field 'txtStep8Email'", EditText.class);
    target.txtStep8ConfirmEmail = Utils.findRequiredViewAsType(source, R.id.txt_step8_confirm_email, "field 'txtStep8ConfirmEmail'", EditText.class);
    target.txtStep8UserId = Utils.findRequiredViewAsType(source, R.id.txt_step8_user_id, "field 'txtStep8UserId'", EditText.class);
    target.txtStep8Password = Utils.findRequiredViewAsType(source, R.id.txt_step8_password, "field 'txtStep8Password'", EditText.class);
    // The layout must declare the app's own textViewSpinner at this id, or the type check in the
    // lookup fails.
    target.spinnerStep8SecurityQuestion = Utils.findRequiredViewAsType(source, R.id.spinner_step8_security_question, "field 'spinnerStep8SecurityQuestion'", textViewSpinner.class);
    target.txtStep8SecurityAnswer = Utils.findRequiredViewAsType(source, R.id.txt_step8_security_answer, "field 'txtStep8SecurityAnswer'", EditText.class);
    target.txtStep8Pin = Utils.findRequiredViewAsType(source, R.id.txt_step8_pin, "field 'txtStep8Pin'", EditText.class);
    target.togglePassword = Utils.findRequiredViewAsType(source, R.id.step8_toggle_show_password, "field 'togglePassword'", ImageButton.class);
    target.cboxStep8Agreement = Utils.findRequiredViewAsType(source, R.id.cbox_step8_agreement, "field 'cboxStep8Agreement'", CheckBox.class);
    target.btnStep8Finish = Utils.findRequiredViewAsType(source, R.id.btn_step8_finish, "field 'btnStep8Finish'", Button.class);
    target.step8Scrollview = Utils.findRequiredViewAsType(source, R.id.step8_scrollview, "field 'step8Scrollview'", ScrollView.class);
    target.labelStep8EmailAlert = Utils.findRequiredViewAsType(source, R.id.label_step8_email_alert, "field 'labelStep8EmailAlert'", TextView.class);
    target.labelStep8PinAlert = Utils.findRequiredViewAsType(source, R.id.label_step8_pin_alert, "field 'labelStep8PinAlert'", TextView.class);
    target.txtStep8PersonalPhrase = Utils.findRequiredViewAsType(source, R.id.txt_step8_personal_phrase, "field 'txtStep8PersonalPhrase'", EditText.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.step8_webView, "field 'webView'", WebView.class);
    target.popupSubmitPage = Utils.findRequiredViewAsType(source, R.id.step8_popup_submit_page, "field 'popupSubmitPage'", LinearLayout.class);
    target.imgFirstMark = Utils.findRequiredViewAsType(source, R.id.step8_first_mark, "field 'imgFirstMark'", ImageView.class);
    target.labelFirstMessage = Utils.findRequiredViewAsType(source, R.id.step8_first_message, "field 'labelFirstMessage'", TextView.class);
    target.imgSecondMark = Utils.findRequiredViewAsType(source, R.id.step8_second_mark, "field 'imgSecondMark'", ImageView.class);
    target.labelSecondMessage = Utils.findRequiredViewAsType(source, R.id.step8_second_message, "field 'labelSecondMessage'", TextView.class);
    // The field popup_footer is bound to the success_message id, so renaming either side means
    // editing this line.
    target.popup_footer = Utils.findRequiredViewAsType(source, R.id.success_message, "field 'popup_footer'", LinearLayout.class);
    target.secondRow = Utils.findRequiredViewAsType(source, R.id.second_row, "field 'secondRow'", LinearLayout.class);
    target.btnPopup = Utils.findRequiredViewAsType(source, R.id.step8_popup_button, "field 'btnPopup'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Step10 target = this.target;
    // A second call throws instead of passing silently, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the binding's own reference first means it no longer holds the activity, even if
    // clearing the fields below were interrupted.
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the target keeps no views after
    // unbinding. A field added to the constructor needs a matching line in this list.
    target.btnBack = null;
    target.txtStep8Email = null;
    target.txtStep8ConfirmEmail = null;
    target.txtStep8UserId = null;
    target.txtStep8Password = null;
    target.spinnerStep8SecurityQuestion = null;
    target.txtStep8SecurityAnswer = null;
    target.txtStep8Pin = null;
    target.togglePassword = null;
    target.cboxStep8Agreement = null;
    target.btnStep8Finish = null;
    target.step8Scrollview = null;
    target.labelStep8EmailAlert = null;
    target.labelStep8PinAlert = null;
    target.txtStep8PersonalPhrase = null;
    target.webView = null;
    target.popupSubmitPage = null;
    target.imgFirstMark = null;
    target.labelFirstMessage = null;
    target.imgSecondMark = null;
    target.labelSecondMessage = null;
    target.popup_footer = null;
    target.secondRow = null;
    target.btnPopup = null;
  }
}
