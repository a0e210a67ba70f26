/*
 * Checks the Step6 screen's three yes/no questions: a yes reveals fields that must be filled
 * before Next becomes clickable, and Next starts Step7 and writes the answers into
 * OpenAccountModel's "step6" cache. Each test begins from Flow.reset, so answers from one test
 * cannot reach the next. The first test then pauses the screen and opens a new Step6 to check that
 * every answer, the shown groups and the Next state come back.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Step6Test {

    @Before
    public void newUser() {
        // Runs before every test so each one starts with no saved answers in the model reached
        // through the static getModel.
        Flow.reset();
    }

    /**
     * Next counts as on when its button is clickable; the assertions below expect this to flip as
     * required fields fill or empty.
     */
    private static boolean nextOn(Step6 step) {
        return step.findViewById(R.id.step6_next_button).isClickable();
    }

    @Test
    public void yesAnswersAreSavedAndComeBack() {
        ActivityController<Step6> controller = Flow.controller(Step6.class);
        Step6 step6 = controller.get();
        Flow.click(step6, R.id.radio_step6_first_yes);
        Flow.type(step6, R.id.txt_step6_symbol, "ABCD");
        Flow.click(step6, R.id.radio_step6_third_yes);
        Flow.type(step6, R.id.txt_step6_name, "Jo Smith");
        Flow.type(step6, R.id.txt_step6_political_title, "Mayor");
        Flow.type(step6, R.id.txt_step6_organization_name, "City of Springfield");
        Flow.pick(step6, R.id.spinner_step6_relationship, "Spouse");
        Flow.click(step6, R.id.step6_next_button);

        assertEquals(Step7.class, Flow.started(step6));
        Map<String, Object> step6Data = OpenAccountModel.getModel().getCache("step6");
        assertEquals("ABCD", step6Data.get("symbol"));
        // No firmName key is written because the second question was left at no, which the
        // reopened screen shows as radio_step6_second_no checked.
        assertFalse(step6Data.containsKey("firmName"));
        @SuppressWarnings("unchecked")
        Map<String, String> q3 = (Map<String, String>) step6Data.get("Q3");
        assertEquals("Mayor", q3.get("politicalTitle"));
        assertEquals("Spouse", q3.get("relationship"));

        // The first screen is paused before a second one opens, so the new screen has to rebuild
        // the radios, typed text, third group visibility, spinner choice and Next state from what
        // was saved.
        controller.pause();
        Step6 again = Flow.open(Step6.class);
        assertTrue(((RadioButton) again.findViewById(R.id.radio_step6_first_yes)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radio_step6_second_no)).isChecked());
        assertEquals("ABCD", Flow.text(again, R.id.txt_step6_symbol));
        assertTrue(Flow.shown(again, R.id.step6_third_view));
        assertEquals("Spouse", Flow.text(again, R.id.spinner_step6_relationship));
        assertTrue(nextOn(again));
    }

    @Test
    public void eachYesShowsItsFieldsAndNeedsThemFilled() {
        Step6 step6 = Flow.open(Step6.class);
        // With every question at no nothing is required, so Next starts out clickable.
        assertTrue(nextOn(step6));

        Flow.click(step6, R.id.radio_step6_second_yes);
        assertTrue(Flow.shown(step6, R.id.txt_step6_firm_name));
        assertFalse(nextOn(step6));
        Flow.type(step6, R.id.txt_step6_firm_name, "Acme Securities");
        assertTrue(nextOn(step6));

        Flow.click(step6, R.id.radio_step6_third_yes);
        Flow.type(step6, R.id.txt_step6_name, "Jo Smith");
        Flow.type(step6, R.id.txt_step6_political_title, "Mayor");
        Flow.type(step6, R.id.txt_step6_organization_name, "City of Springfield");
        // Next stays off even with name, title and organization typed; unlike the first test, no
        // relationship has been picked.
        assertFalse(nextOn(step6));
        // Switching back to no hides the third group and drops its requirements, so Next comes
        // back on.
        Flow.click(step6, R.id.radio_step6_third_no);
        assertFalse(Flow.shown(step6, R.id.step6_third_view));
        assertTrue(nextOn(step6));

        Flow.click(step6, R.id.step6_next_button);
        assertEquals(Step7.class, Flow.started(step6));
        // Exactly one entry is saved: the symbol question stayed at no, and the third group's
        // typed values are not written once it is answered no.
        assertEquals(1, OpenAccountModel.getModel().getCache("step6").size());
        assertEquals("Acme Securities", OpenAccountModel.getModel().getCache("step6").get("firmName"));
    }
}
