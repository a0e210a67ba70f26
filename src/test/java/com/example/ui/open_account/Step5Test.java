/*
 * Tests the contact screen Step5, which takes phones, an optional mailing address and an optional
 * trusted contact. afterStep4 seeds the domestic flag and a step4 cache holding only the
 * citizenship, keeps that state and returns an activity controller, so a test can also pause the
 * screen and reopen it. The tests read the nested mailingAddress and person maps of the step5
 * cache through saved. They check which fields each mix of applicant residency and mailing country
 * requires, the ZIP and phone-length checks, and that Next leads to Step6, or to Step4Joint for a
 * joint account.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;
import com.rilixtech.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Step5Test {

    @Before
    public void newUser() {
        Flow.reset();
    }

    /** Opens Step5 on the "step4" cache that Step4 leaves, stored as every step's onPause stores the model. */
    private static ActivityController<Step5> afterStep4(boolean domestic, String citizenship) {
        OpenAccountModel model = OpenAccountModel.getModel();
        model.setDomestic(domestic);
        model.addData("step4", Map.of("citizenship", citizenship));
        Flow.keep();
        return Flow.controller(Step5.class);
    }

    private static boolean nextOn(Step5 step) {
        return step.findViewById(R.id.step5_next_button).isClickable();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> saved(String part) {
        return (Map<String, String>) OpenAccountModel.getModel().getCache("step5").get(part);
    }

    /**
     * Enters a valid ten-digit primary phone, opens the mailing section and fills the fields every
     * country needs; callers add the state or province, the ZIP and any reason.
     */
    private static void mailTo(Step5 step, String country) {
        Flow.type(step, R.id.txt_step5_primary_phone, "2125550100");
        Flow.click(step, R.id.cbox_step5_mailing_address);
        assertTrue(Flow.shown(step, R.id.step5_mailing_address_view));
        Flow.pick(step, R.id.spinner_step5_country, country);
        Flow.type(step, R.id.txt_step5_address1, "1 Main St");
        Flow.type(step, R.id.txt_step5_city, "Springfield");
    }

    /**
     * Opens the trusted-contact section with a name and relation; Next also needs a phone or an
     * email for the contact, as the refusal test shows.
     */
    private static void trustedContact(Step5 step) {
        Flow.click(step, R.id.cbox_step5_trusted_contact);
        assertTrue(Flow.shown(step, R.id.step5_trusted_contact_view));
        Flow.type(step, R.id.txt_step5_first_name, "Ann");
        Flow.type(step, R.id.txt_step5_last_name, "Lee");
        Flow.type(step, R.id.txt_step5_trusted_contact_relation, "Sister");
    }

    @Test
    public void phonesMailingAddressAndTrustedContactAreSavedAndComeBack() {
        ActivityController<Step5> controller = afterStep4(true, "US");
        Step5 step5 = controller.get();
        mailTo(step5, step5.getString(R.string.usa));
        // The country-code picker is set to China; it is saved as dialling code 86 and restored as
        // CN after reopening.
        Flow.pick(step5, R.id.step5_country_code_picker, "China (CN) +86");
        Flow.type(step5, R.id.txt_step5_primary_phone, "1391234567");
        Flow.type(step5, R.id.txt_step5_alternate_phone, "2125550199");
        Flow.pick(step5, R.id.spinner_step5_state, "NY");
        Flow.type(step5, R.id.txt_step5_zip, "10001");
        trustedContact(step5);
        Flow.type(step5, R.id.txt_step5_trusted_contact_email, "ann@example.com");
        Flow.click(step5, R.id.step5_next_button);

        assertEquals(Step6.class, Flow.started(step5));
        Map<String, Object> step5Data = OpenAccountModel.getModel().getCache("step5");
        assertEquals("1391234567", step5Data.get("primaryPhone"));
        assertEquals("86", step5Data.get("primaryCountryCode"));
        assertEquals("2125550199", step5Data.get("alternatePhoneNumber"));
        assertEquals("US", saved("mailingAddress").get("country"));
        assertEquals("ann@example.com", saved("person").get("email"));

        // Pausing the controller stores the screen's state, and the Step5 opened afterwards shows
        // the saved alternate phone and country code with Next enabled.
        controller.pause();
        Step5 again = Flow.open(Step5.class);
        assertEquals("2125550199", Flow.text(again, R.id.txt_step5_alternate_phone));
        assertEquals("CN", ((CountryCodePicker) again.findViewById(R.id.step5_country_code_picker)).getSelectedCountryNameCode());
        assertTrue(nextOn(again));
    }

    @Test
    public void mailingAddressAsksWhatItsCountryNeeds() {
        // A domestic applicant mailing abroad gives a province and a reason.
        Step5 step5 = afterStep4(true, "US").get();
        mailTo(step5, "JAPAN");
        Flow.type(step5, R.id.txt_step5_state_province, "Tokyo");
        Flow.type(step5, R.id.txt_step5_zip, "100-0001");
        // Japan as the mailing country hides the state spinner, and for a domestic applicant Next
        // stays disabled until the non-US reason is given.
        assertFalse(Flow.shown(step5, R.id.spinner_step5_state));
        assertFalse(nextOn(step5));
        Flow.type(step5, R.id.txt_step5_reason_nonUS, "Working abroad");
        Flow.click(step5, R.id.step5_next_button);
        assertEquals(Step6.class, Flow.started(step5));
        // The mailing country is saved as its code JA and the unused state as an empty string.
        assertEquals(Map.of("country", "JA", "address1", "1 Main St", "address2", "", "city", "Springfield", "state", "",
                "stateProvince", "Tokyo", "postalCode", "100-0001", "reasonNonUSAddress", "Working abroad"), saved("mailingAddress"));

        // A foreign applicant mailing to the US gives a reason, a visa type and its expiration date; the ZIP is checked.
        Flow.reset();
        step5 = afterStep4(false, "CH").get();
        mailTo(step5, step5.getString(R.string.usa));
        Flow.pick(step5, R.id.spinner_step5_state, "IL");
        // The four-digit ZIP does not disable Next; it is only checked when Next is pressed.
        Flow.type(step5, R.id.txt_step5_zip, "6270");
        Flow.type(step5, R.id.txt_step5_reason_us_mailing, "Studying");
        Flow.pick(step5, R.id.spinner_step5_visa_type, "F1");
        // Next waits for the visa expiration date; pressing OK as the picker opens accepts its
        // preset date, so only its MM/dd/yyyy shape is checked later.
        assertFalse(nextOn(step5));
        Flow.click(step5, R.id.txt_step5_visa_expiration_date);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nextOn(step5));
        Flow.click(step5, R.id.step5_next_button);
        assertEquals(step5.getString(R.string.zip_code_alert), Flow.alert());
        assertNull(Flow.started(step5));
        Flow.type(step5, R.id.txt_step5_zip, "62701");
        Flow.click(step5, R.id.step5_next_button);
        assertEquals(Step6.class, Flow.started(step5));
        assertTrue(saved("mailingAddress").get("visaTypeExpirationDate").matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("F1", saved("mailingAddress").get("mailingAddressVisaType"));

        // A domestic applicant who is not a US citizen has the mailing country fixed to the US.
        Flow.reset();
        // A domestic applicant with CH citizenship has the country spinner fixed to the US and
        // disabled.
        step5 = afterStep4(true, "CH").get();
        assertEquals(step5.getString(R.string.usa), Flow.text(step5, R.id.spinner_step5_country));
        assertFalse(step5.findViewById(R.id.spinner_step5_country).isEnabled());

        // A bad ZIP in a section that is then unticked holds nothing up.
        Flow.reset();
        step5 = afterStep4(true, "US").get();
        mailTo(step5, step5.getString(R.string.usa));
        Flow.type(step5, R.id.txt_step5_zip, "6270");
        trustedContact(step5);
        Flow.pick(step5, R.id.spinner_step5_trusted_contact_country, step5.getString(R.string.usa));
        Flow.type(step5, R.id.txt_step5_trusted_contact_zip, "6270");
        // Both sections are unticked after bad ZIPs are typed into them, so Next ignores those
        // ZIPs and goes on to Step6.
        Flow.click(step5, R.id.cbox_step5_mailing_address);
        Flow.click(step5, R.id.cbox_step5_trusted_contact);
        Flow.click(step5, R.id.step5_next_button);
        assertEquals(Step6.class, Flow.started(step5));
    }

    @Test
    public void refusesShortPhonesAndAnUnreachableTrustedContact() {
        Step5 step5 = afterStep4(true, "US").get();
        // Nine digits show the primary phone length alert and keep Next disabled.
        Flow.type(step5, R.id.txt_step5_primary_phone, "212555010");
        assertTrue(Flow.shown(step5, R.id.step5_primary_phone_size_alert));
        assertFalse(nextOn(step5));
        Flow.type(step5, R.id.txt_step5_primary_phone, "2125550100");
        trustedContact(step5);
        // The trusted contact has no phone or email yet, so Next is disabled until the phone is
        // typed.
        assertFalse(nextOn(step5));
        Flow.type(step5, R.id.txt_step5_trusted_contact_phone, "2125550111");
        assertTrue(nextOn(step5));

        // With the joint flag set on the model, Next goes to Step4Joint instead of Step6; the
        // contact's phone is saved under person.
        OpenAccountModel.getModel().setJoint(true);
        Flow.click(step5, R.id.step5_next_button);
        assertEquals(Step4Joint.class, Flow.started(step5));
        assertEquals("2125550111", saved("person").get("phone"));
    }
}
