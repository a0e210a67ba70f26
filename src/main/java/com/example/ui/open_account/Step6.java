/*
 * Runs one step of the account-opening form, which asks three yes/no questions; a "yes" reveals
 * either a text field or a group of fields. The answers are saved to the shared OpenAccountModel
 * under the key "step6" and read back from there when the screen is rebuilt, and then the Step7
 * screen starts. Clicks on radio buttons, changes to the text and every restore call
 * activateButton. That method enables the next button only when each question answered "yes" has
 * its fields filled.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.ParentViewTouchListener;
import com.example.util.SystemInfo;
import com.example.util.textViewSpinner;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

@SuppressLint("ClickableViewAccessibility")
public class Step6 extends OpenAccountActivity implements View.OnClickListener {

    private EditText txtSymbol;
    private EditText txtFirmName;
    private EditText txtName;
    private EditText txtPoliticalTitle;
    private EditText txtOrganization;
    private textViewSpinner spinnerRelation;
    private Button btn_next;
    private LinearLayout thirdView;
    /**
     * Each question has its own yes and no button; onClick unchecks the other button of the pair,
     * so the pair acts as one choice.
     */
    private RadioButton radioYes1, radioYes2, radioYes3, radioNo1, radioNo2, radioNo3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemInfo.setOrientation(this);
        setContentView(R.layout.activity_step6);

        radioNo1 = findViewById(R.id.radio_step6_first_no);
        radioNo2 = findViewById(R.id.radio_step6_second_no);
        radioNo3 = findViewById(R.id.radio_step6_third_no);
        radioYes1 = findViewById(R.id.radio_step6_first_yes);
        radioYes2 = findViewById(R.id.radio_step6_second_yes);
        radioYes3 = findViewById(R.id.radio_step6_third_yes);
        txtSymbol = findViewById(R.id.txt_step6_symbol);
        txtFirmName = findViewById(R.id.txt_step6_firm_name);
        txtName = findViewById(R.id.txt_step6_name);
        txtPoliticalTitle = findViewById(R.id.txt_step6_political_title);
        txtOrganization = findViewById(R.id.txt_step6_organization_name);
        spinnerRelation = findViewById(R.id.spinner_step6_relationship);
        btn_next = findViewById(R.id.step6_next_button);
        thirdView = findViewById(R.id.step6_third_view);
        ScrollView scrollView = findViewById(R.id.step6_scrollview);

        // All three answer areas start hidden; loadCache or a "yes" click shows them again.
        txtSymbol.setVisibility(View.GONE);
        txtFirmName.setVisibility(View.GONE);
        thirdView.setVisibility(View.GONE);

        // Listeners are attached before loadCache, so setText calls made during the restore
        // already start the watcher.
        addListeners(new RadioButton[] { radioNo1, radioNo2, radioNo3, radioYes1, radioYes2, radioYes3 },
                new EditText[] { txtSymbol, txtFirmName, txtName, txtPoliticalTitle, txtOrganization });

        EditTextKeyListener keyListener = new EditTextKeyListener(this);
        keyListener.setupKeyboard(new EditText[] { txtSymbol, txtFirmName, txtName, txtPoliticalTitle, txtOrganization });

        scrollView.setOnTouchListener(new ParentViewTouchListener(this));

        Button btn_back = findViewById(R.id.btn_step6_back);
        btn_back.setOnClickListener(this);
        loadCache();
        // activateButton must run after addListeners, because setOnClickListener on the next
        // button makes it clickable again; this final call sets the real enabled state for the
        // restored answers.
        activateButton();
    }

    @SuppressWarnings("unchecked")
    private void loadCache() {
        // Only the keys for questions answered "yes" are written when the step is saved, so the
        // presence of a key is taken here to mean "yes". For example, a map that holds only
        // "firmName" restores question two as "yes" with its text and leaves questions one and
        // three unanswered.
        Map<String, Object> userData = OpenAccountModel.getModel().getCache("step6");
        if (userData != null) {
            String symbol = (String) userData.get("symbol");
            if (symbol != null) {
                radioYes1.setChecked(true);
                radioNo1.setChecked(false);
                txtSymbol.setVisibility(View.VISIBLE);
                txtSymbol.setText(symbol);
            }
            String firmName = (String) userData.get("firmName");
            if (firmName != null) {
                radioYes2.setChecked(true);
                radioNo2.setChecked(false);
                txtFirmName.setVisibility(View.VISIBLE);
                txtFirmName.setText(firmName);
            }
            Map<String, String> Q3 = (Map<String, String>) userData.get("Q3");
            if (Q3 != null) {
                radioYes3.setChecked(true);
                radioNo3.setChecked(false);
                thirdView.setVisibility(View.VISIBLE);
                txtName.setText(Q3.get("name"));
                txtPoliticalTitle.setText(Q3.get("politicalTitle"));
                txtOrganization.setText(Q3.get("organizationName"));
                // The relationship is stored in English and is shown translated through the
                // relationship_array resource; requireNonNull throws if a saved "Q3" map has no
                // "relationship" entry.
                spinnerRelation
                        .setText(OpenAccountModel
                                .getModel().translateToChinese(
                                        Objects.requireNonNull(Q3.get("relationship")), this,
                                        R.array.relationship_array));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_step6_back) {
            onBackPressed();
        } else if (v.getId() == R.id.step6_next_button) {
            // The map is built fresh on each click, so answers changed to "no" since the last save
            // are left out, and loadCache will then show them as unanswered.
            Map<String, Object> step6Data = new HashMap<>();
            if (radioYes1.isChecked()) {
                step6Data.put("symbol", txtSymbol.getText().toString());
            }
            if (radioYes2.isChecked()) {
                step6Data.put("firmName", txtFirmName.getText().toString());
            }
            if (radioYes3.isChecked()) {
                Map<String, String> Q3 = new Hashtable<>();
                Q3.put("name", txtName.getText().toString());
                Q3.put("politicalTitle", txtPoliticalTitle.getText().toString());
                Q3.put("organizationName", txtOrganization.getText().toString());
                // The spinner shows translated text, which is turned back into English before it
                // is stored, matching the translation that loadCache applies in the other
                // direction.
                Q3.put("relationship",
                        OpenAccountModel.getModel().translateToEnglish(spinnerRelation.getText().toString(),
                                this,
                                R.array.relationship_array));
                step6Data.put("Q3", Q3);
            }
            // The data is saved before the next screen starts, so going back to this step reloads
            // what was just entered.
            OpenAccountModel.getModel().addData("step6", step6Data);
            Intent intent = new Intent(this, Step7.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.radio_step6_first_no) {
            // Choosing "no" hides the field but keeps its text; the text is not saved, because
            // onClick writes only the questions whose "yes" button is checked.
            radioYes1.setChecked(false);
            txtSymbol.setVisibility(View.GONE);
            activateButton();
        } else if (v.getId() == R.id.radio_step6_first_yes) {
            radioNo1.setChecked(false);
            txtSymbol.setVisibility(View.VISIBLE);
            activateButton();
        } else if (v.getId() == R.id.radio_step6_second_no) {
            txtFirmName.setVisibility(View.GONE);
            radioYes2.setChecked(false);
            activateButton();
        } else if (v.getId() == R.id.radio_step6_second_yes) {
            txtFirmName.setVisibility(View.VISIBLE);
            radioNo2.setChecked(false);
            activateButton();
        } else if (v.getId() == R.id.radio_step6_third_no) {
            thirdView.setVisibility(View.GONE);
            radioYes3.setChecked(false);
            activateButton();
        } else if (v.getId() == R.id.radio_step6_third_yes) {
            thirdView.setVisibility(View.VISIBLE);
            radioNo3.setChecked(false);
            activateButton();
        }
    }

    /**
     * The next button and all six radio buttons send their clicks to onClick. Each text field, and
     * the relationship spinner, gets a watcher that re-checks the button state after every edit.
     */
    private void addListeners(RadioButton[] radioButtons, EditText[] editTexts) {
        btn_next.setOnClickListener(this);
        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnClickListener(this);
        }
        for (EditText editText : editTexts) {
            editText.setOnKeyListener(new EditTextKeyListener(this));
            editText.addTextChangedListener(new watcher());
        }
        spinnerRelation.addTextChangedListener(new watcher());
    }

    private void activateButton() {
        // A question counts as passed when it is not answered "yes", or when Step5.AllFilled
        // accepts its fields. For example, question one answered "yes" with the symbol field left
        // empty fails, so the button turns gray and does not respond; with all three questions
        // answered "no", every check passes.
        boolean thirdQuestionPasses = (!radioYes3.isChecked())
                || (Step5.AllFilled(new EditText[] { txtName, txtOrganization, txtPoliticalTitle },
                        new textViewSpinner[] { spinnerRelation }));
        boolean secondQuestionPasses = !radioYes2.isChecked()
                || (Step5.AllFilled(new EditText[] { txtFirmName }, new textViewSpinner[] {}));
        boolean firstQuestionPasses = !radioYes1.isChecked()
                || (Step5.AllFilled(new EditText[] { txtSymbol }, new textViewSpinner[] {}));
        // Clickability and text color change together, so the gray color is the only visible sign
        // that the button is disabled.
        if (firstQuestionPasses && secondQuestionPasses && thirdQuestionPasses) {
            btn_next.setClickable(true);
            btn_next.setTextColor(getColor(R.color.theme_accent));
        } else {
            btn_next.setClickable(false);
            btn_next.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * The watcher uses only afterTextChanged, so the button state is checked again once each edit
     * is finished.
     */
    private class watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activateButton();
        }

    }
}
