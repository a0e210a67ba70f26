/*
 * Runs the last screen of the account-opening flow. It collects an email, a user id, a password, a
 * security question and answer, a PIN and agreement consent, and keeps the finish button
 * unclickable until every field is filled, both emails match, the PIN has at least four characters
 * and the box is checked. On create, a background request fetches a w8id value, appends it to a
 * form download link and only then renders the agreement list in the WebView. Finish stores the
 * entries in the shared OpenAccountModel under "step10" and opens a modal dialog. The dialog then
 * runs two chained calls, opening the account and then uploading files, each shown as a spinning
 * mark that becomes a pass or fail icon.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.MyHttpClient;
import com.example.util.ParentViewTouchListener;
import com.example.util.SystemInfo;
import com.example.util.show;
import com.example.util.textViewSpinner;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The suppression covers the raw touch listener that onCreate sets on the scroll view.
 */
@SuppressLint("ClickableViewAccessibility")
public class Step10 extends OpenAccountActivity implements View.OnClickListener {
  /**
   * Gets a ParentViewTouchListener in onCreate.
   */
  @BindView(R.id.step8_scrollview) ScrollView step8Scrollview;

  //button
  @BindView(R.id.btn_step8_back) Button btnBack;
  /**
   * Each click flips showPassword and switches the password field between visible and masked
   * input.
   */
  @BindView(R.id.step8_toggle_show_password) ImageButton togglePassword;
  /**
   * activateButton sets this button's colour and clickability. onClick still checks the password
   * and PIN lengths, because activateButton only tests that the fields are non-empty and that the
   * PIN has at least four characters.
   */
  @BindView(R.id.btn_step8_finish) Button btnStep8Finish;
  /**
   * Its label decides the action in onClick: the done label closes the flow, and any other label
   * (the back text set on failure) resets the dialog.
   */
  @BindView(R.id.step8_popup_button) Button btnPopup;
  
  //edittext 
  @BindView(R.id.txt_step8_email) EditText txtStep8Email;
  /**
   * Must equal the email field exactly, untrimmed and case-sensitive, or textListener shows the
   * email alert and the button stays disabled.
   */
  @BindView(R.id.txt_step8_confirm_email) EditText txtStep8ConfirmEmail;
  @BindView(R.id.txt_step8_user_id) EditText txtStep8UserId;
  @BindView(R.id.txt_step8_password) EditText txtStep8Password;
  @BindView(R.id.txt_step8_security_answer) EditText txtStep8SecurityAnswer;
  /**
   * The length range of 4 to 6 is checked when the field loses focus and again on finish. The
   * inline alert only tests the lower bound.
   */
  @BindView(R.id.txt_step8_pin) EditText txtStep8Pin;
  @BindView(R.id.txt_step8_personal_phrase) EditText txtStep8PersonalPhrase;

  /**
   * textListener sets this label's visibility, and activateButton reads it back. The button is
   * enabled only while it is GONE.
   */
  @BindView(R.id.label_step8_email_alert) TextView labelStep8EmailAlert;
  /**
   * Same contract as the email alert: visible while the PIN is shorter than four characters, and
   * the button requires it to be GONE.
   */
  @BindView(R.id.label_step8_pin_alert) TextView labelStep8PinAlert;
  @BindView(R.id.step8_first_message) TextView labelFirstMessage;
  @BindView(R.id.step8_second_message) TextView labelSecondMessage;

  //check boxes
  @BindView(R.id.cbox_step8_agreement) CheckBox cboxStep8Agreement;

  //spinner
  @BindView(R.id.spinner_step8_security_question) textViewSpinner spinnerStep8SecurityQuestion;

  //webview
  @BindView(R.id.step8_webView) WebView webView;

  /**
   * Declared in the activity layout but moved into the dialog in onCreate.
   */
  @BindView(R.id.step8_popup_submit_page) LinearLayout popupSubmitPage;
  @BindView(R.id.step8_first_mark) ImageView imgFirstMark;
  @BindView(R.id.step8_second_mark) ImageView imgSecondMark;
  /**
   * Stays hidden until account opening succeeds.
   */
  @BindView(R.id.second_row) LinearLayout secondRow;
  /**
   * Shown only after the file upload succeeds.
   */
  @BindView(R.id.success_message) LinearLayout popup_footer;


