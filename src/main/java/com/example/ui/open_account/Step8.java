/*
 * Runs the beneficiary step of the account-opening flow. It shows a list of primary and alternate
 * beneficiaries, an add/edit form inside a Dialog, and a Next action that saves the entries to the
 * shared OpenAccountModel under "step8" and then opens Step10. Every row lives in dataSource,
 * which starts as title, add-button, title, add-button. Person rows go before the first button
 * (primaries) or before the last row (alternates). The adapter draws rows by type and wires each
 * add button and person row to open the form, while onClick validates the form and saves it as a
 * map whose "type" is the form's title text. checkMax and NoPrimary scan dataSource to enforce the
 * per-group limits and ordering rules, and loadCache restores earlier entries when the screen is
 * created.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.R;
import com.example.ui.open_account.models.BeneficiaryListModel;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.GetSpinnerDatePicker;
import com.example.util.SSNFieldTextWatcher;
import com.example.util.SystemInfo;
import com.example.util.show;
import com.example.util.textViewSpinner;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
public class Step8 extends OpenAccountActivity implements View.OnClickListener {

    // The views below are bound by ButterKnife.bind in onCreate and are null until that call, so
    // nothing may touch them earlier.
    @BindView(R.id.beneficiary_list)
    ListView beneficiaryList;

    // The add/edit form. Before it is set as a Dialog's content, it is taken out of whatever
    // parent it has, because a view can have only one parent.
    @BindView(R.id.beneficiary_add_view)
    ScrollView addBeneficiaryView;

    @BindView(R.id.beneficiary_add_view_content)
    LinearLayout addBeneficiaryViewContent;

    // Title of the open form. Its text is stored as the saved map's "type", and that text is what
    // later decides primary versus alternate.
    @BindView(R.id.txt_add_view_title)
    TextView txtAddViewTitle;

    @BindView(R.id.txt_beneficiary_first_name)
    EditText txtBeneficiaryFirstName;

    @BindView(R.id.txt_beneficiary_last_name)
    EditText txtBeneficiaryLastName;

    @BindView(R.id.txt_beneficiary_relationship)
    EditText txtBeneficiaryRelationship;

    @BindView(R.id.txt_beneficiary_dob)
    EditText txtBeneficiaryDob;

    @BindView(R.id.txt_beneficiary_share_percentage)
    EditText txtBeneficiarySharePercentage;

    @BindView(R.id.txt_beneficiary_ssn)
    EditText txtBeneficiarySsn;

    @BindView(R.id.txt_beneficiary_address_1)
    EditText txtBeneficiaryAddress1;

    @BindView(R.id.txt_beneficiary_address_2)
    EditText txtBeneficiaryAddress2;

    @BindView(R.id.txt_beneficiary_city)
    EditText txtBeneficiaryCity;

    @BindView(R.id.txt_beneficiary_state_province)
    EditText txtBeneficiaryStateProvince;

    @BindView(R.id.txt_beneficiary_zip)
    EditText txtBeneficiaryZip;

    // The state spinner is shown when the country is the USA. The free-text province field below
    // is shown for other countries.
    @BindView(R.id.spinner_beneficiary_state)
    textViewSpinner spinnerBeneficiaryState;

    @BindView(R.id.spinner_beneficiary_country)
    textViewSpinner spinnerBeneficiaryCountry;

    @BindView(R.id.btn_beneficiary_cancel)
    Button btnBeneficiaryCancel;

    @BindView(R.id.btn_beneficiary_save)
    Button btnBeneficiarySave;

    @BindView(R.id.btn_beneficiary_next)
    Button btnNext;

    @BindView(R.id.btn_beneficiary_back)
    Button btnBack;

    // Holds every list row in display order: title and button rows carry no info map, and person
    // rows carry the beneficiary map.
    private ArrayList<BeneficiaryListModel> dataSource = new ArrayList<>();
    private adapter adapter;
    // Created when an add button is pressed, or when a person row is clicked while no dialog
    // exists yet. Cancel and save dismiss it, so they assume the form was opened first.
    private Dialog dialog;
    // Set by checkMax: true when exactly three primary rows exist. The add-button listener reads
    // it to refuse more primaries.
    private boolean primaryMax = false;
    // Set by checkMax: true when exactly two alternate rows exist.
    private boolean alternateMax = false;
    // Holds -1 while a new beneficiary is being added, or the dataSource index of the row being
    // edited. Save either inserts a row or replaces this one.
    private int editPosition = -1;
    // Filled from the rows when Next passes its checks, or taken from the cache in loadCache. It
    // is the list stored under "primaryArr".
    private ArrayList<Map<String, String>> primaryArr = new ArrayList<>();
    private ArrayList<Map<String, String>> alternateArr = new ArrayList<>();

    // The order matters here: views are bound first, and the default rows must exist before
    // loadCache, which searches dataSource for a button row to insert before.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary);
        ButterKnife.bind(this);

        generateDefaultPage();

        SystemInfo.setOrientation(this);

        adapter = new adapter(this);
        beneficiaryList.setAdapter(adapter);
        btnBeneficiaryCancel.setOnClickListener(this);
        btnBeneficiarySave.setOnClickListener(this);
        txtBeneficiaryDob.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Formats the SSN field as it is typed. Save then requires the field to hold exactly 11
        // characters.
        txtBeneficiarySsn.addTextChangedListener(new SSNFieldTextWatcher(txtBeneficiarySsn));

        new EditTextKeyListener(this).setupKeyboard(new EditText[]{
                txtBeneficiaryFirstName,
                txtBeneficiaryLastName,
                txtBeneficiaryRelationship
        });

        // Of these fields, only SSN gets a Done key; the others move focus onward with Next.
        setJumpToNext(new EditText[]{
                txtBeneficiarySharePercentage,
                txtBeneficiaryAddress1,
                txtBeneficiaryAddress2,
                txtBeneficiaryCity,
                txtBeneficiaryStateProvince,
                txtBeneficiaryZip,
                txtBeneficiarySsn
        });

        // Runs last, once the adapter is attached, so the restored rows appear at once after
        // notifyDataSetChanged.
        loadCache();
    }

    // Rebuilds person rows from the map stored under "step8", if there is one. Each restored
    // primary is placed right before the first button, so its order is kept. For example, from
    // [title, button, title, button] the first primary lands at index 1, which pushes the button
    // to index 2, and the second primary then lands at index 2.
    private void loadCache() {
        Map<String, Object> cache = OpenAccountModel.getModel().getCache("step8");
        if (cache != null) {
            // These unchecked casts assume the cached values are lists of string maps, the shape
            // the Next handler saves.
            ArrayList<Map<String, String>> primaries = (ArrayList<Map<String, String>>) cache.get("primaryArr");
            ArrayList<Map<String, String>> alternates = (ArrayList<Map<String, String>>) cache.get("alternateArr");
            if (primaries != null) {
                for (int i = 0; i < primaries.size(); i++) {
                    // Primary beneficiaries go right before the first add button
                    int position = 0;
                    while (!dataSource.get(position).getType().equalsIgnoreCase("button")) {
                        position++;
                    }
                    dataSource.add(position, new BeneficiaryListModel("person", primaries.get(i)));
                }
                // From here on, the field points to the list object that came from the cache.
                primaryArr = primaries;
                adapter.notifyDataSetChanged();
            }

            if (alternates != null) {
                for (int i = 0; i < alternates.size(); i++) {
                    // Each alternate is placed before the last row, the alternate add button, so
                    // the cached order is kept.
                    dataSource.add(dataSource.size() - 1, new BeneficiaryListModel("person", alternates.get(i)));
                }
                alternateArr = alternates;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Title and button rows have null info and are skipped. A row counts as primary when its
    // "type" (the dialog title text) contains the primary_beneficiary title.
    private boolean NoPrimary() {
        boolean noPrimary = true;
        for (BeneficiaryListModel model : dataSource) {
            Map<String, String> info = model.getBeneficiaryInfo();
            // requireNonNull throws a NullPointerException if a person row has no "type" key.
            if (info != null && Objects.requireNonNull(info.get("type")).contains(getString(R.string.primary_beneficiary))) {
                noPrimary = false;
                break;
            }
        }
        return noPrimary;
    }

    // Gives the SSN field the Done action, since it is last in the chain, and every other field
    // the Next action.
    private void setJumpToNext(EditText[] editTexts) {
        for (EditText text : editTexts) {
            text.setImeOptions(text.getId() == R.id.txt_beneficiary_ssn ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        }
    }

    // Builds the skeleton rows: 0 is the primary title, 1 the primary add button, 2 the alternate
    // title and 3 the alternate add button. Person rows are later inserted between these.
    private void generateDefaultPage() {
        dataSource.add(new BeneficiaryListModel("title", null));
        dataSource.add(new BeneficiaryListModel("button", null));
        dataSource.add(new BeneficiaryListModel("title", null));
        dataSource.add(new BeneficiaryListModel("button", null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_beneficiary_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_beneficiary_cancel) {
            // The dialog is dismissed, and the form is hidden and scrolled back to the top, so the
            // next opening starts clean.
            dialog.dismiss();
            addBeneficiaryView.setVisibility(View.GONE);
            addBeneficiaryView.smoothScrollTo(0, 0);
            // Clears every field, so a cancelled edit does not leak into the next add.
            clearAddView(addBeneficiaryViewContent);
        } else if (v.getId() == R.id.btn_beneficiary_save) {
            // The checks run in this order, and the first one that fails shows its alert and stops
            // the save. Nothing is stored until all of them pass.
            if (txtBeneficiarySharePercentage.getText().length() <= 0) {
                new show().showAlert(getString(R.string.empty_share_percentage_alert), this);
            } else if (txtBeneficiarySharePercentage.getText().toString().equals("0")) {
                new show().showAlert(getString(R.string.zero_share_percentage_alert), this);
            } else if (Double.valueOf(txtBeneficiarySharePercentage.getText().toString()) > 100.0) {
                new show().showAlert(getString(R.string.share_percentage_one_hundred_alert), this);
            } else if (txtBeneficiarySsn.getText().length() != 11) {
                new show().showAlert(getString(R.string.ssn_invalid_alert), this);
            } else if (txtBeneficiaryFirstName.getText().length() <= 0 || txtBeneficiaryLastName.getText().length() <= 0) {
                new show().showAlert(getString(R.string.names_empty_alert), this);
            } else if (txtBeneficiaryAddress1.getText().length() <= 0)
                new show().showAlert(getString(R.string.address_empty_alert), this);
            else if (txtBeneficiaryCity.getText().length() <= 0)
                new show().showAlert(getString(R.string.city_empty_alert), this);
            else if (spinnerBeneficiaryState.getText().length() <= 0 && spinnerBeneficiaryCountry.getText().toString().equals(getString(R.string.usa)))
                new show().showAlert(getString(R.string.state_empty_alert), this);
            else if (txtBeneficiaryZip.getText().length() <= 0)
                new show().showAlert(getString(R.string.zip_code_empty_alert), this);
            else if (spinnerBeneficiaryCountry.getText().toString().equals(getString(R.string.usa)) && new show().checkZip(txtBeneficiaryZip.getText().toString()))
                new show().showAlert(getString(R.string.zip_code_alert), this);
            else if (spinnerBeneficiaryCountry.getText().length() <= 0)
                new show().showAlert(getString(R.string.country_empty_alert), this);
            else if (txtBeneficiaryRelationship.getText().length() <= 0)
                new show().showAlert(getString(R.string.relationship_empty_alert), this);
            else if (txtBeneficiaryDob.getText().length() <= 0)
                new show().showAlert(getString(R.string.dob_empty_alert), this);
            else {
                // All checks have passed, so the form's values are turned into a display name, a
                // display address and a stored map.
                dialog.dismiss();
                String fullName = txtBeneficiaryFirstName.getText().toString() + " " + txtBeneficiaryLastName.getText().toString();
                String fullAddress;

                if (spinnerBeneficiaryState.getText().length() > 0) {
                    fullAddress = txtBeneficiaryAddress1.getText().toString() + " " + txtBeneficiaryAddress2.getText().toString() + ", " + txtBeneficiaryCity.getText().toString() + ", " + spinnerBeneficiaryState.getText().toString() + ", " + txtBeneficiaryZip.getText().toString();
                } else {
                    String state = txtBeneficiaryStateProvince.getText().toString();
                    // The province is followed by a separator only when it is present. With no
                    // province the address ends "Town, 10001" and has no empty ", , " piece.
                    if (state.length() > 0)
                        state += ", ";
                    fullAddress = txtBeneficiaryAddress1.getText().toString() + " " + txtBeneficiaryAddress2.getText().toString() + ", " + txtBeneficiaryCity.getText().toString() + ", " + state + txtBeneficiaryZip.getText().toString();
                }

                addBeneficiaryView.setVisibility(View.GONE);
                addBeneficiaryView.smoothScrollTo(0, 0);

                Map<String, String> info = new HashMap<>();
                info.put("txtFirstName", txtBeneficiaryFirstName.getText().toString());
                info.put("txtLastName", txtBeneficiaryLastName.getText().toString());
                info.put("txtRelationship", txtBeneficiaryRelationship.getText().toString());
                info.put("txtDoB", txtBeneficiaryDob.getText().toString());
                info.put("txtSharePercentage", txtBeneficiarySharePercentage.getText().toString());
                info.put("txtAddressLine1", txtBeneficiaryAddress1.getText().toString());
                info.put("txtAddressLine2", txtBeneficiaryAddress2.getText().toString());
                info.put("txtCity", txtBeneficiaryCity.getText().toString());
                info.put("btnState", spinnerBeneficiaryState.getText().toString());
                info.put("txtStateProvince", txtBeneficiaryStateProvince.getText().toString());
                info.put("txtZIP", txtBeneficiaryZip.getText().toString());
                // The country is stored in short form. A row click changes it back with
                // getCountryNameFromShortName before it is shown.
                String country = OpenAccountModel.getModel().convertCountryNameToShort(spinnerBeneficiaryCountry.getText().toString(), this);
                info.put("btnCountry", country);
                info.put("txtSSN", txtBeneficiarySsn.getText().toString());
                info.put("full name", fullName);
                info.put("full address", fullAddress);
                // The group is taken from the dialog title text. NoPrimary, checkMax and the share
                // totals all match on the primary_beneficiary or alternate_beneficiary title.
                info.put("type", txtAddViewTitle.getText().toString());

                // A new entry is inserted by group; an edited entry replaces its row in place,
                // which keeps its position.
                if (editPosition == -1) {
                    if (txtAddViewTitle.getText().toString().contains(getString(R.string.primary_beneficiary))) {
                        int position = 0;
                        // Uses the same search as loadCache to find the first button, the primary
                        // add button, so new primaries go after any existing ones.
                        while (!dataSource.get(position).getType().equals("button")) {
                            position++;
                        }
                        dataSource.add(position, new BeneficiaryListModel("person", info));
                    } else
                        dataSource.add(dataSource.size() - 1, new BeneficiaryListModel("person", info));
                } else
                    dataSource.set(editPosition, new BeneficiaryListModel("person", info));
                // Runs only after the map has been built, because it empties the very fields the
                // map reads.
                clearAddView(addBeneficiaryViewContent);

                // Counts are refreshed before the redraw, so the add buttons' limit checks see the
                // new row.
                checkMax();

                adapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.txt_beneficiary_dob) {
            // The date picker's maximum is the current moment, so a future birth date cannot be
            // picked.
            Calendar cal = Calendar.getInstance();
            Date max = cal.getTime();
            SupportedDatePickerDialog datePickerDialog = new GetSpinnerDatePicker().getDatePicker(this, new dateListener());
            datePickerDialog.getDatePicker().setMaxDate(max.getTime());
            datePickerDialog.show();
        } else if (v.getId() == R.id.btn_beneficiary_next) {
            // Adds up each group's shares before moving on. Each group must total either 0 or
            // exactly 100.
            double primary_percent = 0;
            double alternative_percent = 0;
            // Only person rows are summed, split by the primary title in the type. Each
            // share is parsed with Double.valueOf.
            for (int i = 0; i < dataSource.size(); i++) {
                if (dataSource.get(i).getBeneficiaryInfo() != null) {
                    if (Objects.requireNonNull(dataSource.get(i).getBeneficiaryInfo().get("type")).contains(getString(R.string.primary_beneficiary))) {
                        primary_percent += Double.valueOf(Objects.requireNonNull(dataSource.get(i).getBeneficiaryInfo().get("txtSharePercentage")));
                    } else {
                        alternative_percent += Double.valueOf(Objects.requireNonNull(dataSource.get(i).getBeneficiaryInfo().get("txtSharePercentage")));
                    }
                }
            }
            // For example, primaries of 60 and 40 total 100 and pass, while 60 and 30 total 90 and
            // show the alert. An empty group totals 0 and passes.
            if (primary_percent != 0 && primary_percent != 100) {
                new show().showAlert(getString(R.string.primary_beneficiary_share_total_100_percent_alert), this);
            } else if (alternative_percent != 0 && alternative_percent != 100) {
                new show().showAlert(getString(R.string.alternative_beneficiary_share_total_100_percent_alert), this);
            } else if (alternative_percent != 0 && NoPrimary()) {
                new show().showAlert(getString(R.string.alternative_beneficiary_alert), this);
            } else {
                // Both lists are cleared and rebuilt from the rows, so deleted or edited entries
                // are reflected.
                primaryArr.clear();
                alternateArr.clear();

                for (BeneficiaryListModel model : dataSource) {
                    Map<String, String> info = model.getBeneficiaryInfo();
                    if (info != null) {
                        // Copies the sixteen keys into a new map. requireNonNull throws if any key
                        // is missing, so every person row must carry all of them, as the save
                        // branch writes.
                        Map<String, String> bene = new HashMap<>();
                        bene.put("btnCountry", Objects.requireNonNull(info.get("btnCountry")));
                        bene.put("btnState", Objects.requireNonNull(info.get("btnState")));
                        bene.put("txtAddressLine1", Objects.requireNonNull(info.get("txtAddressLine1")));
                        bene.put("txtAddressLine2", Objects.requireNonNull(info.get("txtAddressLine2")));
                        bene.put("txtCity", Objects.requireNonNull(info.get("txtCity")));
                        bene.put("txtDoB", Objects.requireNonNull(info.get("txtDoB")));
                        bene.put("txtFirstName", Objects.requireNonNull(info.get("txtFirstName")));
                        bene.put("txtLastName", Objects.requireNonNull(info.get("txtLastName")));
                        bene.put("txtRelationship", Objects.requireNonNull(info.get("txtRelationship")));
                        bene.put("txtSSN", Objects.requireNonNull(info.get("txtSSN")));
                        bene.put("txtSharePercentage", Objects.requireNonNull(info.get("txtSharePercentage")));
                        bene.put("txtStateProvince", Objects.requireNonNull(info.get("txtStateProvince")));
                        bene.put("txtZIP", Objects.requireNonNull(info.get("txtZIP")));
                        bene.put("type", Objects.requireNonNull(info.get("type")));
                        bene.put("full name", Objects.requireNonNull(info.get("full name")));
                        bene.put("full address", Objects.requireNonNull(info.get("full address")));

                        // Anything whose type lacks the primary title is filed as an alternate,
                        // the same split used by the totals above.
                        if (Objects.requireNonNull(info.get("type")).contains(getString(R.string.primary_beneficiary))) {
                            primaryArr.add(bene);
                        } else {
                            alternateArr.add(bene);
                        }
                    }
                }
                // Only non-empty groups are put into the map, so a group with no entries has no
                // key in it.
                Map<String, Object> step8 = new HashMap<>();

                if (primaryArr.size() > 0) {
                    step8.put("primaryArr", primaryArr);
                } else
                    step8.remove("primaryArr");

                if (alternateArr.size() > 0) {
                    step8.put("alternateArr", alternateArr);
                } else
                    step8.remove("alternateArr");

                // Stored under "step8", the same key that loadCache reads when the screen is
                // opened again.
                OpenAccountModel.getModel().addData("step8", step8);

                Intent intent = new Intent(this, Step10.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    // Walks the view tree depth-first and empties every EditText and textViewSpinner, going down
    // into nested groups.
    private void clearAddView(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof EditText)
                ((EditText) v).setText("");
            else if (v instanceof textViewSpinner)
                ((textViewSpinner) v).setText("");
            else if (v instanceof ViewGroup)
                clearAddView((ViewGroup) v);
        }
    }

    // Counts rows by the primary or alternate title in their type; a type containing neither is
    // counted in neither.
    private void checkMax() {
        // Counts person rows per group by title text. A type that contains neither title is not
        // counted.
        int primary = 0;
        int alternate = 0;
        for (BeneficiaryListModel model : dataSource) {
            if (model.getBeneficiaryInfo() != null) {
                if (Objects.requireNonNull(model.getBeneficiaryInfo().get("type")).contains(getString(R.string.primary_beneficiary)))
                    primary += 1;
                else if (Objects.requireNonNull(model.getBeneficiaryInfo().get("type")).contains(getString(R.string.alternate_beneficiary)))
                    alternate += 1;
            }
        }
        // Exact matches are used. For example, three primaries set primaryMax, two set it back to
        // false, and the alternate limit is two.
        primaryMax = (primary == 3);
        alternateMax = (alternate == 2);
    }

    // Draws dataSource directly, with no item list of its own: getCount and getView both read the
    // outer list.
    private class adapter extends ArrayAdapter {
        private Context context;

        /**
         * The layout passed to super is not used for drawing, because getView inflates its own
         * layout for each row type.
         */
        adapter(Context context) {
            super(context, R.layout.beneficiary_list_layout_section_title);
            this.context = context;
        }

        @Override
        public int getViewTypeCount() {
            // Reports five view types, so every value getItemViewType returns (0 to 3) falls below
            // this count.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps a row's type to its view type: title 1, button 2, person 3, and 0 for any other
            // string.
            switch (dataSource.get(position).getType()) {
                case "title":
                    return 1;
                case "button":
                    return 2;
                case "person":
                    return 3;
                default:
                    return 0;
            }
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            // A new view is inflated on every call, so listeners always capture the current
            // position. notifyDataSetChanged rebinds them after inserts or removals.
            final int type = getItemViewType(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.beneficiary_list_layout_section_title, parent, false);
                    TextView title = convertView.findViewById(R.id.beneficiary_list_title);
                    TextView description = convertView.findViewById(R.id.beneficiary_list_type_description);
                    // Row 0 is always the primary title, so any other title row is the alternate
                    // one.
                    if (position == 0) {
                        title.setText(R.string.primary_beneficiary);
                        description.setText(R.string.primary_beneficiary_note);
                    } else {
                        title.setText(R.string.alternate_beneficiary);
                        description.setText(R.string.alternate_beneficiary_note);
                    }
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.beneficiary_list_layout_add_button, parent, false);
                    Button button = convertView.findViewById(R.id.beneficiary_list_add_button);
                    // The last row is the alternate add button (up to two). The other button is
                    // the primary one (up to three).
                    if (position == dataSource.size() - 1) {
                        button.setText(button.getText() + getString(R.string.up_to_two));
                    } else
                        button.setText(button.getText() + getString(R.string.up_to_three));

                    // Before opening the form, the share totals are recomputed, because a group
                    // that already totals 100 has no share left for a new entry.
                    button.setOnClickListener(v -> {
                        double primary_percent = 0;
                        double alternative_percent = 0;
                        for (int i = 0; i < dataSource.size(); i++) {
                            if (dataSource.get(i).getBeneficiaryInfo() != null) {
                                if (Objects.requireNonNull(dataSource.get(i).getBeneficiaryInfo().get("type")).contains(getString(R.string.primary_beneficiary))) {
                                    primary_percent += Double.valueOf(Objects.requireNonNull(dataSource.get(i).getBeneficiaryInfo().get("txtSharePercentage")));
                                } else {
                                    alternative_percent += Double.valueOf(Objects.requireNonNull(dataSource.get(i).getBeneficiaryInfo().get("txtSharePercentage")));
                                }
                            }
                        }

                        // These checks run in order. With three primaries the rows are title,
                        // three persons and then the button, so the primary button sits at index
                        // 4, which is the only case where primaryMax can hold.
                        if (position == dataSource.size() - 1 && alternateMax)
                            new show().showAlert(getString(R.string.alternate_beneficiary_max_alert), Step8.this);
                        else if (position == 4 && primaryMax)
                            new show().showAlert(getString(R.string.primary_beneficiary_max_alert), Step8.this);
                        else if (position != dataSource.size() - 1 && primary_percent == 100) {
                            new show().showAlert(getString(R.string.share_percentage_alert), Step8.this);
                        } else if (position == dataSource.size() - 1 && alternative_percent == 100)
                            new show().showAlert(getString(R.string.share_percentage_alert), Step8.this);
                        else if (position == dataSource.size() - 1 && NoPrimary())
                            new show().showAlert(getString(R.string.alternative_beneficiary_alert), Step8.this);
                        else {

                            // The form may still be attached to an earlier dialog, and it must be
                            // detached before setContentView accepts it.
                            if (addBeneficiaryView.getParent() != null)
                                ((ViewGroup) addBeneficiaryView.getParent()).removeView(addBeneficiaryView);

                            // Marks the form as a new entry, so save inserts a row instead of
                            // replacing one.
                            editPosition = -1;
                            dialog = new Dialog(context);
                            // Resize mode lets the dialog shrink when the keyboard opens, so the
                            // lower fields stay reachable.
                            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            addBeneficiaryView.setVisibility(View.VISIBLE);
                            addBeneficiaryViewContent.requestFocus();
                            // The title picks the group, and save later copies it into "type".
                            txtAddViewTitle.setText(position == dataSource.size() - 1 ? getString(R.string.alternate_beneficiary) : getString(R.string.primary_beneficiary));
                            // Touching empty space in the form hides the keyboard and moves focus
                            // back to the form content. The touch is consumed by returning true.
                            addBeneficiaryViewContent.setOnTouchListener((v1, event) -> {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                assert imm != null;
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                                v1.clearFocus();
                                addBeneficiaryViewContent.requestFocus();
                                return true;
                            });
                            // Switches between the state spinner and the province field when the
                            // country changes. The field being hidden is emptied so that a stale
                            // value does not get saved.
                            spinnerBeneficiaryCountry.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if (s.toString().equalsIgnoreCase(getString(R.string.usa))) {
                                        txtBeneficiaryStateProvince.setText("");
                                        txtBeneficiaryStateProvince.setVisibility(View.GONE);
                                        spinnerBeneficiaryState.setVisibility(View.VISIBLE);
                                    } else {
                                        spinnerBeneficiaryState.setText("");
                                        spinnerBeneficiaryState.setVisibility(View.GONE);
                                        txtBeneficiaryStateProvince.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // Touching outside the dialog does not close it, so the form closes
                            // only through cancel or save.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setContentView(addBeneficiaryView);
                            dialog.show();
                        }

                    });
                    break;
                case 3:
                    // Shows the share as a percentage, for example "50" becomes "50%", with the
                    // stored full name and full address below it.
                    convertView = inflater.inflate(R.layout.beneficiary_list_layout_main_content, parent, false);
                    TextView percentage = convertView.findViewById(R.id.txt_beneficiary_percentage);
                    TextView name = convertView.findViewById(R.id.txt_beneficiary_name);
                    TextView address = convertView.findViewById(R.id.txt_beneficiary_address);

                    percentage.setText(dataSource.get(position).getBeneficiaryInfo().get("txtSharePercentage") + "%");
                    name.setText(dataSource.get(position).getBeneficiaryInfo().get("full name"));
                    address.setText(dataSource.get(position).getBeneficiaryInfo().get("full address"));

                    // A long press opens the row's popup menu, and picking an item from it deletes
                    // the row.
                    convertView.setOnLongClickListener(v -> {

                        PopupMenu popup = new PopupMenu(context, v);
                        popup.setOnMenuItemClickListener(menuItem -> {
                            // The position captured at bind time is removed. checkMax and the
                            // redraw then update the limits and rebind the later rows with their
                            // new positions.
                            dataSource.remove(position);
                            checkMax();
                            adapter.notifyDataSetChanged();
                            return false;
                        });

                        MenuInflater inflater1 = popup.getMenuInflater();
                        inflater1.inflate(R.menu.beneficiary_menu, popup.getMenu());
                        popup.show();

                        // Consumed, so the row's click (edit) does not follow the long press.
                        return true;
                    });

                    // Clicking a row opens the form in edit mode for that row, and save replaces
                    // the row at editPosition.
                    convertView.setOnClickListener(v -> {
                        editPosition = position;
                        Map<String, String> info = dataSource.get(position).getBeneficiaryInfo();
                        // The dialog and its listeners are set up only when no dialog exists yet;
                        // otherwise the dialog from an earlier add or edit is shown again.
                        if (dialog == null) {
                            dialog = new Dialog(context);
                            addBeneficiaryView.setVisibility(View.VISIBLE);
                            addBeneficiaryViewContent.requestFocus();
                            txtAddViewTitle.setText(position == dataSource.size() - 1 ? getString(R.string.alternate_beneficiary) : getString(R.string.primary_beneficiary));
                            addBeneficiaryViewContent.setOnTouchListener((v1, event) -> {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                assert imm != null;
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                                v1.clearFocus();
                                addBeneficiaryViewContent.requestFocus();
                                return true;
                            });
                            spinnerBeneficiaryCountry.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Compares the country name translated into English through
                                    // the countries array, so the state spinner is shown for the
                                    // USA in any language the list uses.
                                    if (OpenAccountModel.getModel().translateToEnglish(s.toString(), Step8.this, R.array.countries).equalsIgnoreCase("UNITED STATES OF AMERICA")) {
                                        txtBeneficiaryStateProvince.setText("");
                                        txtBeneficiaryStateProvince.setVisibility(View.GONE);
                                        spinnerBeneficiaryState.setVisibility(View.VISIBLE);
                                    } else {
                                        spinnerBeneficiaryState.setText("");
                                        spinnerBeneficiaryState.setVisibility(View.GONE);
                                        txtBeneficiaryStateProvince.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            // Detached first, because the form may still belong to another parent.
                            if (addBeneficiaryView.getParent() != null)
                                ((ViewGroup) addBeneficiaryView.getParent()).removeView(addBeneficiaryView);
                            dialog.setContentView(addBeneficiaryView);
                        }
                        dialog.show();
                        addBeneficiaryView.setVisibility(View.VISIBLE);
                        addBeneficiaryViewContent.requestFocus();
                        // The stored type replaces the title set above, so an edited row stays in
                        // its original group when saved.
                        txtAddViewTitle.setText(info.get("type"));
                        txtBeneficiaryFirstName.setText(info.get("txtFirstName"));
                        txtBeneficiaryLastName.setText(info.get("txtLastName"));
                        txtBeneficiaryRelationship.setText(info.get("txtRelationship"));
                        txtBeneficiaryDob.setText(info.get("txtDoB"));
                        txtBeneficiarySharePercentage.setText(info.get("txtSharePercentage"));
                        txtBeneficiaryAddress1.setText(info.get("txtAddressLine1"));
                        txtBeneficiaryAddress2.setText(info.get("txtAddressLine2"));
                        txtBeneficiaryCity.setText(info.get("txtCity"));
                        spinnerBeneficiaryState.setText(info.get("btnState"));
                        txtBeneficiaryStateProvince.setText(info.get("txtStateProvince"));
                        txtBeneficiaryZip.setText(info.get("txtZIP"));
                        // The stored short country code is turned back into a display name. This
                        // also fires the country watcher, which switches the state and province
                        // fields.
                        spinnerBeneficiaryCountry.setText(OpenAccountModel.getModel().getCountryNameFromShortName(info.get("btnCountry"), Step8.this));
                        txtBeneficiarySsn.setText(info.get("txtSSN"));
                    });
                    break;
            }
            return convertView;
        }
    }

    // Writes the chosen date into the DOB field in MM/dd/yyyy form.
    private class dateListener implements SupportedDatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
            String month_;
            String day;
            // The picker's month is zero-based, so one is added, and both month and day are padded
            // to two digits. For example, year 1990, month 0, day 5 gives "01/05/1990".
            if (month + 1 < 10)
                month_ = "0" + (month + 1);
            else
                month_ = String.valueOf(month + 1);
            if (dayOfMonth < 10)
                day = "0" + dayOfMonth;
            else
                day = String.valueOf(dayOfMonth);
            txtBeneficiaryDob.setText(month_ + "/" + day + "/" + year);
        }
    }

}
