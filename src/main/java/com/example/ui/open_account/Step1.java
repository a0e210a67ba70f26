/*
 * First step of the account-opening flow: the user chooses whether the account is domestic, sees
 * the matching HTML text and moves on. It saves the apply URL from the launching intent into the
 * shared OpenAccountModel and preselects a radio from the model's "isDomestic" data. A click on
 * either radio wipes the model and the "OpenAccount" preferences, then restores the URL. Next
 * records the choice in the model and opens Country for foreign accounts, or Step2 with the
 * country set to "US" for domestic ones.
 */
package com.example.ui.open_account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.SystemInfo;

import java.util.Objects;

public class Step1 extends OpenAccountActivity implements View.OnClickListener {

    private RadioButton radioYes, radioNo;
    private WebView txtUSList1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1);

        txtUSList1 = findViewById(R.id.new_account_web_view);
        radioYes = findViewById(R.id.new_account1_radio_btn_yes);
        radioNo = findViewById(R.id.new_account1_radio_btn_no);

        Button btn_next = findViewById(R.id.new_account1_next_button);
        Button btn_back = findViewById(R.id.btn_new_account_back);

        Intent intent = getIntent();

        OpenAccountModel.getModel().setOpenAccountURL(intent.getStringExtra("apply_URL"));

        SystemInfo.setOrientation( this );

        radioYes.setOnClickListener(this);
        radioNo.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        btn_back.setOnClickListener(v -> onBackPressed());

        // Only a stored "DOMESTIC" value selects yes; a missing value or any other value defaults
        // to no.
        if (OpenAccountModel.getModel().getData().get("isDomestic") != null && Objects.equals(OpenAccountModel.getModel().getData().get("isDomestic"), "DOMESTIC")) {
            radioYes.setChecked(true);
        } else {
            radioNo.setChecked(true);
        }

        // Must come after the radio is selected, because the web view text depends on which radio
        // is checked.
        createWebView();
    }


    /**
     * Loads a string resource as HTML with no base URL: the domestic label when yes is checked,
     * otherwise the foreign one.
     */
    private void createWebView() {
        String accountOpening = radioYes.isChecked() ? getResources().getString(R.string.label_domestic_account) : getResources().getString(R.string.label_foreign_account);
        txtUSList1.loadDataWithBaseURL(null, accountOpening, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent to the launching activity before closing.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_account1_radio_btn_yes) {
            radioYes.setChecked(true);
            radioNo.setChecked(false);
            // Changing the choice discards all collected data, including the preferences cache, so
            // the apply URL is put back right after clearing. This also happens when the
            // already-checked radio is clicked again.
            OpenAccountModel.getModel().clearModel();
            OpenAccountModel.getModel().setOpenAccountURL(getIntent().getStringExtra("apply_URL"));
            SharedPreferences accountDetails = getSharedPreferences("OpenAccount", Context.MODE_PRIVATE);
            accountDetails.edit().clear().apply();
            createWebView();
        } else if (v.getId() == R.id.new_account1_radio_btn_no) {
            radioNo.setChecked(true);
            radioYes.setChecked(false);
            OpenAccountModel.getModel().clearModel();
            OpenAccountModel.getModel().setOpenAccountURL(getIntent().getStringExtra("apply_URL"));
            SharedPreferences accountDetails = getSharedPreferences("OpenAccount", Context.MODE_PRIVATE);
            accountDetails.edit().clear().apply();
            createWebView();
        } else if (v.getId() == R.id.new_account1_next_button) {
            // Foreign accounts go to country selection first; domestic ones skip it, with the
            // country fixed to the short code "US".
            if (radioNo.isChecked()) {
                Intent intent = new Intent(this, Country.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                OpenAccountModel.getModel().addData("isDomestic", "FOREIGN");
                OpenAccountModel.getModel().setDomestic(false);

                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Step2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                OpenAccountModel.getModel().setDomestic(true);
                OpenAccountModel.getModel().addData("isDomestic", "DOMESTIC");
                OpenAccountModel.getModel().setCountry("US");
                OpenAccountModel.getModel().addData("country", "US");

                startActivity(intent);
            }
        }
    }
}
