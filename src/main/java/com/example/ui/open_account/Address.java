/*
 * Collects the mailing-address step of the account-opening flow, loading any cached address into
 * the fields and enabling the next button only once the required fields are filled. The domestic
 * flag in OpenAccountModel decides the layout: domestic applicants pick a state from a spinner and
 * cannot change the country, while others type a free-text state and may change the country. Each
 * watched field change reruns activateButton, which sets the next button's colour and
 * clickability. On next, the values are validated, stored under "address" in the model, and Step3
 * is started.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.ParentViewTouchListener;
import com.example.util.SystemInfo;
import com.example.util.show;
import com.example.util.textViewSpinner;

import java.util.Hashtable;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class Address extends OpenAccountActivity {

    private Button btn_next;
    private EditText txtAddress1, txtAddress2, txtCity, txtState, txtZip;
    private textViewSpinner txtUSStates, txtCountry;

    /**
     * Resolved once in onCreate and reused by activateButton as the disabled and ready text
     * colours of the next button.
     */
    private int grayColor, yellowColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemInfo.setOrientation(this);
        setContentView(R.layout.activity_address);
        RelativeLayout parentView = findViewById(R.id.address_parent_view);
        ScrollView scrollView = findViewById(R.id.address_scrollview);

        grayColor = getResources().getColor(R.color.bpDarkWhite, null);
        yellowColor = getResources().getColor(R.color.theme_accent, null);

        txtAddress1 = findViewById(R.id.txt_address_line1);
        txtAddress2 = findViewById(R.id.txt_address_line2);
        txtCity = findViewById(R.id.txt_address_city);
        txtState = findViewById(R.id.txt_address_state);
        txtUSStates = findViewById(R.id.txt_address_us_states);
        txtZip = findViewById(R.id.txt_address_zip);
        txtCountry = findViewById(R.id.txt_address_country);

        btn_next = findViewById(R.id.btn_address_next);
        Button btn_back = findViewById(R.id.btn_address_back);

        // txtAddress2 is left out because it is optional; txtState is watched even though
        // activateButton ignores it, so editing it only rechecks the other fields.
        addListeners(new EditText[]{txtAddress1, txtCity, txtState, txtZip});
        txtCountry.addTextChangedListener(new TextViewListener());
        txtUSStates.addTextChangedListener(new TextViewListener());
        txtUSStates.setCustomTitle(getString(R.string.permament_address_state));

        // The model holds a short country code, which is shown here as a full name and converted
        // back to a short code on next.
        txtCountry.setText(
                OpenAccountModel.getModel().getCountryNameFromShortName(
                        OpenAccountModel.getModel().getCountry(),
                        this));

        // Domestic applicants can only pick from the US state list and cannot change the country;
        // others get the free-text state field instead.
        if (OpenAccountModel.getModel().isDomestic()) {
            txtCountry.setEnabled(false);
            txtState.setVisibility(View.GONE);
        } else {
            txtUSStates.setVisibility(View.GONE);
        }

        btn_back.setOnClickListener(v -> {
            onBackPressed();
        });

        btn_next.setOnClickListener(v -> {
            String address1 = txtAddress1.getText().toString();
            String address2 = txtAddress2.getText().toString().trim();
            String city = txtCity.getText().toString();
            String zip = txtZip.getText().toString();
            String country = txtCountry.getText().toString();
            // The ZIP is checked only for domestic addresses with a non-empty value. When checkZip
            // returns true, the alert is shown and nothing is saved or opened. Unlike the focus
            // check, the length test here uses the untrimmed value.
            if ((zip.length() > 0 && OpenAccountModel.getModel().isDomestic()) && new show().checkZip(txtZip.getText().toString())) {
                new show().showAlert(getString(R.string.zip_code_alert), this);
            } else {
                // Hashtable rejects null values, so each value put here must be non-null; the
                // getText().toString() values always are.
                Map<String, Object> address = new Hashtable<>();
                // The state comes from the spinner for domestic addresses and from the trimmed
                // free-text field otherwise. It is stored under "state" or "stateProvince", the
                // same keys loadCache reads back.
                String state = OpenAccountModel.getModel().isDomestic() ? txtUSStates.getText().toString() : txtState.getText().toString().trim();
                address.put(OpenAccountModel.getModel().isDomestic() ? "state" : "stateProvince", state);
                address.remove(OpenAccountModel.getModel().isDomestic() ? "stateProvince" : "state");
                // Street, city and ZIP are stored untrimmed, while address2 and the foreign state
                // are trimmed.
                address.put("streetAddress", address1);
                address.put("address2", address2);
                address.put("city", city);
                address.put("ZIP", zip);

                address.put("country", OpenAccountModel.getModel().convertCountryNameToShort(country, this));
                OpenAccountModel.getModel().addData("address", address);
                Intent intent = new Intent(this, Step3.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Set touch listener for the parent view
        parentView.setOnTouchListener(new ParentViewTouchListener(this));
        scrollView.setOnTouchListener(new ParentViewTouchListener(this));

        // Repeats the ZIP check when the field loses focus, so a domestic user sees the alert
        // before pressing next.
        txtZip.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && txtZip.getText().toString().trim().length() > 0 && OpenAccountModel.getModel().isDomestic()) {
                if (new show().checkZip(txtZip.getText().toString())) {
                    new show().showAlert(getString(R.string.zip_code_alert), this);
                }
            }
        });


        // The cache is loaded before activateButton runs, so the button reflects the restored
        // values; the setText calls in loadCache also fire the watchers added above.
        loadCache();
        activateButton();
    }

    /**
     * Restores the fields from the cached "address" map and does nothing when no cache exists.
     */
    private void loadCache() {
        Map<String, Object> address_cache = OpenAccountModel.getModel().getCache("address");
        if (address_cache != null) {
            txtAddress1.setText((String) address_cache.get("streetAddress"));
            txtAddress2.setText((String) address_cache.get("address2"));
            txtCity.setText((String) address_cache.get("city"));
            // Example: a domestic cache holding "state" = "texas" is restored only if an entry in
            // R.array.states equals it ignoring case. A foreign cache whose stateProvince matches
            // a US state name is not written into txtState.
            String state = (String) address_cache.get(OpenAccountModel.getModel().isDomestic() ? "state" : "stateProvince");
            if (OpenAccountModel.getModel().isDomestic()) {
                if (is_US_States(state)) {
                    txtUSStates.setText(state);
                }
            }
            if (!OpenAccountModel.getModel().isDomestic()) {
                if (!is_US_States(state)) {
                    txtState.setText((String) address_cache.get("stateProvince"));
                }
            }
            txtZip.setText((String) address_cache.get("ZIP"));
            // For domestic addresses the country keeps the value set in onCreate from the model.
            if (!OpenAccountModel.getModel().isDomestic()) {
                txtCountry.setText(
                        OpenAccountModel.getModel().getCountryNameFromShortName(
                                (String) address_cache.get("country"),
                                this));
            }

        }
    }


    /**
     * Case-insensitive membership test against the R.array.states resource; a null argument never
     * matches, because equalsIgnoreCase returns false for null.
     */
    private boolean is_US_States(String cache_state) {
        String states[] = getResources().getStringArray(R.array.states);
        for (String state : states) {
            if (state.equalsIgnoreCase(cache_state))
                return true;
        }
        return false;
    }


    private void addListeners(EditText[] access) {
        for (EditText editText : access) {
            editText.addTextChangedListener(new TextViewListener());
            editText.setOnKeyListener(new EditTextKeyListener(this));

        }
    }

    /**
     * Only afterTextChanged acts, so the button state is recomputed after each edit has been
     * applied.
     */
    private class TextViewListener implements TextWatcher {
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


    private void activateButton() {
        boolean isReady;
        String address1 = txtAddress1.getText().toString().trim();
        String city = txtCity.getText().toString().trim();
        String zip = txtZip.getText().toString().trim();
        String country = txtCountry.getText().toString();

        if (OpenAccountModel.getModel().isDomestic()) {
            String state = txtUSStates.getText().toString();
            isReady = !address1.isEmpty() && !city.isEmpty() && !state.isEmpty() && !zip.isEmpty() && !country.isEmpty();
        } else {
            isReady = !address1.isEmpty() && !city.isEmpty() &&  !zip.isEmpty() && !country.isEmpty();
        }
        btn_next.setTextColor(isReady ? yellowColor : grayColor);
        btn_next.setClickable(isReady);
    }

}
