/*
 * Checks the Country screen that a foreign applicant reaches after answering No on Step1. The
 * tests open it through Step1, read the list's rows and their backgrounds, and check that the
 * picked country is saved as a code, highlighted again when Country is reopened, and required
 * before Next moves on.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    @Before
    public void newUser() {
        Flow.reset();
    }

    /** Step1 answered "No" and left, as a foreign applicant reaches Country. */
    private static ActivityController<Country> open() {
        ActivityController<Step1> step1 = Flow.controller(Step1.class);
        Flow.click(step1.get(), R.id.new_account1_radio_btn_no);
        Flow.click(step1.get(), R.id.new_account1_next_button);
        step1.pause();
        // Confirms the route before testing Country: the No answer leads here.
        assertEquals(Country.class, Flow.started(step1.get()));
        return Flow.controller(Country.class);
    }

    /** The background of a row as the list draws it. */
    private static int background(Country country, int position) {
        ListView list = country.findViewById(R.id.country_list);
        // populateItems makes the ListView create its child rows, without which getChildAt would
        // find nothing to read a background from.
        shadowOf(list).populateItems();
        return ((ColorDrawable) list.getChildAt(position).getBackground()).getColor();
    }

    @Test
    public void pickedCountryIsSavedAndPreSelectedOnReturn() {
        ActivityController<Country> controller = open();
        Country country = controller.get();
        ListView list = country.findViewById(R.id.country_list);
        shadowOf(list).populateItems();
        String[] names = country.getResources().getStringArray(R.array.non_us_countries);
        // The list shows exactly the entries of non_us_countries, in the same order, as the loop
        // below checks row by row.
        assertEquals(names.length, list.getAdapter().getCount());
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.country_name)).getText().toString();
            assertEquals(names[i], name);
            // The US is left out of this list.
            assertFalse(name.contains("UNITED STATES"));
            // Each row shows a flag text beside its name.
            assertFalse(((TextView) row.findViewById(R.id.country_flag)).getText().toString().isEmpty());
            // Each row stands for a country code of its own.
            assertTrue(name, codes.add(OpenAccountModel.getModel().convertCountryNameToShort(name, country)));
        }

        shadowOf(list).performItemClick(1);
        int highlight = country.getColor(R.color.abs_holo_blue_light);
        // The clicked row takes the highlight color.
        assertEquals(highlight, background(country, 1));
        Flow.click(country, R.id.country_next_button);
        assertEquals(Step2.class, Flow.started(country));
        // Row 1, ALGERIA, is stored as the code "AG", both as the model's country and in its data
        // map.
        assertEquals("AG", OpenAccountModel.getModel().getCountry());
        assertEquals("AG", OpenAccountModel.getModel().getData().get("country"));

        // Country is left, then opened anew: ALGERIA is highlighted and Next goes on.
        controller.pause();
        Country again = Flow.open(Country.class);
        // The earlier choice is highlighted again on the new screen, and Next accepts it without a
        // new pick.
        assertEquals(highlight, background(again, 1));
        Flow.click(again, R.id.country_next_button);
        assertEquals(Step2.class, Flow.started(again));
    }

    @Test
    public void nextWithoutCountryAsksForOne() {
        Country country = open().get();
        Flow.click(country, R.id.country_next_button);
        // With no country picked, Next shows the select-country alert and starts nothing.
        assertEquals(country.getString(R.string.select_country_residency), Flow.alert());
        assertNull(Flow.started(country));
    }
}
