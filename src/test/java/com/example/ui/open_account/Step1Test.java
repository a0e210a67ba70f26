/*
 * Drives the first account-opening screen under Robolectric and checks where each residency answer
 * leads and what it writes into the shared OpenAccountModel singleton. Each test builds a fresh
 * Step1, clicks one radio button and then Next, and inspects both the activity Step1 started and
 * the model.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Step1Test {

    @Before
    public void freshModel() {
        // The model is a process-wide singleton, so it is cleared before each test to keep one
        // test's domestic flag and data out of the next.
        OpenAccountModel.getModel().clearModel();
    }

    private Intent next(int radio) {
        // setup() takes the activity through create, start and resume so its views exist before
        // the clicks; the apply_URL extra points at a local address.
        Step1 step1 = Robolectric.buildActivity(Step1.class, new Intent().putExtra("apply_URL", "http://127.0.0.1:8080/")).setup().get();
        step1.findViewById(radio).performClick();
        step1.findViewById(R.id.new_account1_next_button).performClick();
        // Returns the intent Step1 started, or null if Next started nothing; callers read its
        // component directly.
        return shadowOf(step1).getNextStartedActivity();
    }

    @Test
    public void domesticApplicantGoesToPersonalDetails() {
        Intent started = next(R.id.new_account1_radio_btn_yes);
        assertEquals(Step2.class.getName(), started.getComponent().getClassName());
        assertTrue(OpenAccountModel.getModel().isDomestic());
        // A domestic answer sets the country to US itself, which is why the next screen is Step2
        // and not the Country picker.
        assertEquals("US", OpenAccountModel.getModel().getCountry());
        assertEquals("DOMESTIC", OpenAccountModel.getModel().getData().get("isDomestic"));
    }

    @Test
    public void foreignApplicantChoosesCountry() {
        Intent started = next(R.id.new_account1_radio_btn_no);
        assertEquals(Country.class.getName(), started.getComponent().getClassName());
        assertFalse(OpenAccountModel.getModel().isDomestic());
        assertEquals("FOREIGN", OpenAccountModel.getModel().getData().get("isDomestic"));
    }
}
