/*
 * Checks Step7, the financial profile screen: the labels picked in its spinners are stored in
 * OpenAccountModel's "step7" cache as codes, and Next starts Step8, Step9 or Step10 depending on
 * the domestic and IRA settings in the model. answerCommonLists sets the model's domestic flag,
 * opens the screen and fills the lists every applicant answers. Each test then adds what its case
 * needs: a tax bracket at home, deposit and bank details abroad, the Chinese bank list under the
 * zh-rCN locale, the margin warnings, or the question-mark popups.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Step7Test {

    @Before
    public void newUser() {
        Flow.reset();
    }

    private static boolean nextOn(Step7 step) {
        return step.findViewById(R.id.btn_step7_next).isClickable();
    }

    /**
     * The cache Next wrote for this screen; only meaningful after a Next click.
     */
    private static Map<String, Object> saved() {
        return OpenAccountModel.getModel().getCache("step7");
    }

    /** Opens Step7 and answers the lists everyone answers, none with a margin warning. */
    private static Step7 answerCommonLists(boolean domestic) {
        // The flag is set before the screen opens because the tests expect the fields shown to
        // follow it from the start.
        OpenAccountModel.getModel().setDomestic(domestic);
        Step7 step = Flow.open(Step7.class);
        // None of these picks sets off a margin warning, so marginWarningsKeepNextOff starts from
        // a screen whose Next depends only on the tax bracket.
        Flow.pick(step, R.id.spinner_step7_annual_income, "$50,000 - $99,999");
        Flow.pick(step, R.id.spinner_step7_liquid_net, "$25,000 - $49,999");
        Flow.pick(step, R.id.spinner_step7_total_net, "$1,000,000 or more");
        Flow.pick(step, R.id.spinner_step7_investment_objective, "Growth");
        Flow.pick(step, R.id.spinner_step7_investment_experience, "Good");
        Flow.pick(step, R.id.spinner_step7_risk_tolerance, "High");
        Flow.pick(step, R.id.spinner_step7_time_horizon, "Long (more than 7 years)");
        Flow.pick(step, R.id.spinner_step7_liquidity_need, "Not Important");
        return step;
    }

    @Test
    public void domesticProfileIsSavedAsKeys() {
        Step7 step7 = answerCommonLists(true);
        // A domestic account hides the foreign deposit and bank block.
        assertFalse(Flow.shown(step7, R.id.step7_foreign_account_view));
        // All common lists are answered, yet the missing tax bracket still blocks Next.
        assertFalse(nextOn(step7));
        Flow.pick(step7, R.id.spinner_step7_total_tax_bracket, "22%");
        Flow.click(step7, R.id.btn_step7_next);

        assertEquals(Step10.class, Flow.started(step7));
        // Labels become codes: "$50,000 - $99,999" is stored as "3", "$1,000,000 or more" as "7",
        // and "22%" as "22.00". Because Map.of equality needs the exact key set, this also shows
        // that no foreign deposit or bank key is written for a domestic applicant.
        assertEquals(Map.of("annualIncome", "3", "liquidNetWorth", "2", "totalNetWorth", "7", "investmentObjective", "3",
                "investmentExperiense", "2", "riskTolerance", "3", "taxBracket", "22.00", "timeHorizon", "3", "liquidityNeeds", "3"), saved());

        // Turning IRA on after the first click changes the next click's target from Step10 to
        // Step8, so the route is chosen when Next is pressed, not when the screen opened.
        OpenAccountModel.getModel().setIRA(true, "Roth IRA");
        Flow.click(step7, R.id.btn_step7_next);
        assertEquals(Step8.class, Flow.started(step7));
    }

    @Test
    public void foreignApplicantNamesDepositAndBank() {
        Step7 step7 = answerCommonLists(false);
        // Abroad the tax bracket is hidden, and outside the Chinese locale the Chinese bank list
        // is hidden too.
        assertFalse(Flow.shown(step7, R.id.spinner_step7_total_tax_bracket));
        assertFalse(Flow.shown(step7, R.id.spinner_step7_cn_banks));
        Flow.pick(step7, R.id.spinner_step7_estimated_deposit, "$25,000 or more");
        Flow.pick(step7, R.id.spinner_step7_source_of_deposit, "Wire Transfer");
        Flow.pick(step7, R.id.spinner_step7_expected_withdrawals, "Rare");
        // All three deposit lists are answered, but the typed primary bank is still required.
        assertFalse(nextOn(step7));
        Flow.type(step7, R.id.txt_step7_primary_bank, "HSBC");
        Flow.click(step7, R.id.btn_step7_next);

        assertEquals(Step9.class, Flow.started(step7));
        // Deposit answers are stored as short codes, "$25,000 or more" as "25000" and "Wire
        // Transfer" as "Wire", while the typed bank name is kept as typed.
        assertEquals("25000", saved().get("estimatedInitialDeposit"));
        assertEquals("Wire", saved().get("sourceInitialDeposit"));
        assertEquals("Rare", saved().get("expectedWithdrawals"));
        assertEquals("HSBC", saved().get("bankName"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inSimplifiedChineseTheBankComesFromTheChineseList() {
        // Under the zh-rCN resources a foreign applicant picks the bank from a list, and the free
        // text bank field appears only once the list's "其它" entry is chosen.
        OpenAccountModel.getModel().setDomestic(false);
        Step7 step7 = Flow.open(Step7.class);
        assertTrue(Flow.shown(step7, R.id.spinner_step7_cn_banks));
        assertFalse(Flow.shown(step7, R.id.txt_step7_primary_bank));
        Flow.pick(step7, R.id.spinner_step7_cn_banks, "其它");
        assertTrue(Flow.shown(step7, R.id.txt_step7_primary_bank));

        // A bank typed under "其它" comes back in its field.
        OpenAccountModel.getModel().addData("step7", Flow.map("bankName", "My Bank"));
        Flow.keep();
        step7 = Flow.open(Step7.class);
        // A saved bankName that is not one of the list's entries makes the reopened screen select
        // "其它" and put the name into the text field.
        assertEquals("其它", Flow.text(step7, R.id.spinner_step7_cn_banks));
        assertEquals("My Bank", Flow.text(step7, R.id.txt_step7_primary_bank));
    }

    @Test
    public void marginWarningsKeepNextOff() {
        // With margin on, four lists show a warning label for their most cautious answers, and any
        // one warning alone must hold Next off.
        OpenAccountModel.getModel().setMargin(true);
        Step7 step7 = answerCommonLists(true);
        Flow.pick(step7, R.id.spinner_step7_total_tax_bracket, "10%");
        assertTrue(nextOn(step7));
        // Each row gives the spinner, the value that warns, a value that does not, and the label
        // that must appear.
        Object[][] warnings = {
                {R.id.spinner_step7_risk_tolerance, "Low", "High", R.id.label_step7_margin_risk_alert},
                {R.id.spinner_step7_investment_objective, "Capital Preservation", "Growth", R.id.label_step7_margin_objective_alert},
                {R.id.spinner_step7_investment_experience, "Limited", "Good", R.id.label_step7_margin_experience_alert},
                {R.id.spinner_step7_liquidity_need, "Very Important", "Not Important", R.id.label_step7_margin_liquidity_alert}};
        for (Object[] w : warnings) {
            Flow.pick(step7, (int) w[0], (String) w[1]);
            assertTrue(w[1] + " warns", Flow.shown(step7, (int) w[3]));
            assertFalse(nextOn(step7));
            // The safe value is restored before the next row, so each warning is tested alone and
            // a leftover warning cannot hide a missing one.
            Flow.pick(step7, (int) w[0], (String) w[2]);
            assertFalse(Flow.shown(step7, (int) w[3]));
        }
        assertTrue(nextOn(step7));
    }

    @Test
    public void questionMarksOpenTheirPopups() {
        Step7 step7 = Flow.open(Step7.class);
        // Each row pairs a question-mark button with the string its popup must show.
        int[][] questions = {
                {R.id.btn_step7_liquid_net, R.string.label_step7_question_liquid_net},
                {R.id.btn_step7_total_net, R.string.label_step7_question_total_net},
                {R.id.btn_step7_time_horizon, R.string.label_step7_question_time_horizon},
                {R.id.btn_step7_liquidity_need, R.string.label_step7_question_liquidity_need}};
        for (int[] q : questions) {
            Flow.click(step7, q[0]);
            // Only the latest popup is read, so each click must open a new popup for its own text
            // to be found.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The text is looked up under step3_popup_textview, the same view id for every
            // question.
            assertEquals(step7.getString(q[1]), ((TextView) popup.getContentView().findViewById(R.id.step3_popup_textview)).getText().toString());
        }
    }
}
