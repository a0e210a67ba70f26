/*
 * Walks the identity and employment screen Step4 through its branches and checks both whether Next
 * is enabled and the step4 cache that pressing it writes. The open helper seeds only the domestic
 * flag and the country that earlier steps leave, then opens the screen. domesticEmployed builds on
 * it a complete employed applicant, whose fields the other tests then change one at a time. The
 * tests cover the employer block's visibility and validation rules, a foreign applicant with an
 * FTIN and another income source, and a non-citizen resident whose residency expiration comes from
 * a date picker with fixed limits.
 */
package com.example.ui.open_account;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Step4Test {

    @Before
    public void fresh() {
        Flow.reset();
    }

    /** As Step3 leaves it: domestic or not in memory, the data with its country saved on pause. */
    private static Step4 open(boolean domestic, String country) {
        OpenAccountModel.getModel().setDomestic(domestic);
        OpenAccountModel.getModel().addData("country", country);
        Flow.keep();
        return Flow.open(Step4.class);
    }

    /** A domestic applicant employed by a listed US bank; the SSN typed digit by digit. */
    private static Step4 domesticEmployed() {
        Step4 s = open(true, "US");
        EditText ssn = s.findViewById(R.id.txt_step4_ssn);
        // The SSN is appended one digit at a time, as typing would enter it; the cache later holds
        // 123-45-6789 with its dashes.
        for (char digit : "123456789".toCharArray()) {
            ssn.append(String.valueOf(digit));
        }
        Flow.pick(s, R.id.spinner_step4_marital_status, "Married");
        // The dependents stepper starts empty and each increase adds one, so these two clicks save
        // 2.
        Flow.click(s, R.id.stepper_increase);
        Flow.click(s, R.id.stepper_increase);
        Flow.pick(s, R.id.spinner_step4_employment_status, "Employed");
        Flow.type(s, R.id.step4_employed_company_name, "Acme Corp");
        Flow.click(s, R.id.cbox_step4_on_us_exchange);
        Flow.type(s, R.id.step4_traded_symbol, "ACME");
        Flow.pick(s, R.id.step4_employed_company_country_spinner, "UNITED STATES OF AMERICA");
        Flow.type(s, R.id.step4_employed_company_address1, "1 Market St");
        Flow.type(s, R.id.step4_employed_company_city, "San Francisco");
        Flow.pick(s, R.id.step4_employed_company_state_spinner, "CA");
        Flow.type(s, R.id.step4_employed_zip_code, "94105");
        Flow.pick(s, R.id.step4_employed_ccp, "United States (US) +1");
        Flow.type(s, R.id.step4_employed_company_phone, "4155550123");
        Flow.type(s, R.id.step4_employed_company_length, "5");
        // Banking is one of the business types that show the personal-use checkbox, and Next needs
        // that box ticked, as the next test shows by unticking it.
        Flow.pick(s, R.id.step4_employed_company_type_business, "Banking");
        assertEquals(VISIBLE, shown(s, R.id.step4_employed_cbox_personal_use));
        Flow.click(s, R.id.step4_employed_cbox_personal_use);
        // Position Other reveals a free-text field, saved as positionSpecify.
        Flow.pick(s, R.id.step4_employed_company_position, "Other");
        Flow.type(s, R.id.step4_employed_other_position, "Trader");
        return s;
    }

    private static int shown(Step4 s, int id) {
        return s.findViewById(id).getVisibility();
    }

    private static boolean nextOn(Step4 s) {
        return s.findViewById(R.id.step4_next_button).isClickable();
    }

    /**
     * Formats millis as MM/dd/yyyy so picker limits can be compared by calendar day, ignoring time
     * of day.
     */
    private static String day(long millis) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(millis);
    }

    @Test
    public void employedDomesticApplicantGoesToStep5() {
        Step4 s = domesticEmployed();
        assertTrue(nextOn(s));
        Flow.click(s, R.id.step4_next_button);

        // Empty optional fields such as address2 and stateProvince are saved as empty strings; the
        // employer's country is saved as US and the dialling entry as its code 1.
        assertEquals(Flow.map("SSN", "123-45-6789", "citizenship", "US", "maritalStatus", "Married", "numberofDependents", "2",
                "employmentStatus", "Employed", "employed", Flow.map("companyName", "Acme Corp", "symbol", "ACME",
                        "address1", "1 Market St", "address2", "", "city", "San Francisco", "state", "CA", "stateProvince", "",
                        "postalCode", "94105", "country", "US", "countryCode", "1", "businessPhone", "4155550123",
                        "yearOfEmployment", "5", "typeofBusiness", "Banking", "specifyTypeOfBusiness", "",
                        "positionTitle", "Other", "positionSpecify", "Trader")),
                OpenAccountModel.getModel().getCache("step4"));
        assertEquals(Step5.class, Flow.started(s));
    }

    @Test
    public void employerBlockRulesAndNextRefusals() {
        Step4 s = domesticEmployed();
        // Unticking personal use disables Next. Finance & Insurance still shows the box, while
        // Other hides it and asks for a typed business instead.
        Flow.click(s, R.id.step4_employed_cbox_personal_use);
        assertFalse(nextOn(s));
        Flow.pick(s, R.id.step4_employed_company_type_business, "Finance & Insurance");
        assertEquals(VISIBLE, shown(s, R.id.step4_employed_cbox_personal_use));
        Flow.pick(s, R.id.step4_employed_company_type_business, "Other");
        assertEquals(GONE, shown(s, R.id.step4_employed_cbox_personal_use));
        Flow.type(s, R.id.step4_employed_other_business, "Brokerage");
        assertTrue(nextOn(s));
        // A nine-digit phone shows the length alert and disables Next; restoring ten digits clears
        // both.
        Flow.type(s, R.id.step4_employed_company_phone, "415555012");
        assertEquals(VISIBLE, shown(s, R.id.step4_employed_phone_size_alert));
        assertFalse(nextOn(s));
        Flow.type(s, R.id.step4_employed_company_phone, "4155550123");

        // A four-digit ZIP leaves Next enabled and is only refused when Next is pressed, with the
        // ZIP alert.
        Flow.type(s, R.id.step4_employed_zip_code, "9410");
        assertTrue(nextOn(s));
        Flow.click(s, R.id.step4_next_button);
        assertEquals(s.getString(R.string.zip_code_alert), Flow.alert());
        Flow.type(s, R.id.step4_employed_zip_code, "94105");
        // The SSN field is checked only when it loses focus, so Next is still on and checks it itself.
        Flow.type(s, R.id.txt_step4_ssn, "123-45-678");
        Flow.click(s, R.id.step4_next_button);
        assertEquals(s.getString(R.string.ssn_invalid_alert), Flow.alert());
        assertNull(Flow.started(s));
        // Calling the focus listener directly with hasFocus false runs the blur check on the short
        // SSN, which then disables Next.
        View ssn = s.findViewById(R.id.txt_step4_ssn);
        ssn.getOnFocusChangeListener().onFocusChange(ssn, false);
        assertFalse(nextOn(s));

        // A non-US employer country swaps the state spinner for a free-text province field.
        Flow.pick(s, R.id.step4_employed_company_country_spinner, "UNITED KINGDOM");
        assertEquals(GONE, shown(s, R.id.step4_employed_company_state_spinner));
        assertEquals(VISIBLE, shown(s, R.id.step4_employed_state_province));
        // Self Employed hides the position spinner.
        Flow.pick(s, R.id.spinner_step4_employment_status, "Self Employed");
        assertEquals(GONE, shown(s, R.id.step4_employed_company_position));
        // The hidden Other position text is not asked for.
        Flow.type(s, R.id.txt_step4_ssn, "123-45-6789");
        Flow.type(s, R.id.step4_employed_other_position, "");
        Flow.pick(s, R.id.step4_employed_company_type_business, "Retail");
        assertTrue(nextOn(s));
        // A domestic applicant's foreign employer keeps its province.
        Flow.type(s, R.id.step4_employed_state_province, "Kent");
        Flow.click(s, R.id.step4_next_button);
        // A newly opened Step4 shows Kent again, so the province was saved and reloaded.
        Flow.keep();
        assertEquals("Kent", Flow.text(Flow.open(Step4.class), R.id.step4_employed_state_province));
    }

    @Test
    public void foreignApplicantWithFtinAndOtherIncomeGoesToStep5() {
        Step4 s = open(false, "JA");
        // The seeded country code JA is shown by its full name in the citizenship field.
        assertEquals("JAPAN", Flow.text(s, R.id.txt_step4_citizenship));
        Flow.click(s, R.id.cbox_step4_FTIN);
        assertEquals(VISIBLE, shown(s, R.id.txt_step4_FTIN));
        Flow.pick(s, R.id.spinner_step4_marital_status, "Single");
        // Decreasing from the empty start leaves the field empty; sixteen increases stop at 15 and
        // sixteen decreases stop at 0, so the count stays between 0 and 15 and is saved here as 0.
        Flow.click(s, R.id.stepper_decrease);
        assertEquals("", Flow.text(s, R.id.stepper_content));
        for (int i = 0; i < 16; i++) {
            Flow.click(s, R.id.stepper_increase);
        }
        assertEquals("15", Flow.text(s, R.id.stepper_content));
        for (int i = 0; i < 16; i++) {
            Flow.click(s, R.id.stepper_decrease);
        }
        assertEquals("0", Flow.text(s, R.id.stepper_content));
        Flow.pick(s, R.id.spinner_step4_employment_status, "Student");
        // A Student has no employer block; an income source is asked for instead, and Other needs
        // a typed description.
        assertEquals(GONE, shown(s, R.id.step4_employed_view));
        Flow.pick(s, R.id.step4_income_source_spinner, "Other");
        Flow.type(s, R.id.step4_income_other, "Scholarship");
        // With the FTIN box ticked, Next stays disabled until an FTIN is typed.
        assertFalse(nextOn(s));
        Flow.type(s, R.id.txt_step4_FTIN, "JP-998877");
        assertTrue(nextOn(s));
        Flow.click(s, R.id.step4_next_button);

        // The foreign applicant's SSN is saved empty, citizenship keeps the seeded code, and the
        // income answers go under nonEmployed instead of employed.
        assertEquals(Flow.map("SSN", "", "ftin", "JP-998877", "citizenship", "JA", "maritalStatus", "Single",
                "numberofDependents", "0", "employmentStatus", "Student",
                "nonEmployed", Flow.map("primaryIncomeSource", "Other", "otherIncomeSpecify", "Scholarship")),
                OpenAccountModel.getModel().getCache("step4"));
        assertEquals(Step5.class, Flow.started(s));
    }

    @Test
    public void nonUsCitizenLivingInUsGivesLegalResidency() {
        Step4 s = open(true, "US");
        Flow.type(s, R.id.txt_step4_ssn, "123-45-6789");
        // A domestic applicant whose citizenship is not US gets the legal-residency block, and
        // Next then waits for its expiration date.
        Flow.pick(s, R.id.txt_step4_citizenship, "JAPAN");
        assertEquals(VISIBLE, shown(s, R.id.legal_residency_status_added_view));
        Flow.pick(s, R.id.spinner_step4_marital_status, "Single");
        Flow.pick(s, R.id.spinner_step4_employment_status, "Retired");
        Flow.pick(s, R.id.step4_income_source_spinner, "Pension");
        Flow.pick(s, R.id.step4_legal_residency_spinner, "Permanent Resident");
        assertFalse(nextOn(s));

        Flow.click(s, R.id.txt_legal_residency_expiration_date);
        SupportedDatePickerDialog picker = (SupportedDatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker allows expiration dates from tomorrow through twenty years after tomorrow.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 1);
        assertEquals(day(date.getTimeInMillis()), day(picker.getDatePicker().getMinDate()));
        date.add(Calendar.YEAR, 20);
        assertEquals(day(date.getTimeInMillis()), day(picker.getDatePicker().getMaxDate()));
        // 5 January of next year always falls within those limits, whatever today's date is.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.getDatePicker().updateDate(nextYear, Calendar.JANUARY, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nextOn(s));
        Flow.click(s, R.id.step4_next_button);

        // The residency answers are saved as a nested map under residencyStatus.
        assertEquals(Flow.map("residencyStatus", "Permanent Resident", "expirationDate", "01/05/" + nextYear),
                OpenAccountModel.getModel().getCache("step4").get("residencyStatus"));
        assertEquals(Step5.class, Flow.started(s));
    }
}
