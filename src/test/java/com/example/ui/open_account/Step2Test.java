/*
 * Fills in the personal-details screen Step2 through the Flow helpers and checks three things:
 * Next stays disabled until a date of birth is chosen, the date picker allows only birth dates
 * between 100 and 18 years ago, and Next saves every field into the step2 cache before starting
 * Address. Flow.reset runs before the test so earlier model state does not carry over.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Step2Test {

    /**
     * One day in milliseconds, held as a double so it can be the delta of assertEquals(double,
     * double, double); a two-day tolerance absorbs the time-of-day gap between when the picker and
     * this test read the clock.
     */
    private static final double DAY = 24 * 60 * 60 * 1000;

    @Before
    public void newUser() {
        Flow.reset();
    }

    /**
     * Returns the epoch millis of this moment moved back by whole years; for example yearsBack(18)
     * is the latest birth date the picker should allow.
     */
    private static double yearsBack(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        return c.getTimeInMillis();
    }

    @Test
    public void personalDetailsAreSavedAndAddressFollows() {
        Step2 step2 = Flow.open(Step2.class);
        Flow.type(step2, R.id.txt_step2_first_name, "Jane");
        Flow.type(step2, R.id.txt_step2_middle_name, "Q");
        Flow.type(step2, R.id.txt_step2_last_name, "Doe");
        Flow.pick(step2, R.id.txt_step2_suffix, "Jr.");
        Flow.click(step2, R.id.cbox_step2_female);
        // No date of birth yet: Next cannot be pressed.
        assertFalse(step2.findViewById(R.id.btn_step2_next).isClickable());

        Flow.click(step2, R.id.txt_step2_date_of_birth);
        SupportedDatePickerDialog dialog = (SupportedDatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(yearsBack(100), dialog.getDatePicker().getMinDate(), 2 * DAY);
        assertEquals(yearsBack(18), dialog.getDatePicker().getMaxDate(), 2 * DAY);
        // Sets 5 January 1990 and presses OK, then idles the main looper so the dialog's callback
        // runs and writes the MM/dd/yyyy text before the field is checked.
        dialog.getDatePicker().updateDate(1990, Calendar.JANUARY, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("01/05/1990", Flow.text(step2, R.id.txt_step2_date_of_birth));
        assertTrue(step2.findViewById(R.id.btn_step2_next).isClickable());

        Flow.click(step2, R.id.btn_step2_next);
        // The date is kept twice: under DoB in the step2 cache map and in the model's own dob
        // field.
        Map<String, Object> saved = OpenAccountModel.getModel().getCache("step2");
        assertEquals("Jane", saved.get("firstName"));
        assertEquals("Q", saved.get("middleName"));
        assertEquals("Doe", saved.get("lastName"));
        assertEquals("Jr.", saved.get("suffix"));
        assertEquals("F", saved.get("gender"));
        assertEquals("01/05/1990", saved.get("DoB"));
        assertEquals("01/05/1990", OpenAccountModel.getModel().getDob());
        assertEquals(Address.class, Flow.started(step2));
    }
}
