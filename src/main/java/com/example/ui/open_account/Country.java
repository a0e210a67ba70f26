/*
 * Shows a selectable list of non-US countries with flags and moves to Step2 once one is chosen.
 * readFromJson pairs country names from a string array with flag values from a raw JSON file by
 * index, and preselects the entry that matches the model's current country. The next button stores
 * the adapter's selected country in the shared model and starts Step2, or shows an alert when
 * nothing is selected.
 */
package com.example.ui.open_account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.example.R;
import com.example.ui.open_account.models.CountryListAdapter;
import com.example.ui.open_account.models.CountryListDataSource;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.SystemInfo;
import com.example.util.show;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Country extends OpenAccountActivity {

    private Button btn_next;
    private ListView listView;
    private ArrayList<CountryListDataSource> countryData = new ArrayList<>();
    private CountryListAdapter adapter; // Declare the adapter
    /**
     * Short country code read from the model in onCreate, used only to find the row to preselect.
     */
    private String country = "";
    /**
     * Index of the preselected row; -1 means no name matched.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemInfo.setOrientation(this);
        setContentView(R.layout.activity_country_list_view);

        btn_next = findViewById(R.id.country_next_button);
        Button btn_back = findViewById(R.id.btn_country_back);
        btn_back.setOnClickListener(v -> onBackPressed());

        country = OpenAccountModel.getModel().getCountry();
        readFromJson();
    }

    private void readFromJson() {

        try {
            // Names and JSON entries are matched by index, so this array must have at least as
            // many entries as the JSON array.
            String COUNTRIES[] = getResources().getStringArray(R.array.non_us_countries);
            InputStream is = getResources().openRawResource(R.raw.countries);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                countryData.add(new CountryListDataSource(COUNTRIES[i], jsonArray.getJSONObject(i).getString("flag")));
                // The stored code is turned into a full name and compared ignoring case; if
                // several names match, the last one wins.
                if (COUNTRIES[i].equalsIgnoreCase(OpenAccountModel.getModel().getCountryNameFromShortName(country,this))) {
                    position = i;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a read or parse failure, so the list still appears with whatever
            // rows were loaded and the listeners are still attached.
            listView = findViewById(R.id.country_list);
            adapter = new CountryListAdapter(this, countryData); // Initialize the global adapter
            listView.setAdapter(adapter);
            setupListeners();

            if (position != -1) {
                adapter.setSelectedPosition(position);
            }
        }


    }

    private void setupListeners() {
        // The lambda's position parameter shadows the field, and a click only updates the
        // adapter's selection.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Notify the adapter about the selected position
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        });

        btn_next.setOnClickListener(v -> {
            // A null selection means no row was chosen, so an alert is shown instead of moving on.
            String country = adapter.getSelectedCountry();
            if (country != null) {
                Intent intent = new Intent(this, Step2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                OpenAccountModel.getModel().setCountry(country);
                OpenAccountModel.getModel().addData("country", country);

                startActivity(intent);
            } else {
                new show().showAlert(getString(R.string.select_country_residency), this);
            }

        });
    }

}
