/*
 * A small stand-in for the CountryCodePicker of the "rilixtech" Country Code Picker library
 * (com.rilixtech:ccp), which no package registry reachable from this build serves. It is written
 * from this app's callers only: a view usable in layouts, setCountryPreference,
 * enableSetCountryByTimeZone, setCountryForNameCode, getSelectedCountryCode and
 * getSelectedCountryNameCode. Dial codes and the region list come from libphonenumber.
 */
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shows the selected country as its ISO code and dial code, for example "US +1". A click opens a
 * list of the preferred countries followed by every region libphonenumber supports, sorted by
 * name; picking one selects it. The starting country is the US.
 */
public class CountryCodePicker extends TextView implements View.OnClickListener {

    private static final String DEFAULT_COUNTRY = "US";

    /** ISO alpha-2, upper case. */
    private String selectedNameCode = DEFAULT_COUNTRY;
    /** Set once a country is chosen by code or from the list; the time zone then no longer applies. */
    private boolean chosen;
    private final List<String> preferredCountries = new ArrayList<>();

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(this);
        showSelection();
    }

    private static PhoneNumberUtil util() {
        return PhoneNumberUtil.getInstance();
    }

    /**
     * The region if libphonenumber knows it (case ignored), else null.
     */
    private static String supportedRegion(String nameCode) {
        if (nameCode == null) {
            return null;
        }
        String region = nameCode.trim().toUpperCase(Locale.ROOT);
        return util().getSupportedRegions().contains(region) ? region : null;
    }

    private void select(String region) {
        selectedNameCode = region;
        showSelection();
    }

    private void showSelection() {
        setText(selectedNameCode + " +" + getSelectedCountryCode());
    }

    /**
     * ISO alpha-2 codes separated by commas, for example "us,cn,tw,hk"; they are listed first in
     * the dialog, in this order. Unknown codes are ignored.
     */
    public void setCountryPreference(String countryPreference) {
        preferredCountries.clear();
        if (countryPreference == null) {
            return;
        }
        for (String code : countryPreference.split(",")) {
            String region = supportedRegion(code);
            if (region != null && !preferredCountries.contains(region)) {
                preferredCountries.add(region);
            }
        }
    }

    /**
     * When true and no country has been chosen yet, selects the country of the device's time
     * zone, if it has one that libphonenumber supports; otherwise the selection stays.
     */
    public void enableSetCountryByTimeZone(boolean enable) {
        if (!enable || chosen) {
            return;
        }
        try {
            String zoneId = java.util.TimeZone.getDefault().getID();
            String region = supportedRegion(android.icu.util.TimeZone.getRegion(zoneId));
            if (region != null) {
                select(region);
            }
        } catch (RuntimeException | LinkageError e) {
            // An unknown zone id, or no ICU data: keep the current country.
        }
    }

    /**
     * Selects the country with this ISO alpha-2 code (case ignored). A null or unknown code leaves
     * the selection unchanged.
     */
    public void setCountryForNameCode(String nameCode) {
        String region = supportedRegion(nameCode);
        if (region != null) {
            chosen = true;
            select(region);
        }
    }

    /**
     * The selected country's dial code without "+", for example "1".
     */
    public String getSelectedCountryCode() {
        return String.valueOf(util().getCountryCodeForRegion(selectedNameCode));
    }

    /**
     * The selected country's ISO alpha-2 code in upper case, for example "US".
     */
    public String getSelectedCountryNameCode() {
        return selectedNameCode;
    }

    private static String label(String region) {
        return new Locale("", region).getDisplayCountry() + " (" + region + ") +"
                + util().getCountryCodeForRegion(region);
    }

    @Override
    public void onClick(View v) {
        List<String> all = new ArrayList<>(util().getSupportedRegions());
        Collator collator = Collator.getInstance();
        Collections.sort(all, (a, b) -> collator.compare(new Locale("", a).getDisplayCountry(),
                new Locale("", b).getDisplayCountry()));

        final List<String> regions = new ArrayList<>(preferredCountries);
        regions.addAll(all);
        CharSequence[] labels = new CharSequence[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(regions.get(i));
        }

        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> {
                    chosen = true;
                    select(regions.get(which));
                })
                .create()
                .show();
    }
}
