/*
 * Checks Step8, the beneficiary list of an IRA account, driven through the rows of its ListView
 * and the add or edit dialog a row opens. The list holds a primary group and an alternate group,
 * each led by a title row and closed by an add row, so row positions shift as beneficiaries are
 * added or deleted. Saving a dialog checks its fields in a fixed order and shows one alert at a
 * time. Next writes both groups into OpenAccountModel's "step8" cache and starts Step10 only when
 * the shares pass its checks; the helpers at the bottom find rows, open forms, type into them and
 * delete rows.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Step8Test {

    @Before
    public void domesticIraAccount() {
        // Every test starts from an empty model set up as a domestic Traditional IRA account with
        // country US.
        Flow.reset();
        OpenAccountModel.getModel().setDomestic(true);
        OpenAccountModel.getModel().setIRA(true, "Traditional IRA");
        OpenAccountModel.getModel().addData("country", "US");
    }

    @Test
    public void primaryBeneficiaryIsSavedAndComesBack() {
        ActivityController<Step8> controller = Flow.controller(Step8.class);
        Step8 step8 = controller.get();
        // With no beneficiaries the list has four rows: primary title, primary add, alternate
        // title, alternate add, and each add row states its group's limit.
        assertEquals("Primary Beneficiary", rowText(step8, 0, R.id.beneficiary_list_title));
        assertEquals("Add beneficiary (up to 3)", rowText(step8, 1, R.id.beneficiary_list_add_button));
        assertEquals("Alternate Beneficiary", rowText(step8, 2, R.id.beneficiary_list_title));
        assertEquals("Add beneficiary (up to 2)", rowText(step8, 3, R.id.beneficiary_list_add_button));

        Dialog form = openForm(step8, 1);
        assertEquals("Primary Beneficiary", text(form, R.id.txt_add_view_title));
        type(form, R.id.txt_beneficiary_first_name, "Ann");
        type(form, R.id.txt_beneficiary_last_name, "Lee");
        type(form, R.id.txt_beneficiary_relationship, "Daughter");
        form.findViewById(R.id.txt_beneficiary_dob).performClick();
        // The date of birth field opens a date picker, and the newest dialog is that picker.
        SupportedDatePickerDialog picker = (SupportedDatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 2, 5) is the fifth of March and must show as
        // 03/05/1990.
        picker.getDatePicker().updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the picker's callback has written the date into the field
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("03/05/1990", text(form, R.id.txt_beneficiary_dob));
        type(form, R.id.txt_beneficiary_share_percentage, "100");
        EditText ssn = form.findViewById(R.id.txt_beneficiary_ssn);
        // Digits go in one at a time so the field can format as they arrive; the nine digits end
        // up as 123-45-6789.
        for (char digit : "123456789".toCharArray()) {
            ssn.append(String.valueOf(digit));
        }
        assertEquals("123-45-6789", ssn.getText().toString());
        type(form, R.id.txt_beneficiary_address_1, "1 Main St");
        type(form, R.id.txt_beneficiary_city, "Springfield");
        // Choosing the USA shows the state spinner and hides the free text state or province
        // field.
        Flow.pick(form.findViewById(R.id.spinner_beneficiary_country), "UNITED STATES OF AMERICA");
        assertEquals(View.VISIBLE, form.findViewById(R.id.spinner_beneficiary_state).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.txt_beneficiary_state_province).getVisibility());
        Flow.pick(form.findViewById(R.id.spinner_beneficiary_state), "IL");
        type(form, R.id.txt_beneficiary_zip, "62701");
        form.findViewById(R.id.btn_beneficiary_save).performClick();

        // A valid save closes the dialog, and the new beneficiary takes row 1, pushing the primary
        // add row down to 2.
        assertFalse(form.isShowing());
        assertEquals("100%", rowText(step8, 1, R.id.txt_beneficiary_percentage));
        assertEquals("Ann Lee", rowText(step8, 1, R.id.txt_beneficiary_name));
        // The row's address joins street, city, state and zip, with a space before the first
        // comma.
        assertEquals("1 Main St , Springfield, IL, 62701", rowText(step8, 1, R.id.txt_beneficiary_address));

        Flow.click(step8, R.id.btn_beneficiary_next);
        assertEquals(Step10.class, Flow.started(step8));
        // Only the primary group was filled, so alternateArr is absent while primaryArr holds one
        // map of field values, with the country stored as its code US rather than the spinner
        // label.
        Map<String, Object> step8Cache = OpenAccountModel.getModel().getCache("step8");
        assertNull(step8Cache.get("alternateArr"));
        Map<String, String> saved = ((List<Map<String, String>>) step8Cache.get("primaryArr")).get(0);
        assertEquals("123-45-6789", saved.get("txtSSN"));
        assertEquals("US", saved.get("btnCountry"));
        assertEquals("03/05/1990", saved.get("txtDoB"));

        // The first screen is stopped before a new one opens; the new screen must rebuild Ann's
        // row from what was saved, with the add row at 2.
        controller.pause().stop();
        Step8 reopened = Flow.open(Step8.class);
        assertEquals("Ann Lee", rowText(reopened, 1, R.id.txt_beneficiary_name));
        assertEquals("Add beneficiary (up to 3)", rowText(reopened, 2, R.id.beneficiary_list_add_button));
    }

    @Test
    public void saveRefusesTheFirstFaultyFieldInTheCodesOrder() {
        // Each faulty save shows one alert and leaves the form open; fixing that field exposes the
        // next alert. The order tested is share empty, zero, over 100, SSN, names, address, city,
        // zip empty, country, state, zip format, relationship, date of birth.
        Step8 step8 = Flow.open(Step8.class);
        Dialog form = openForm(step8, 1);
        assertEquals(step8.getString(R.string.empty_share_percentage_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_share_percentage, "0");
        assertEquals(step8.getString(R.string.zero_share_percentage_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_share_percentage, "100.5");
        assertEquals(step8.getString(R.string.share_percentage_one_hundred_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_share_percentage, "50");
        // An SSN one digit short is refused.
        type(form, R.id.txt_beneficiary_ssn, "123-45-678");
        assertEquals(step8.getString(R.string.ssn_invalid_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_ssn, "123-45-6789");
        type(form, R.id.txt_beneficiary_first_name, "Ann");
        // A first name alone still gives the names alert; the last name is needed too.
        assertEquals(step8.getString(R.string.names_empty_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_last_name, "Lee");
        assertEquals(step8.getString(R.string.address_empty_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_address_1, "1 Main St");
        assertEquals(step8.getString(R.string.city_empty_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_city, "Springfield");
        assertEquals(step8.getString(R.string.zip_code_empty_alert), saveAlert(form));
        // A three-digit zip passes the empty check but fails the format check, which only comes
        // after a US state is chosen.
        type(form, R.id.txt_beneficiary_zip, "627");
        assertEquals(step8.getString(R.string.country_empty_alert), saveAlert(form));
        Flow.pick(form.findViewById(R.id.spinner_beneficiary_country), "UNITED STATES OF AMERICA");
        assertEquals(step8.getString(R.string.state_empty_alert), saveAlert(form));
        Flow.pick(form.findViewById(R.id.spinner_beneficiary_state), "IL");
        assertEquals(step8.getString(R.string.zip_code_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_zip, "62701");
        assertEquals(step8.getString(R.string.relationship_empty_alert), saveAlert(form));
        type(form, R.id.txt_beneficiary_relationship, "Son");
        // With everything else valid, the missing date of birth still blocks the save, so no row
        // is added and row 1 is still the add row.
        assertEquals(step8.getString(R.string.dob_empty_alert), saveAlert(form));
        assertTrue(form.isShowing());
        assertEquals("Add beneficiary (up to 3)", rowText(step8, 1, R.id.beneficiary_list_add_button));
    }

    @Test
    public void nextNeedsWholeGroupsAndAPrimaryRowsCanBeEditedAndDeleted() {
        Step8 step8 = Flow.open(Step8.class);
        // Ann takes row 1 and the add row moves to 2, so Bob is added from row 2; the list is then
        // title, Ann, Bob, add, alternate title, alternate add.
        add(step8, 1, "60", "Ann");
        add(step8, 2, "30", "Bob");
        Flow.click(step8, R.id.btn_beneficiary_next);
        // Primary shares of 60 and 30 total 90, so Next refuses with the primary total alert.
        assertEquals(step8.getString(R.string.primary_beneficiary_share_total_100_percent_alert), Flow.alert());

        // The alternate add row is at 5, then at 6 after Cy is saved there; after Di the alternate
        // add row is 7.
        add(step8, 5, "50", "Cy");
        add(step8, 6, "100", "Di");
        assertEquals("Ann Lee", rowText(step8, 1, R.id.txt_beneficiary_name));
        // For a country other than the USA the typed state or province stands where the US state
        // code would be.
        assertEquals("2 High St , Tirana, Tirana County, 1001", rowText(step8, 6, R.id.txt_beneficiary_address));
        // With two alternates already, the alternate add row refuses with the max alert instead of
        // opening a form.
        openForm(step8, 7);
        assertEquals(step8.getString(R.string.alternate_beneficiary_max_alert), Flow.alert());

        // Deleting row 1 twice removes Ann and then Bob, who moved up into row 1, leaving the
        // primary group empty with its add row back at 1.
        delete(step8, 1);
        delete(step8, 1);
        assertEquals("Add beneficiary (up to 3)", rowText(step8, 1, R.id.beneficiary_list_add_button));
        // An empty primary group does not raise the primary alert here; the alternates, 50 plus
        // 100, fail the alternate total.
        Flow.click(step8, R.id.btn_beneficiary_next);
        assertEquals(step8.getString(R.string.alternative_beneficiary_share_total_100_percent_alert), Flow.alert());

        // Row 4 is now Di; tapping the row itself, not an add button, reopens the form filled with
        // her saved values.
        row(step8, 4).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Alternate Beneficiary", text(form, R.id.txt_add_view_title));
        assertEquals("100", text(form, R.id.txt_beneficiary_share_percentage));
        assertEquals("Tirana County", text(form, R.id.txt_beneficiary_state_province));
        // Lowering Di to 50 makes the alternates total 100.
        type(form, R.id.txt_beneficiary_share_percentage, "50");
        form.findViewById(R.id.btn_beneficiary_save).performClick();
        assertEquals("50%", rowText(step8, 4, R.id.txt_beneficiary_percentage));
        Flow.click(step8, R.id.btn_beneficiary_next);
        // The alternates now total 100, yet Next still refuses with alternative_beneficiary_alert,
        // so no activity starts and no step8 cache is written.
        assertEquals(step8.getString(R.string.alternative_beneficiary_alert), Flow.alert());
        assertNull(Flow.started(step8));
        assertNull(OpenAccountModel.getModel().getCache("step8"));
    }

    /** Fills the form of the add button in the given row for someone living outside the USA and saves it. */
    private static void add(Step8 step8, int addButtonRow, String share, String firstName) {
        // Each successful call moves the group's add row one position down, so callers pass its
        // current position.
        Dialog form = openForm(step8, addButtonRow);
        type(form, R.id.txt_beneficiary_first_name, firstName);
        type(form, R.id.txt_beneficiary_last_name, "Lee");
        type(form, R.id.txt_beneficiary_relationship, "Child");
        type(form, R.id.txt_beneficiary_dob, "01/02/2003");
        type(form, R.id.txt_beneficiary_share_percentage, share);
        type(form, R.id.txt_beneficiary_ssn, "987-65-4321");
        type(form, R.id.txt_beneficiary_address_1, "2 High St");
        type(form, R.id.txt_beneficiary_city, "Tirana");
        Flow.pick(form.findViewById(R.id.spinner_beneficiary_country), "ALBANIA");
        type(form, R.id.txt_beneficiary_state_province, "Tirana County");
        type(form, R.id.txt_beneficiary_zip, "1001");
        form.findViewById(R.id.btn_beneficiary_save).performClick();
        // Checking that the form closed makes a refused save fail here instead of leaving a
        // missing row for later assertions.
        assertFalse(form.isShowing());
    }

    /** Long-presses a row and taps the item of the menu that opens. */
    private static void delete(Step8 step8, int position) {
        // The row takes the long press for itself, so lifting the finger does not also tap it.
        assertTrue(row(step8, position).performLongClick());
        // Work posted by the long press runs before the latest popup is read.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(step8.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // Only the first menu item is tapped, and its label is checked first so a different menu
        // order fails here.
        assertEquals("Delete", String.valueOf(menu.getAdapter().getItem(0)));
        menu.performItemClick(null, 0, 0);
        // Work posted by the item click runs before callers read the rows again.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A refused save leaves the form open, so repeated calls act on the same form as fields are
     * filled.
     */
    private static String saveAlert(Dialog form) {
        form.findViewById(R.id.btn_beneficiary_save).performClick();
        ShadowLooper.idleMainLooper();
        return Flow.alert();
    }

    /**
     * The add button inside the row is clicked, not the row. The newest dialog is returned; when
     * the click refuses with an alert, as at the alternate limit, callers read the alert instead.
     */
    private static Dialog openForm(Step8 step8, int addButtonRow) {
        row(step8, addButtonRow).findViewById(R.id.beneficiary_list_add_button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static View row(Step8 step8, int position) {
        ListView list = step8.findViewById(R.id.beneficiary_list);
        // populateItems gives the ListView a child view for each adapter item, so a child index
        // matches the row position.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String rowText(Step8 step8, int position, int id) {
        return ((TextView) row(step8, position).findViewById(id)).getText().toString();
    }

    private static String text(Dialog form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * The whole value is set in one go, unlike the digit-by-digit SSN entry, so values typed here
     * must already be formatted, such as dashed SSNs.
     */
    private static void type(Dialog form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

}
