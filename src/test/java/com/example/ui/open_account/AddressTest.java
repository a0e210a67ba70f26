/*
 * Drives the Address step of the account-opening wizard under Robolectric, once for a domestic and
 * once for a foreign applicant. Each test reaches Address as a user would, through Step1 and, for
 * a foreign applicant, Country, then fills the form through Flow helpers. It checks both what the
 * screen shows and the map saved under the "address" cache key: the five-digit ZIP rule and US
 * state picker on one side, the free-text province and a changed country on the other.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void newUser() {
        // Runs before each test so every test starts from what Flow.reset sets up; the assertion
        // that nothing is cached under "address" depends on that.
        Flow.reset();
    }

    /** Step1 answered (a foreign applicant then picks ALGERIA in Country), then Address opened. */
    private static ActivityController<Address> arrive(int radio) {
        ActivityController<Step1> step1 = Flow.controller(Step1.class);
        // The id is one of Step1's two radio buttons; only the No button sends the applicant
        // through Country, as CountryTest checks.
        Flow.click(step1.get(), radio);
        Flow.click(step1.get(), R.id.new_account1_next_button);
        step1.pause();
        Flow.started(step1.get());
        if (radio == R.id.new_account1_radio_btn_no) {
            ActivityController<Country> country = Flow.controller(Country.class);
            ListView list = country.get().findViewById(R.id.country_list);
            // Row 1 of the country list is ALGERIA, which the foreign test then expects in the
            // Address country field.
            shadowOf(list).performItemClick(1);
            shadowOf(list).populateItems();
            Flow.click(country.get(), R.id.country_next_button);
            country.pause();
            Flow.started(country.get());
        }
        return Flow.controller(Address.class);
    }

    private static void fill(Address address, String zip) {
        Flow.type(address, R.id.txt_address_line1, "1 Main St");
        Flow.type(address, R.id.txt_address_line2, "Apt 2");
        Flow.type(address, R.id.txt_address_city, "Springfield");
        Flow.type(address, R.id.txt_address_zip, zip);
    }

    @Test
    public void domesticAddressNeedsFiveDigitZipAndStep3Follows() {
        Address address = arrive(R.id.new_account1_radio_btn_yes).get();
        // For a domestic applicant the country is fixed to the US name and cannot be edited.
        assertEquals("UNITED STATES OF AMERICA", Flow.text(address, R.id.txt_address_country));
        assertFalse(address.findViewById(R.id.txt_address_country).isEnabled());
        // The free-text state field is hidden here because the US state picker is used instead.
        assertEquals(View.GONE, address.findViewById(R.id.txt_address_state).getVisibility());
        // 6270 has four digits, one short of a US ZIP, so the first half of the test sees it
        // refused.
        fill(address, "6270");
        Flow.pick(address, R.id.txt_address_us_states, "IL");

        // A four-digit ZIP: an alert when the field loses focus, and again on Next, which saves nothing.
        String alert = address.getString(R.string.zip_code_alert);
        // Moving focus from the ZIP field to the city field is what makes the ZIP lose focus and
        // be checked.
        address.findViewById(R.id.txt_address_zip).requestFocus();
        address.findViewById(R.id.txt_address_city).requestFocus();
        assertEquals(alert, Flow.alert());
        Dialog onFocusLoss = ShadowDialog.getLatestDialog();
        onFocusLoss.dismiss();
        Flow.click(address, R.id.btn_address_next);
        // A different dialog shows that Next raised an alert of its own rather than leaving the
        // dismissed one in place.
        assertNotSame(onFocusLoss, ShadowDialog.getLatestDialog());
        assertEquals(alert, Flow.alert());
        // While the ZIP is refused, nothing is saved and no next screen is started.
        assertNull(OpenAccountModel.getModel().getCache("address"));
        assertNull(Flow.started(address));

        Flow.type(address, R.id.txt_address_zip, "62704");
        Flow.click(address, R.id.btn_address_next);
        Map<String, Object> saved = OpenAccountModel.getModel().getCache("address");
        assertEquals("1 Main St", saved.get("streetAddress"));
        assertEquals("Apt 2", saved.get("address2"));
        assertEquals("Springfield", saved.get("city"));
        assertEquals("IL", saved.get("state"));
        assertEquals("62704", saved.get("ZIP"));
        // The country is saved as its code, not as the name shown in the field.
        assertEquals("US", saved.get("country"));
        assertEquals(Step3.class, Flow.started(address));
    }

    @Test
    public void foreignApplicantTypesProvinceAndFindsItAgain() {
        ActivityController<Address> controller = arrive(R.id.new_account1_radio_btn_no);
        Address address = controller.get();
        assertEquals("ALGERIA", Flow.text(address, R.id.txt_address_country));
        assertEquals(View.GONE, address.findViewById(R.id.txt_address_us_states).getVisibility());
        fill(address, "3100"); // four digits: only a domestic ZIP is checked
        Flow.type(address, R.id.txt_address_state, "Oran");
        // Choosing FRANCE after arriving replaces ALGERIA; the saved code below, FR, follows the
        // new choice.
        Flow.pick(address, R.id.txt_address_country, "FRANCE");

        Flow.click(address, R.id.btn_address_next);
        Map<String, Object> saved = OpenAccountModel.getModel().getCache("address");
        assertEquals("Oran", saved.get("stateProvince"));
        // A foreign address keeps the province under stateProvince and leaves the US-only state
        // key out.
        assertFalse(saved.containsKey("state"));
        assertEquals("3100", saved.get("ZIP"));
        assertEquals("FR", saved.get("country"));
        assertEquals(Step3.class, Flow.started(address));

        // Address is left and opened anew: the fields are refilled from what Next saved, the
        // country shown by name although it was saved as FR.
        controller.pause();
        Address again = Flow.open(Address.class);
        assertEquals("Oran", Flow.text(again, R.id.txt_address_state));
        assertEquals("FRANCE", Flow.text(again, R.id.txt_address_country));
    }
}