  /**
   * Created once in onCreate and reused for every submission attempt.
   */
  private Dialog dialog;
  /**
   * Starts false, so the password begins masked.
   */
  private boolean showPassword = false;

  /**
   * Paired by index with the security_question string array, so the order must match the resource.
   * For example, the first displayed question maps to "SSN", and that key is what gets sent as
   * "question".
   */
  private String[] securityKeyArray = {"SSN", "PETNAME", "BORNCITY", "SPORTSTEAM"};
  /**
   * Filled only when the background request answers with code "200". Otherwise it stays empty.
   */
  private String w8id = "";
  /**
   * Built at construction from the model's base URL. onPostExecute appends w8id, so a failed
   * request leaves the link ending in "w8id=".
   */
  private String w8idURL = String.format(Locale.ENGLISH, "%sAPPAccountSetup/mAPI.aspx?ft=2&w8id=", OpenAccountModel.getModel().getOpenAccountURL());

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_step8);
    ButterKnife.bind(this);
    SystemInfo.setOrientation(this);
    // Attached to the scrolling container, which wraps the whole form.
    step8Scrollview.setOnTouchListener(new ParentViewTouchListener(this));
    // All seven fields share one textListener, so any edit re-runs the alert checks and
    // activateButton.
    attachListener(new EditText[]{txtStep8Email, txtStep8ConfirmEmail, txtStep8UserId, txtStep8Password, txtStep8SecurityAnswer, txtStep8Pin, txtStep8PersonalPhrase});
    // Checking or unchecking the agreement also re-evaluates the button.
    cboxStep8Agreement.setOnCheckedChangeListener((buttonView, isChecked) -> activateButton());
    btnStep8Finish.setOnClickListener(this);

    togglePassword.setOnClickListener(this);
    btnBack.setOnClickListener(this);

    if(dialog == null)
    {
      dialog = new Dialog(this);
    }
    // A view can have only one parent, so the panel must leave the activity layout before it
    // becomes dialog content. Otherwise setContentView would throw.
    if(popupSubmitPage.getParent() != null) {
      ((ViewGroup) popupSubmitPage.getParent()).removeView(popupSubmitPage);
    }

    dialog.setContentView(popupSubmitPage);
    // The dialog can be closed only through the popup button.
    dialog.setCanceledOnTouchOutside(false);

    // LinkedHashMap keeps the spinner entries in resource order.
    LinkedHashMap<String, String> securityQuestionsMap = new LinkedHashMap<>();
    String[] securityQuestionValues = getResources().getStringArray(R.array.security_question);
    for(int i = 0; i < securityQuestionValues.length; i++) {
      securityQuestionsMap.put(securityKeyArray[i], securityQuestionValues[i]);
    }
    spinnerStep8SecurityQuestion.setKeyValueEntries(securityQuestionsMap);

    spinnerStep8SecurityQuestion.addTextChangedListener(new TextWatcher() {
      String before = "123";
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the text just before each change so afterTextChanged can tell whether the
        // selection really changed.
        before = s.toString();
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Setting the same question again does not clear the answer.
        if(!s.toString().equals(before))
        {
          // Converts the displayed question back to its key from securityKeyArray.
          String questionKey = spinnerStep8SecurityQuestion.getKeyByValue(spinnerStep8SecurityQuestion.getText().toString());
          txtStep8SecurityAnswer.setText("");
          // "SSN" limits the answer to four digits. Any other question allows up to 30 characters
          // of text without suggestions.
          if(questionKey.equalsIgnoreCase("SSN"))
          {
            txtStep8SecurityAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtStep8SecurityAnswer.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
          }
          else
          {
            txtStep8SecurityAnswer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            txtStep8SecurityAnswer.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
          }
        }
      }
    });
    
    // This check only warns. It does not block input or the button.
    txtStep8Password.setOnFocusChangeListener((View v, boolean hasFocus) -> {
      if(!hasFocus)
      {
        // ensure password is six to sixteen characters.
        String password = txtStep8Password.getText().toString().trim();
        // Counts characters after trimming. For example, "  ab12  " counts as 4 characters and
        // shows the alert.
        if(password.length() < 6 || password.length() > 16)
        {
          new show().showAlert(getString(R.string.password_digits_alert), this);
        }
      } 
    });

    txtStep8Pin.setOnFocusChangeListener((View v, boolean hasFocus) -> {
      if(!hasFocus)
      {
        // ensure PIN is four to six digits.
        String pin = txtStep8Pin.getText().toString().trim();
        // For example, "12345" passes, while "123" or "1234567" show the format alert.
        if((pin.length() < 4 || pin.length() > 6)) {
          new show().showAlert(getString(R.string.label_pin_format), this);
        }
      }
    });

    // Runs asynchronously. The agreement list appears only after it finishes, whether or not a
    // w8id was received.
    new getW8Ben().execute();

    new EditTextKeyListener(this).setupKeyboard(new EditText[] {txtStep8UserId, txtStep8PersonalPhrase, txtStep8SecurityAnswer});
    // Every field starts empty, so this first call leaves the button grey and unclickable.
    activateButton();
    setupPopupView();

  }

  private void setupPopupView() {
    btnPopup.setOnClickListener(this);
  }

  /**
   * Combines the non-empty check with the alert visibility and the checkbox. The result drives
   * both the button colour and its clickability.
   */
  private void activateButton() {
    boolean allGood = checkInput(new EditText[]{txtStep8Email, txtStep8ConfirmEmail, txtStep8UserId, txtStep8Password, txtStep8SecurityAnswer, txtStep8Pin, txtStep8PersonalPhrase}, spinnerStep8SecurityQuestion);
    allGood = allGood && labelStep8PinAlert.getVisibility() == View.GONE && labelStep8EmailAlert.getVisibility() == View.GONE && cboxStep8Agreement.isChecked();
    btnStep8Finish.setBackgroundColor(allGood ? getColor(R.color.theme_accent):Color.LTGRAY);
    btnStep8Finish.setClickable(allGood);
  }

  /**
   * Trims each field, so whitespace-only text counts as empty. The spinner text is not trimmed.
   * Returns false at the first empty field.
   */
  private boolean checkInput(EditText[] texts, textViewSpinner spinner)
  {
    for(EditText text: texts){
      if(text.getText().toString().trim().length() == 0)
      {
        return false;
      }
    }
    return spinner.getText().toString().length() > 0;
  }
  /**
   * One shared watcher instance serves every field given to attachListener.
   */
  private textListener listener = new textListener();
  private void attachListener(EditText[] texts){
    for(EditText text:texts){
      text.addTextChangedListener(listener);
      text.setOnKeyListener(new EditTextKeyListener(this));
    }
  }

  @Override public void onClick(View v) {
    if(v.getId() == R.id.btn_step8_finish) {
      // ensure password is six to sixteen characters.
      String password = txtStep8Password.getText().toString().trim();
      String pin = txtStep8Pin.getText().toString().trim();
      // Password is checked first, so a bad password and a bad PIN together show only the password
      // alert.
      if(password.length() < 6 || password.length() > 16) {
        new show().showAlert(getString(R.string.password_digits_alert), this);
      }
      else if((pin.length() > 6 || pin.length() < 4)) {
        new show().showAlert(getString(R.string.label_pin_format), this);
      } 
      else {
        // Every entry except password and pin is sent untrimmed.
        Map<String, Object> step10 = new HashMap<>();
        step10.put("emailAddress", txtStep8Email.getText().toString());
        step10.put("confirmEmail", txtStep8ConfirmEmail.getText().toString());
        step10.put("preferredUserID",txtStep8UserId.getText().toString());
        step10.put("password",  password);
        // Sends the question key, not the displayed text.
        step10.put("question", spinnerStep8SecurityQuestion.getKeyByValue(spinnerStep8SecurityQuestion.getText().toString()));
        step10.put("answer", txtStep8SecurityAnswer.getText().toString());
        step10.put("personalPhrase", txtStep8PersonalPhrase.getText().toString());
        step10.put("pin", pin);
        // The dialog opens and the first mark starts spinning before the request is made.
        dialog.show();
        popupSubmitPage.setVisibility(View.VISIBLE);
        rotateFirstMark(true);
        // Added to the model before openAccount is called.
        OpenAccountModel.getModel().addData("step10", step10);
        // Each callback posts its view changes with runOnUiThread.
        OpenAccountModel.getModel().openAccount(new OpenAccountModel.openAccountHandler() {
          @Override public void onSuccess() {
            runOnUiThread(()->{
              //notify view
              rotateFirstMark(false);
              imgFirstMark.setImageResource(R.drawable.pin_ok);
              secondRow.setVisibility(View.VISIBLE);
              rotateSecondMark(true);
            });
            //save image to server
            OpenAccountModel.getModel().putImageBytes(Step10.this);

            OpenAccountModel.getModel().uploadFile(txtStep8UserId.getText().toString(), new OpenAccountModel.openAccountHandler() {
              @Override public void onSuccess() {
                runOnUiThread(()-> {
                  rotateSecondMark(false);
                  imgSecondMark.setImageResource(R.drawable.pin_ok);
                  popup_footer.setVisibility(View.VISIBLE);
                  btnPopup.setVisibility(View.VISIBLE);
                });
              }

              // The failure data is cast to String for display. Relabeling the button to back
              // makes onClick take the reset path.
              @Override public void onFailure(Object data) {
                runOnUiThread(()-> {
                  rotateSecondMark(false);
                  imgSecondMark.setImageResource(R.drawable.pin_clear);
                  labelSecondMessage.setText((String) data);
                  labelSecondMessage.setTextColor(getColor(R.color.debit_red));
                  btnPopup.setVisibility(View.VISIBLE);
                  btnPopup.setText(R.string.back);
                });
              }
            });
          }

          // Account opening failed, so the second row stays hidden and no upload is attempted.
          @Override public void onFailure(Object data) {
            runOnUiThread(()-> {
              rotateFirstMark(false);
              imgFirstMark.setImageResource(R.drawable.pin_clear);
              labelFirstMessage.setText((String) data);
              labelFirstMessage.setTextColor(getColor(R.color.debit_red));
              btnPopup.setVisibility(View.VISIBLE);
              btnPopup.setText(R.string.back);
            });
          }
        });
      }
    }
    else if(v.getId() == R.id.step8_toggle_show_password) {
        // Flips the state first so the icon and input type below both follow the new value.
        showPassword = !showPassword;
        togglePassword.setImageDrawable(showPassword ? getResources().getDrawable(R.drawable.eye, null) : getResources().getDrawable(R.drawable.eye_off, null));
        txtStep8Password.setInputType(showPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Resets the typeface, because the password input type variation changes it, and keeps the
        // field's font the same in both modes.
        txtStep8Password.setTypeface(Typeface.SANS_SERIF);
        // Keeps the cursor at the end after the input type changes.
        txtStep8Password.setSelection(txtStep8Password.getText().length());
    }
    else if(v.getId() == R.id.btn_step8_back){
        onBackPressed();
    }
    else if(v.getId() == R.id.step8_popup_button) {
      // Reached with the done label only on full success. Failure paths relabel the button to
      // back.
      if(btnPopup.getText().toString().equalsIgnoreCase(getString(R.string.done_label))){
        // Clears the shared model and the "OpenAccount" preferences file, then returns RESULT_OK
        // to the caller.
        OpenAccountModel.getModel().clearModel();
        SharedPreferences openAccount = getSharedPreferences("OpenAccount", MODE_PRIVATE);
        openAccount.edit().clear().apply();
        setResult(RESULT_OK, new Intent());
        dialog.dismiss();
        finish();
      }
      else{
        // Restores the dialog to its initial look, including the done label, so a later submission
        // starts from a clean state.
        dialog.dismiss();
        imgFirstMark.setImageResource(R.drawable.ic_sogo_logo);
        imgSecondMark.setImageResource(R.drawable.ic_sogo_logo);
        labelFirstMessage.setText(R.string.step8_submit_application);
        labelFirstMessage.setTextColor(Color.BLACK);
        labelSecondMessage.setText(R.string.upload_files_message);
        labelSecondMessage.setTextColor(Color.BLACK);
        btnPopup.setText(R.string.done_label);
        secondRow.setVisibility(View.INVISIBLE);
        popup_footer.setVisibility(View.INVISIBLE);
        btnPopup.setVisibility(View.INVISIBLE);
        popupSubmitPage.setVisibility(View.GONE);
      }

    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  /**
   * Each call queues one extra 360° turn from the current angle, and its end action calls this
   * again, giving a continuous spin (0→360→720…). Passing false cancels the spin, and a cancelled
   * animation does not run its end action, so the loop stops.
   */
  private void rotateFirstMark(boolean rotate) {
    if(rotate) {
      float deg = imgFirstMark.getRotation() + 360F;
      imgFirstMark.animate().rotation(deg).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(() -> rotateFirstMark(true));
    }
    else{
      imgFirstMark.animate().cancel();
      imgFirstMark.setRotation(0);
    }
  }

  /**
   * Works the same way as rotateFirstMark, for the second mark.
   */
  private void rotateSecondMark(boolean rotate) {
    if(rotate) {
      float deg = imgSecondMark.getRotation() + 360F;
      imgSecondMark.animate().rotation(deg).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(() -> rotateSecondMark(true));
    } else {
      imgSecondMark.animate().cancel();
      imgSecondMark.setRotation(0);
    }
  }

  /**
   * Recomputes both alerts on every edit to any watched field, whichever field changed, then
   * updates the button.
   */
  private class textListener implements TextWatcher {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // empty method
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // empty method
    }

    @Override public void afterTextChanged(Editable s) {
      // Exact string comparison, so two empty fields count as matching.
      labelStep8EmailAlert.setVisibility(txtStep8Email.getText().toString().equals(txtStep8ConfirmEmail.getText().toString()) ? View.GONE: View.VISIBLE);
      // Length is not trimmed here, unlike the focus and finish checks.
      labelStep8PinAlert.setVisibility(txtStep8Pin.getText().length() < 4 ? View.VISIBLE : View.GONE);
      activateButton();
    }
  }

  /**
   * Assembles the agreement HTML from model flags. The option flag adds two links and the margin
   * flag adds two. IRA type checks "Traditional" first, then "Roth", and any other type uses the
   * rollover label.
   */
  private void loadAgreements(){
    String option = OpenAccountModel.getModel().isOption()? "<li><a href=\"https://content.broker.example/PDF/en-us/broker_opt_agreement.pdf\">" + getString(R.string.option_agreement) + " </a></li>":"";
    String characteristics_risk = OpenAccountModel.getModel().isOption()? "<li><a href=\"https://content.broker.example/pdf/optriskstoc.pdf\">" +  getString(R.string.standardized_option) + " </a></li>" : "";
    String margin = OpenAccountModel.getModel().isMargin()? "<li><a href=\"https://content.broker.example/PDF/en-us/broker_margin_account_agreement.pdf\">" + getString(R.string.customer_margin) + "</a></li>" : "";
    String marginDisclosure = OpenAccountModel.getModel().isMargin()? "<li><a href=\"https://content.broker.example/pdf/broker_margin_dis_doc.pdf\">" + getString(R.string.margin_disclosure) + "</a></li>" : "";
    String ira = "", w8_w9 = String.format(Locale.US, "<a href=\"%s\" download>", w8idURL);
    // Domestic accounts get the W-9 label and others get the W-8 label. Both use the w8idURL link
    // with a download attribute.
    String W9_W8 = String.format(Locale.US,"%s%s</a>", w8_w9, OpenAccountModel.getModel().isDomestic() ? getString(R.string.form_w9) : getString(R.string.form_w8));
    if(OpenAccountModel.getModel().isIRA()) {
      if(OpenAccountModel.getModel().IRAType().contains("Traditional")) {
        ira = "<li><a href=\"https://content.broker.example/PDF/en-us/TraditionalIRA_RolloverIRA.pdf\">" + getString(R.string.traditional_IRA) + "</a></li>";
      }
      else if(OpenAccountModel.getModel().IRAType().contains("Roth"))
      {
        ira = "<li><a href=\"https://content.broker.example/PDF/en-us/ROTHIRA.pdf\">" + getString(R.string.roth_IRA) + "</a></li>";
      }
      else{
        ira = "<li><a href=\"https://content.broker.example/PDF/en-us/TraditionalIRA_RolloverIRA.pdf\">" + getString(R.string.rollover_IRA) + "</a></li>";
      }
    }
    String agreements = "<p>" + getString(R.string.step8_agreement_content_1) + "</p>" +
        "<li><a href=\"https://content.broker.example/pdf/new/en/BrokerClientAgreement.pdf\">" + getString(R.string.customer_agreement) + "</a></li>" +
        "<li><a href=\"https://content.broker.example/PDF/en-us/broker_customer_agreement.pdf\">" + getString(R.string.apex_customer_agreement) + "</a></li>" +
        "<li><a href=\"https://content.broker.example/PDF/en-us/Broker_ESIGNConsent.pdf\">" + getString(R.string.e_sign_agreement) + "</a></li>" + option + margin + ira +
        "<p>" + getString(R.string.step8_agreement_content_2) + "</p>" +
        "<ul>" +
          "<li>" + getString(R.string.step8_agreement_content_3) + "</li>" +
          "<li>" + getString(R.string.step8_agreement_content_4) +
          "</li><ol>" +
            "<li><a href=\"https://content.broker.example/pdf/new/en/Business_Continuity_Plan_Statement.pdf\">" + getString(R.string.buesiness_plan_statement) + "</a></li>"+
            characteristics_risk +
            "<li><a href=\"https://content.broker.example/PDF/en-us/broker_day_trading_risk_dis_sta.pdf\">"+ getString(R.string.day_trading_disclosure) +"</a></li>" +
            marginDisclosure +
            "<li><a href=\"https://content.broker.example/pdf/new/en/PinkSheetOverCounterRisk.pdf\">" + getString(R.string.pink_sheet) + "</a></li>" +
            "<li><a href=\"https://content.broker.example/pdf/en-US/broker_ExtHrs_RiskDisclosure.pdf\">" + getString(R.string.extended_hour) + "</a></li>" +
            "<li><a href=\"https://content.broker.example/pdf/new/en/Broker_Privacy_Policy.pdf\">" + getString(R.string.privacy_policy) + "</a></li>" +
            "<li><a href=\"https://content.broker.example/PDF/en-us/broker_terms_of_use.pdf\">" + getString(R.string.website_terms) + "</a></li>" +
          "</ol>" +
        "<li>" + getString(R.string.step8_agreement_content_5) + "</li>" +
        "<li>" + getString(R.string.step8_agreement_content_6) + " " + W9_W8 + " " + getString(R.string.step8_agreement_content_7) + " </li>" +
        "<li>" + getString(R.string.step8_agreement_content_8) + "</li>" +
        "</ul>";
    // The null base URL means relative links have no base.
    webView.loadDataWithBaseURL(null, agreements, "text/html", "utf-8", null);
  }

  /**
   * Posts the whole model data as JSON to the ft=2 endpoint, without a w8id, so it can read one
   * back.
   */
  public class getW8Ben extends AsyncTask<Void,Void,Void> {

    @Override protected Void doInBackground(Void... voids) {
      String url = String.format(Locale.ENGLISH, "%sAPPAccountSetup/mAPI.aspx?ft=2",  OpenAccountModel.getModel().getOpenAccountURL());
      OkHttpClient client = MyHttpClient.myClient();
      String postData = new Gson().toJson(OpenAccountModel.getModel().getData());
      // the payload holds personal account data, so only its size is logged
      Log.d("Open Account PostData", "length " + postData.length());
      RequestBody body = RequestBody.create(MediaType.parse("text"), postData);
      // The body's media type comes from MediaType.parse("text"), and an explicit Content-Type
      // header is also added.
      Request request = new Request.Builder().addHeader("Content-Type", "application/files").url(url).post(body).build();
      Call call = client.newCall(request);
      try {
        Response response = call.execute();
        Log.d("Response code", String.valueOf(response.code()));
        Log.d("Response message", response.message());
        if(response.body() != null)
        {
          // Throws if the body is not JSON or lacks "code". Any exception is caught below, leaving
          // w8id empty.
          JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response.body()).string());
          String code = jsonObject.getString("code");
          // The status is compared as a string inside the JSON, separately from the HTTP response
          // code.
          if(code.equalsIgnoreCase("200"))
          {
            w8id = jsonObject.getString("w8id");
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Runs on the UI thread, so the WebView is loaded only after the URL has its w8id appended.
     */
    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      w8idURL += w8id;
      loadAgreements();
    }

  }

}
