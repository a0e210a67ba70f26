/*
 * Checks that the answers given on Step2 and Address come back after the in-memory model is
 * cleared, as they would once the app is closed and opened again. Each step is driven through its
 * controller and paused after Next, because pausing is what stores the model. Step1 is then left
 * again, and fresh Step2 and Address screens show what was stored.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Before
    public void newUser() {
        // Starts each test with no model and nothing stored.
        Flow.reset();
    }

    /** Step1's Next, after a click on "Yes" or with the answer it shows. */
    private static void leaveStep1(boolean clickYes) {
        ActivityController<Step1> step1 = Flow.controller(Step1.class);
        if (clickYes) {
            // Without this click, Step1 keeps whatever answer it shows, which after a restart is
            // the one that was stored.
            Flow.click(step1.get(), R.id.new_account1_radio_btn_yes);
        }
        Flow.click(step1.get(), R.id.new_account1_next_button);
        // Pausing stores the model with Step1's answer, ready for the later steps.
        step1.pause();
    }

    @Test
    public void answersOfStep2AndAddressComeBackAfterTheAppIsLeft() {
        leaveStep1(true);

        ActivityController<Step2> step2 = Flow.controller(Step2.class);
        Flow.type(step2.get(), R.id.txt_step2_first_name, "Jane");
        Flow.type(step2.get(), R.id.txt_step2_last_name, "Doe");
        Flow.click(step2.get(), R.id.cbox_step2_female);
        Flow.click(step2.get(), R.id.txt_step2_date_of_birth);
        SupportedDatePickerDialog picker = (SupportedDatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the field reads 01/05/1990, as asserted later.
        picker.getDatePicker().updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Flow.click(step2.get(), R.id.btn_step2_next);
        step2.pause();

        ActivityController<Address> address = Flow.controller(Address.class);
        Flow.type(address.get(), R.id.txt_address_line1, "1 Main St");
        Flow.type(address.get(), R.id.txt_address_city, "Springfield");
        Flow.pick(address.get(), R.id.txt_address_us_states, "IL");
        Flow.type(address.get(), R.id.txt_address_zip, "62704");
        Flow.click(address.get(), R.id.btn_address_next);
        address.pause();

        // The app is gone; the user opens it again and goes on from Step1 with the answer it shows.
        OpenAccountModel.getModel().clearModel();
        // Step1 has to be passed again before the later steps, this time with the answer it
        // restored.
        leaveStep1(false);
        Step2 again = Flow.open(Step2.class);
        assertEquals("Jane", Flow.text(again, R.id.txt_step2_first_name));
        assertEquals("Doe", Flow.text(again, R.id.txt_step2_last_name));
        assertTrue(((RadioButton) again.findViewById(R.id.cbox_step2_female)).isChecked());
        assertEquals("01/05/1990", Flow.text(again, R.id.txt_step2_date_of_birth));
        // Next is clickable at once, so the restored fields count as filled.
        assertTrue(again.findViewById(R.id.btn_step2_next).isClickable());

        Address addressAgain = Flow.open(Address.class);
        assertEquals("1 Main St", Flow.text(addressAgain, R.id.txt_address_line1));
        assertEquals("Springfield", Flow.text(addressAgain, R.id.txt_address_city));
        assertEquals("IL", Flow.text(addressAgain, R.id.txt_address_us_states));
        assertEquals("62704", Flow.text(addressAgain, R.id.txt_address_zip));
        // The country was never typed; it comes back alongside the US state that was picked.
        assertEquals("UNITED STATES OF AMERICA", Flow.text(addressAgain, R.id.txt_address_country));
    }
}
