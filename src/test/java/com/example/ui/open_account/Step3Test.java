/*
 * Exercises Step3, the account-type and trading-features screen, against the shared
 * OpenAccountModel. The open helper seeds the model as the address step leaves it: a domestic
 * flag, a date of birth derived from a chosen age, a country, and empty step4joint, step5joint and
 * step8 entries. It then opens the screen, and the other helpers fill spinners and fields through
 * Flow. The tests check which account-type list is offered, the age rules on the margin radio, the
 * margin and option blocks, the question-mark popups, and which of the seeded later-step entries
 * Next keeps or removes when it writes the step3 cache.
 */
package com.example.ui.open_account;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Step3Test {

    @Before
    public void fresh() {
        Flow.reset();
    }

    /** As Address leaves it: date of birth in memory, data saved on pause. */
    private static Step3 open(boolean domestic, int age) {
        OpenAccountModel model = OpenAccountModel.getModel();
        // The date of birth is today minus age years, formatted as MM/dd/yyyy, so open(true, 19)
        // gives an applicant who turned 19 today.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -age);
        model.setDomestic(domestic);
        model.setDob(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(born.getTime()));
        model.addData("country", domestic ? "US" : "JA");
        // Empty later-step entries are seeded so the tests can watch Next remove the ones the
        // chosen account type has no use for: an individual account loses all three, a joint
        // account keeps only step4joint, and an IRA keeps step8.
        for (String step : new String[]{"step4joint", "step5joint", "step8"}) {
            model.addData(step, new HashMap<>());
        }
        Flow.keep();
        return Flow.open(Step3.class);
    }

    /**
     * Opens the spinner, whose choices appear as an alert dialog list, and returns each adapter
     * item as text so the list can be compared with a string-array resource.
     */
    private static List<String> entries(Step3 s, int spinner) {
        Flow.click(s, spinner);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return shown;
    }

    /**
     * Reads a string-array resource from the test application; these arrays are the reference
     * lists the account-type spinner must equal.
     */
    private static List<String> array(int id) {
        return Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(id));
    }

    private static boolean checked(Step3 s, int id) {
        return ((CompoundButton) s.findViewById(id)).isChecked();
    }

    private static int shown(Step3 s, int id) {
        return s.findViewById(id).getVisibility();
    }

    /**
     * Chooses Individual before margin; for the age-30 applicants used with this helper, the click
     * selects margin without any notice dialog.
     */
    private static void margin(Step3 s, String years) {
        Flow.pick(s, R.id.step3_account_type_spinner, "Individual");
        Flow.click(s, R.id.radio_step3_margin);
        stock(s, years);
    }

    /**
     * Fills the three stock-experience fields of the margin block; years is a parameter because
     * zero years is refused at Next.
     */
    private static void stock(Step3 s, String years) {
        Flow.type(s, R.id.step3_stock_investing_year, years);
        Flow.pick(s, R.id.step3_transaction_spinner, "$1,001 - $5,000");
        Flow.pick(s, R.id.step3_average_stock_trade, "11 - 25");
    }

    @Test
    public void individualMarginAccountWithOptionsGoesToStep4() {
        Step3 s = open(true, 30);
        margin(s, "3");
        assertEquals(VISIBLE, shown(s, R.id.step3_margin_view));
        Flow.click(s, R.id.cbox_step3_option_trade);
        assertEquals(VISIBLE, shown(s, R.id.step3_option_view));
        Flow.pick(s, R.id.step3_option_level_spinner, "Level 3 - Spreads"); // a margin level
        Flow.type(s, R.id.step3_option_investing_year, "1");
        Flow.pick(s, R.id.step3_option_transaction_spinner, "$0 - $1,000");
        Flow.pick(s, R.id.step3_average_option_trade, "0 - 10");
        assertTrue(s.findViewById(R.id.step3_next_button).isClickable());
        Flow.click(s, R.id.step3_next_button);

        OpenAccountModel model = OpenAccountModel.getModel();
        // The cache stores codes for the range choices: $1,001 - $5,000 is saved as 2, 11 - 25 as
        // 2, $0 - $1,000 as 1, 0 - 10 as 1 and Level 3 - Spreads as 3, while agree stays 0 when no
        // senior note was accepted.
        assertEquals(Flow.map("accountType", "Individual", "agree", "0", "accountFeature", "Margin Account",
                "marginAccount", Flow.map("typicalSizeOfTransactions", "2", "yearsOfInvestingStocks", "3", "averageNumberOfOptions", "2"),
                "optionTrading", Flow.map("optionLevel", "3", "typicalSizeOfTransactions", "1", "yearsOfInvestingStocks", "1",
                        "averageNumberOfOptions", "1")), model.getCache("step3"));
        assertTrue(model.isMargin() && model.isOption());
        assertFalse(model.isJoint() || model.isIRA());
        // An individual margin account uses none of the joint or IRA follow-up steps, so Next
        // removes all three seeded entries.
        assertFalse(model.getData().containsKey("step4joint") || model.getData().containsKey("step5joint")
                || model.getData().containsKey("step8"));
        assertEquals(Step4.class, Flow.started(s));
    }

    @Test
    public void accountTypeDecidesListJointAndCashOnlyIra() {
        // A foreign applicant gets the foreign account-type array; the domestic applicant opened
        // next gets the US array.
        assertEquals(array(R.array.account_types_foreign), entries(open(false, 30), R.id.step3_account_type_spinner));
        Step3 s = open(true, 30);
        assertEquals(array(R.array.account_types_us), entries(s, R.id.step3_account_type_spinner));
        OpenAccountModel model = OpenAccountModel.getModel();

        // Picking Joint shows the joint-type radio group; pressing Next without touching it saves
        // its default selection as jointAccountType.
        Flow.pick(s, R.id.step3_account_type_spinner, "Joint");
        assertEquals(VISIBLE, shown(s, R.id.step3_joint_radio_button));
        Flow.click(s, R.id.step3_next_button);
        assertTrue(model.isJoint());
        assertEquals("Joint Tenants With Rights of Survivorship", model.getCache("step3").get("jointAccountType"));
        assertTrue(model.getData().containsKey("step4joint"));
        assertFalse(model.getData().containsKey("step8"));

        // Margin is ticked before switching to Roth IRA, which shows that an IRA hides the margin
        // radio and falls back to cash.
        Flow.click(s, R.id.radio_step3_margin);
        Flow.pick(s, R.id.step3_account_type_spinner, "Roth IRA");
        assertEquals(GONE, shown(s, R.id.radio_step3_margin));
        assertTrue(checked(s, R.id.radio_step3_cash));
        // The joint Next above removed step8, so it is added back to show that the IRA Next keeps
        // it while removing step4joint.
        model.addData("step8", new HashMap<>());
        Flow.click(s, R.id.step3_next_button);
        assertTrue(model.isIRA());
        assertEquals("Roth IRA", model.IRAType());
        // The cache holds the type without its space, RothIRA, while IRAType() returns the label
        // Roth IRA.
        assertEquals("RothIRA", model.getCache("step3").get("accountType"));
        assertFalse(model.isJoint());
        assertTrue(model.getData().containsKey("step8"));
        assertFalse(model.getData().containsKey("step4joint"));
    }

    @Test
    public void marginNeedsTwentyYearsAndTheSeniorNoteAgreed() {
        // Below the age limit, clicking margin shows the margin notice as an alert and the radio
        // stays unchecked.
        Step3 young = open(true, 19);
        Flow.click(young, R.id.radio_step3_margin);
        assertEquals(young.getString(R.string.label_step3_margin_notice), Flow.alert());
        assertFalse(checked(young, R.id.radio_step3_margin));

        // At 65, clicking margin asks for agreement: declining leaves cash checked, while
        // accepting checks margin, shows the margin block and later saves agree as 1.
        Step3 senior = open(true, 65);
        Flow.pick(senior, R.id.step3_account_type_spinner, "Individual");
        seniorNote(senior, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(checked(senior, R.id.radio_step3_margin));
        assertTrue(checked(senior, R.id.radio_step3_cash));
        seniorNote(senior, DialogInterface.BUTTON_POSITIVE);
        assertFalse(checked(senior, R.id.radio_step3_cash));
        assertEquals(VISIBLE, shown(senior, R.id.step3_margin_view));
        stock(senior, "10");
        Flow.click(senior, R.id.step3_next_button);
        assertEquals("1", OpenAccountModel.getModel().getCache("step3").get("agree"));
        assertEquals("Margin Account", OpenAccountModel.getModel().getCache("step3").get("accountFeature"));
    }

    /**
     * Clicks margin, answers the dialog that appears with the given button, and idles the main
     * looper so the answer's handler has run before the caller checks the radios.
     */
    private static void seniorNote(Step3 s, int answer) {
        Flow.click(s, R.id.radio_step3_margin);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        note.getButton(answer).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void questionMarksOpenTheirExplanations() {
        Step3 s = open(true, 30);
        // Option trading is ticked first so that the option question marks are on screen.
        Flow.click(s, R.id.cbox_step3_option_trade);
        // Each row pairs a question-mark view with the string its popup must show.
        int[][] buttons = {
                {R.id.question_mark_step3_cash, R.string.label_step3_cash_question_content},
                {R.id.question_mark_step3_margin, R.string.label_step3_margin_question_content},
                {R.id.question_mark_step3_option_trading, R.string.label_step3_option_trading_question_content},
                {R.id.question_mark_step3_option_level, R.string.label_step3_option_level_question_content}};
        for (int[] button : buttons) {
            Flow.click(s, button[0]);
            // The latest popup is read from the application's shadow and compared by its text
            // view; it is dismissed before the next question mark is tried.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(s.getString(button[1]),
                    ((TextView) popup.getContentView().findViewById(R.id.step3_popup_textview)).getText().toString());
            popup.dismiss();
        }
    }

    @Test
    public void marginWithZeroYearsOfStockInvestingIsRefused() {
        Step3 s = open(true, 30);
        margin(s, "0");
        Flow.click(s, R.id.step3_next_button);
        assertEquals(s.getString(R.string.invalid_margin_alert), Flow.alert());
        assertNull(OpenAccountModel.getModel().getCache("step3"));
        assertNull(Flow.started(s));
    }
}
