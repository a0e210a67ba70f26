/*
 * Drives the joint applicant's two screens, Step4Joint for personal and employment details and
 * Step5Joint for contact and address, and checks what each leaves in the shared OpenAccountModel
 * and which activity it starts. Before each test the model is set up as a domestic joint cash
 * account and stored with Flow.keep, because a step's onCreate reads the stored model back. A test
 * that changes the model before opening a step calls keep again for the same reason. Each test
 * fills fields through the Flow helpers and checks whether Next is clickable. It then taps Next
 * and reads either the alert message or the started activity and the step's cache.
 */
package com.example.ui.open_account;

import static com.example.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JointApplicantTest {

    /**
     * Shorthand for the model that the steps read and write; jointAccount clears it before each
     * test.
     */
    private static OpenAccountModel model() {
        return OpenAccountModel.getModel();
    }


    /** A domestic joint cash account as Step3 leaves it, the primary living at 1 Main St, Apt 2. */
    @Before
    public void jointAccount() {
        // Clears the model, the stored preferences and Robolectric's dialog record, so no state or
        // alert from an earlier test is read here.
        Flow.reset();
        model().setDomestic(true);
        model().addData("country", "US");
        model().setJoint(true);
        model().setMargin(false);
        // The answers Step3 caches under "step3", built by hand so the test can start at
        // Step4Joint.
        Map<String, Object> step3 = new HashMap<>();
        step3.put("accountType", "Joint");
        step3.put("accountFeature", "Cash Account");
        model().addData("step3", step3);
        // The primary's address; the first test types the same street, apartment, city, state and
        // ZIP on Step5Joint so that samePermanentAddress holds.
        Map<String, Object> address = new HashMap<>();
        address.put("streetAddress", "1 Main St");
        address.put("address2", "Apt 2");
        address.put("city", "Springfield");
        address.put("state", "IL");
        address.put("ZIP", "62701");
        address.put("country", "US");
        model().addData("address", address);
        // Without this keep, the stored copy would still be the empty one left by reset when a
        // step is opened.
        Flow.keep();
    }

    /** Opens a date field's picker, turns it to today plus the given years and taps OK. */
    private static void pickDate(Activity step, int field, int years) {
        // Clicking the field opens the picker; the latest dialog is taken to be that picker, so
        // the cast fails if the click opened some other dialog.
        Flow.click(step, field);
        SupportedDatePickerDialog picker = (SupportedDatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The years are added to today, so -19 gives a birth date nineteen years back to the day,
        // and 2 gives a date two years ahead.
        day.add(Calendar.YEAR, years);
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so no shift is needed.
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // OK is the positive button; idling the looper lets the work posted by the date listener
        // run before the test reads the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** All but the date of birth. */
    private static void fillRetiree(Step4Joint d) {
        // Each test picks its own date of birth, because the margin test needs ages either side of
        // its limits.
        Flow.pick(d, spinner_joint_title, "Mr.");
        Flow.type(d, txt_joint_first_name, "Ann");
        Flow.type(d, txt_joint_last_name, "Lee");
        Flow.type(d, txt_joint_ssn, "123-45-6789");
        Flow.pick(d, spinner_joint_citizenship, "UNITED STATES OF AMERICA");
        Flow.pick(d, spinner_joint_marital_status, "Married");
        Flow.pick(d, spinner_joint_relationship, "Spouse");
        // Retired with a pension, so no employer block is needed; the non-citizen test switches to
        // Employed and fills that block itself.
        Flow.pick(d, spinner_joint_employment_status, "Retired");
        Flow.pick(d, joint_income_source_spinner, "Pension");
    }

    /**
     * Alerts are compared with the app's own string resources rather than copied text.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean clickable(Activity step, int id) {
        return step.findViewById(id).isClickable();
    }

    @Test
    public void jointApplicantGivesDetailsAndContactThenGoesToStep6() {
        // The controller is kept so that step4.pause can store these answers before Step5Joint
        // opens.
        ActivityController<Step4Joint> step4 = Flow.controller(Step4Joint.class);
        Step4Joint d = step4.get();
        fillRetiree(d);
        pickDate(d, txt_joint_date_of_birth, -40);
        assertTrue(clickable(d, joint_next_button));
        Flow.click(d, joint_next_button);
        assertEquals(Step5Joint.class, Flow.started(d));
        // The citizenship picked by its name is cached as the code "US", and the income source
        // sits in a nested map under its own key.
        Map<String, Object> joint = model().getCache("step4joint");
        assertEquals("123-45-6789", joint.get("SSN"));
        assertEquals("US", joint.get("citizenship"));
        assertEquals("Pension", ((Map<?, ?>) joint.get("primaryIncomeSource")).get("primaryIncomeSource"));
        // The date is cached in the same form the field shows.
        assertEquals(Flow.text(d, txt_joint_date_of_birth), joint.get("DoB"));
        // Pausing stores the model, as Flow.keep describes, so Step5Joint's onCreate finds
        // Step4Joint's answers.
        step4.pause();

        Step5Joint c = Flow.open(Step5Joint.class);
        Flow.type(c, txt_joint_applicant_phone, "2125550100");
        Flow.type(c, txt_joint_applicant_add1, "1 Main St");
        Flow.type(c, txt_joint_applicant_add2, "Apt 2");
        Flow.type(c, txt_joint_applicant_city, "Springfield");
        Flow.pick(c, spinner_joint_applicant_state, "IL");
        Flow.type(c, txt_joint_applicant_zip, "62701");
        assertTrue(clickable(c, joint_applicant_contant_next));
        Flow.click(c, joint_applicant_contant_next);
        assertEquals(Step6.class, Flow.started(c));
        // The country code is cached as "1" even though no country or code was picked on this
        // screen.
        assertEquals("1", model().getCache("step5joint").get("primaryCountryCode"));
        // The same address as the primary's needs no second address image in Step9.
        assertTrue(model().samePermanentAddress());
    }

    @Test
    public void marginNeedsAJointApplicantOf20AndAsksOneOf65ToAgree() {
        // Margin is turned on after jointAccount's keep, with no further keep before the step
        // opens.
        model().setMargin(true);
        Step4Joint d = Flow.open(Step4Joint.class);
        fillRetiree(d);
        // Nineteen years is under the 20 that margin needs, so the notice shows, the date field is
        // emptied and Next stays off.
        pickDate(d, txt_joint_date_of_birth, -19);
        assertEquals(string(R.string.label_step3_margin_notice), Flow.alert());
        assertEquals("", Flow.text(d, txt_joint_date_of_birth));
        assertFalse(clickable(d, joint_next_button));

        // Seventy years is past 65, so the senior note asks for agreement instead of refusing the
        // date.
        pickDate(d, txt_joint_date_of_birth, -70);
        // The dialog is taken before its button is tapped; Flow.alert reads the same latest dialog
        // for its message.
        AlertDialog senior = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.label_margin_senior_note), Flow.alert());
        // Agreeing is what sets "agree" to "1" in the cache that Next writes.
        senior.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Flow.click(d, joint_next_button);
        assertEquals("1", model().getCache("step4joint").get("agree"));
        assertEquals(Step5Joint.class, Flow.started(d));
    }

    @Test
    public void employedNonCitizenWithABadZipOrShortSsnStays() {
        Step4Joint d = Flow.open(Step4Joint.class);
        fillRetiree(d);
        pickDate(d, txt_joint_date_of_birth, -40);
        // Switching from the US to Mexico makes the applicant a non-citizen, which asks for a
        // residency type and an expiration date.
        Flow.pick(d, spinner_joint_citizenship, "MEXICO");
        Flow.pick(d, joint_legal_residency_spinner, "Permanent Resident");
        // The expiration date is picked a year ahead, so it lies in the future.
        pickDate(d, txt_joint_legal_residency_expiration_date, 1);
        Flow.pick(d, spinner_joint_employment_status, "Employed");
        Flow.type(d, joint_employed_company_name, "Acme");
        Flow.click(d, cbox_joint_employed_on_us_exchange);
        Flow.type(d, joint_employed_traded_symbol, "ACME");
        Flow.pick(d, joint_employed_company_country_spinner, "UNITED STATES OF AMERICA");
        Flow.type(d, joint_employed_company_address1, "2 Oak Ave");
        Flow.type(d, joint_employed_company_city, "Albany");
        Flow.pick(d, joint_employed_company_state_spinner, "NY");
        // The four-digit ZIP does not keep Next off; the alert only comes when Next is clicked.
        Flow.type(d, joint_employed_zip_code, "1220");
        Flow.type(d, joint_employed_company_phone, "5185550100");
        Flow.type(d, joint_employed_company_length, "5");
        Flow.pick(d, joint_employed_company_type_business, "Banking");
        Flow.pick(d, joint_employed_company_position, "Teacher");
        // Every employer field is filled except the personal-use box, and Next stays off until
        // that box is ticked.
        assertFalse(clickable(d, joint_next_button));
        Flow.click(d, joint_employed_cbox_personal_use);
        assertTrue(clickable(d, joint_next_button));
        Flow.click(d, joint_next_button);
        assertEquals(string(R.string.zip_code_alert), Flow.alert());
        assertNull(Flow.started(d));
        // The refused click still caches the answers: citizenship as "MX", the visa type nested,
        // and the ZIP exactly as typed.
        Map<String, Object> joint = model().getCache("step4joint");
        assertEquals("MX", joint.get("citizenship"));
        assertEquals("Permanent Resident", ((Map<?, ?>) joint.get("visaType")).get("visaType"));
        assertEquals("1220", ((Map<?, ?>) joint.get("employed")).get("postalCode"));
        Flow.keep();
        // A fresh Step4Joint opened after keep shows the exchange box ticked, read back from the
        // stored cache.
        assertTrue(((CheckBox) Flow.open(Step4Joint.class).findViewById(cbox_joint_employed_on_us_exchange)).isChecked());

        Flow.type(d, joint_employed_zip_code, "12207");
        Flow.type(d, txt_joint_ssn, "123-45-678");   // typing alone does not recheck Next
        // The ten-character SSN is caught only by the alert when Next is clicked.
        assertTrue(clickable(d, joint_next_button));
        Flow.click(d, joint_next_button);
        assertEquals(string(R.string.ssn_invalid_alert), Flow.alert());
        assertNull(Flow.started(d));

        // A domestic applicant's foreign employer keeps its province.
        Flow.pick(d, joint_employed_company_country_spinner, "UNITED KINGDOM");
        Flow.type(d, joint_employed_state_province, "Kent");
        // The SSN is still ten characters, so this click stays on the step, yet the province
        // reaches the cache that keep then stores.
        Flow.click(d, joint_next_button);
        Flow.keep();
        assertEquals("Kent", Flow.text(Flow.open(Step4Joint.class), joint_employed_state_province));
    }

    @Test
    public void foreignJointApplicantGivesAnFtinAndForAUsMailingAddressAVisaAndAFullPhone() {
        // The applicant is made foreign with Mexico as the country and stored before the step
        // opens, so Step4Joint asks for an FTIN in place of an SSN.
        model().setDomestic(false);
        model().addData("country", "MX");
        Flow.keep();
        ActivityController<Step4Joint> step4 = Flow.controller(Step4Joint.class);
        Step4Joint d = step4.get();
        Flow.pick(d, spinner_joint_title, "Ms.");
        Flow.type(d, txt_joint_first_name, "Eva");
        Flow.type(d, txt_joint_last_name, "Ruiz");
        pickDate(d, txt_joint_date_of_birth, -30);
        Flow.pick(d, spinner_joint_citizenship, "MEXICO");
        Flow.pick(d, spinner_joint_marital_status, "Single");
        Flow.pick(d, spinner_joint_relationship, "Friend");
        Flow.pick(d, spinner_joint_employment_status, "Self Employed");
        Flow.type(d, joint_employed_company_name, "Ruiz SA");
        Flow.pick(d, joint_employed_company_country_spinner, "MEXICO");
        Flow.type(d, joint_employed_company_address1, "Calle 5");
        Flow.type(d, joint_employed_company_city, "Guadalajara");
        Flow.type(d, joint_employed_state_province, "Jalisco");
        Flow.type(d, joint_employed_zip_code, "44100");
        // The phone country is picked by its label, and the cache stores only the digits "52".
        Flow.pick(d, joint_employed_ccp, "Mexico (MX) +52");
        Flow.type(d, joint_employed_company_phone, "3312345678");
        Flow.type(d, joint_employed_company_length, "3");
        Flow.pick(d, joint_employed_company_type_business, "Education");
        // Ticking the FTIN box keeps Next off until an FTIN is typed.
        Flow.click(d, cbox_joint_applicant_FTIN);
        assertFalse(clickable(d, joint_next_button));
        Flow.type(d, txt_joint_applicant_FTIN, "RUXE800101");
        assertTrue(clickable(d, joint_next_button));
        Flow.click(d, joint_next_button);
        assertEquals(Step5Joint.class, Flow.started(d));
        Map<String, Object> joint = model().getCache("step4joint");
        // With an FTIN given, the SSN is cached as an empty string.
        assertEquals("", joint.get("SSN"));
        assertEquals("RUXE800101", joint.get("ftin"));
        assertEquals("52", ((Map<?, ?>) joint.get("employed")).get("countryCode"));
        step4.pause();

        Step5Joint c = Flow.open(Step5Joint.class);
        // Nine digits is one short of the full phone number the foreign applicant must give.
        Flow.type(c, txt_joint_applicant_phone, "331234567");
        Flow.pick(c, spinner_joint_applicant_country, "MEXICO");
        Flow.type(c, txt_joint_applicant_add1, "Calle 5");
        Flow.type(c, txt_joint_applicant_city, "Guadalajara");
        Flow.type(c, txt_joint_applicant_state_province, "Jalisco");
        Flow.type(c, txt_joint_applicant_zip, "44100");
        Flow.click(c, cbox_joint_applicant_mailing_address);
        // A US mailing address for a foreign applicant brings up the reason, visa type and visa
        // expiration fields.
        Flow.pick(c, spinner_joint_applicant_mail_country, "UNITED STATES OF AMERICA");
        Flow.type(c, txt_joint_applicant_mail_address1, "9 Elm St");
        Flow.type(c, txt_joint_applicant_mail_city, "Austin");
        Flow.pick(c, spinner_joint_applicant_mail_state, "TX");
        Flow.type(c, txt_joint_applicant_mail_zip, "78701");
        Flow.type(c, txt_joint_applicant_reason_us_mailing, "Study");
        Flow.pick(c, spinner_joint_applicant_visa_type, "F1");
        pickDate(c, txt_joint_applicant_visa_expiration_date, 2);
        // The filled visa block does not let a nine-digit phone through.
        assertTrue(Flow.shown(c, joint_applicant_phone_size_alert));
        // The size alert holds Next off even though every other field is filled.
        assertFalse(clickable(c, joint_applicant_contant_next));

        Flow.type(c, txt_joint_applicant_phone, "3312345678");
        assertTrue(clickable(c, joint_applicant_contant_next));
        Flow.click(c, joint_applicant_contant_next);
        assertEquals(Step6.class, Flow.started(c));
        // The mailing answers sit in a nested map, with the expiration date in the form the field
        // shows.
        Map<?, ?> mailing = (Map<?, ?>) model().getCache("step5joint").get("mailingAddress");
        assertEquals("F1", mailing.get("mailingAddressVisaType"));
        assertEquals("Study", mailing.get("reasonForNonUSAddress"));
        assertEquals(Flow.text(c, txt_joint_applicant_visa_expiration_date), mailing.get("visaTypeExpirationDate"));
    }

    @Test
    public void domesticJointAddressChecksZipAndAsksWhyMailIsAbroad() {
        // Only the citizenship is cached for Step4Joint, which is enough to open Step5Joint as a
        // US citizen.
        Map<String, Object> joint = new HashMap<>();
        joint.put("citizenship", "US");
        model().addData("step4joint", joint);
        Flow.keep();
        Step5Joint c = Flow.open(Step5Joint.class);
        Flow.type(c, txt_joint_applicant_phone, "2125550100");
        Flow.type(c, txt_joint_applicant_add1, "5 Pine Rd");
        Flow.type(c, txt_joint_applicant_city, "Boston");
        Flow.pick(c, spinner_joint_applicant_state, "MA");
        // A four-digit ZIP for a US state is refused by an alert when Next is clicked, and the
        // screen stays.
        Flow.type(c, txt_joint_applicant_zip, "0211");
        Flow.click(c, joint_applicant_contant_next);
        assertEquals(string(R.string.zip_code_alert), Flow.alert());
        assertNull(Flow.started(c));

        Flow.type(c, txt_joint_applicant_zip, "02110");
        // Ticking the box opens a separate mailing address, and here that address is abroad.
        Flow.click(c, cbox_joint_applicant_mailing_address);
        Flow.pick(c, spinner_joint_applicant_mail_country, "MEXICO");
        Flow.type(c, txt_joint_applicant_mail_address1, "Calle 5");
        Flow.type(c, txt_joint_applicant_mail_city, "Guadalajara");
        Flow.type(c, txt_joint_applicant_mail_zip, "44100");
        // A mailing address abroad keeps Next off until a reason is typed.
        assertFalse(clickable(c, joint_applicant_contant_next));
        Flow.type(c, txt_joint_applicant_non_us, "Works abroad");
        assertTrue(clickable(c, joint_applicant_contant_next));

        // A bad mailing ZIP holds nothing up once the box is unticked.
        Flow.pick(c, spinner_joint_applicant_mail_country, "UNITED STATES OF AMERICA");
        Flow.type(c, txt_joint_applicant_mail_zip, "4410");
        // This click unticks the box that was ticked earlier.
        Flow.click(c, cbox_joint_applicant_mailing_address);
        Flow.click(c, joint_applicant_contant_next);
        assertEquals(Step6.class, Flow.started(c));
    }
}
