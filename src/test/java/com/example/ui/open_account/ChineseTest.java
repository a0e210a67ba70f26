/*
 * Runs parts of the account-opening wizard with Chinese resources and checks that labels picked in
 * Chinese are saved as English values and codes. Each test sets both the resource qualifiers and
 * the JVM default locale, prepares the model directly (domestic or foreign, a country, an IRA
 * type), then opens a single step through Flow. It fills that step and checks which step starts
 * next and what is cached. The last test compares every string array against English and
 * round-trips every country name through its code.
 */
package com.example.ui.open_account;

import static com.example.ui.open_account.Flow.click;
import static com.example.ui.open_account.Flow.pick;
import static com.example.ui.open_account.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The wizard shown in Traditional (zh-TW) and Simplified (zh-CN) Chinese saves English values. */
@RunWith(RobolectricTestRunner.class)
public class ChineseTest {

    private Locale before;

    @Before
    public void setUp() {
        // Locale.setDefault changes the whole JVM, so the locale in force before the test is kept
        // here and put back after it; otherwise it would leak into later tests.
        before = Locale.getDefault();
        Flow.reset();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    @SuppressWarnings("unchecked")
    public void employedApplicantIsSavedInEnglish() {
        // The resources come from the zh-rTW qualifier; the default locale is set to match so that
        // code reading Locale.getDefault sees the same language.
        Locale.setDefault(Locale.TAIWAN);
        OpenAccountModel.getModel().setDomestic(true);
        OpenAccountModel.getModel().addData("country", "US");
        Flow.keep();
        Step4 step4 = Flow.open(Step4.class);
        // The country code "US" set above is shown by its Traditional Chinese name in the
        // citizenship field.
        assertEquals("美國", Flow.text(step4, R.id.txt_step4_citizenship));
        type(step4, R.id.txt_step4_ssn, "123-45-6789");
        // Options are picked by the Chinese label shown; the assertions below show each one saved
        // as its English value, for example 已婚 as "Married".
        pick(step4, R.id.spinner_step4_marital_status, "已婚");
        pick(step4, R.id.spinner_step4_employment_status, "受僱");
        type(step4, R.id.step4_employed_company_name, "Acme");
        type(step4, R.id.step4_employed_company_address1, "1 Main St");
        type(step4, R.id.step4_employed_company_city, "New York");
        type(step4, R.id.step4_employed_company_phone, "2125550100");
        type(step4, R.id.step4_employed_company_length, "5");
        pick(step4, R.id.step4_employed_company_country_spinner, "美國");
        pick(step4, R.id.step4_employed_company_state_spinner, "NY");
        pick(step4, R.id.step4_employed_company_type_business, "教育");
        pick(step4, R.id.step4_employed_company_position, "工程師");

        // A 4-digit ZIP for a US employer is refused with the Chinese alert.
        type(step4, R.id.step4_employed_zip_code, "1000");
        click(step4, R.id.step4_next_button);
        // The expected alert is read from the current zh-TW resources, so this checks that the
        // refusal uses the Chinese string, while nothing is started.
        assertEquals(step4.getString(R.string.zip_code_alert), Flow.alert());
        assertNull(Flow.started(step4));

        type(step4, R.id.step4_employed_zip_code, "10001");
        click(step4, R.id.step4_next_button);
        assertEquals(Step5.class, Flow.started(step4));
        Map<String, Object> saved = OpenAccountModel.getModel().getCache("step4");
        // All the values picked in Chinese come back in English, and the employer's country,
        // picked by name, is saved as the code "US".
        assertEquals("Employed", saved.get("employmentStatus"));
        assertEquals("Married", saved.get("maritalStatus"));
        assertEquals("US", saved.get("citizenship"));
        // The employer's details are kept as a nested map under "employed" rather than as
        // top-level keys.
        Map<String, String> employed = (Map<String, String>) saved.get("employed");
        assertEquals("Acme", employed.get("companyName"));
        assertEquals("US", employed.get("country"));
        assertEquals("Education", employed.get("typeofBusiness"));
        assertEquals("Engineer", employed.get("positionTitle"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void otherIncomeAndOtherPositionOpenTheirFields() {
        Locale.setDefault(Locale.TAIWAN);
        OpenAccountModel.getModel().setDomestic(true);
        OpenAccountModel.getModel().addData("country", "US");
        Flow.keep();
        Step4 step4 = Flow.open(Step4.class);
        // A student applicant is chosen so that the income-source spinner is the one in play.
        pick(step4, R.id.spinner_step4_employment_status, "學生");
        // Picking the Chinese label for Other must still be recognised as Other, which is what
        // makes the extra field appear.
        pick(step4, R.id.step4_income_source_spinner, "其他");
        assertTrue(Flow.shown(step4, R.id.step4_income_other));

        // The joint applicant's step is checked the same way, with Other picked as the employer
        // position.
        Step4Joint joint = Flow.open(Step4Joint.class);
        pick(joint, R.id.spinner_joint_employment_status, "受僱");
        pick(joint, R.id.joint_employed_company_position, "其他");
        assertTrue(Flow.shown(joint, R.id.joint_employed_other_position));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void foreignApplicantPicksChineseBank() {
        Locale.setDefault(Locale.CHINA);
        // A foreign applicant on Step7 is offered the list of Chinese banks picked below.
        OpenAccountModel.getModel().setDomestic(false);
        Step7 step7 = Flow.open(Step7.class);
        // The dollar ranges are picked by the same text as in English; only the word labels are
        // translated.
        pick(step7, R.id.spinner_step7_annual_income, "$50,000 - $99,999");
        pick(step7, R.id.spinner_step7_liquid_net, "$25,000 - $49,999");
        pick(step7, R.id.spinner_step7_total_net, "$100,000 - $199,999");
        pick(step7, R.id.spinner_step7_investment_objective, "增长");
        pick(step7, R.id.spinner_step7_investment_experience, "良好");
        pick(step7, R.id.spinner_step7_risk_tolerance, "中");
        pick(step7, R.id.spinner_step7_time_horizon, "长期（超过 7 年）");
        pick(step7, R.id.spinner_step7_liquidity_need, "不重要");
        pick(step7, R.id.spinner_step7_estimated_deposit, "$2,000 - $24,999");
        pick(step7, R.id.spinner_step7_source_of_deposit, "电汇");
        pick(step7, R.id.spinner_step7_expected_withdrawals, "偶尔");
        pick(step7, R.id.spinner_step7_cn_banks, "中国银行");
        click(step7, R.id.btn_step7_next);

        // For this applicant Next goes to Step9, and the bank and deposit source are saved in
        // English.
        assertEquals(Step9.class, Flow.started(step7));
        Map<String, Object> saved = OpenAccountModel.getModel().getCache("step7");
        assertEquals("Bank of China", saved.get("bankName"));
        assertEquals("Wire", saved.get("sourceInitialDeposit"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    @SuppressWarnings("unchecked")
    public void chineseTitledPrimaryBeneficiaryCountsAsPrimary() {
        Locale.setDefault(Locale.TAIWAN);
        OpenAccountModel.getModel().setDomestic(true);
        // An IRA makes Step8 show the beneficiary list used below.
        OpenAccountModel.getModel().setIRA(true, "Traditional IRA");
        Step8 step8 = Flow.open(Step8.class);
        ListView list = step8.findViewById(R.id.beneficiary_list);
        // Row 1 is the Primary add button of the default page.
        list.getAdapter().getView(1, null, list).findViewById(R.id.beneficiary_list_add_button).performClick();
        // The add button opens the beneficiary form as a dialog, so it is found as the latest
        // dialog rather than in the activity.
        Dialog form = ShadowDialog.getLatestDialog();
        // Passing null only reads the field: the form's title is the Chinese title for a primary
        // beneficiary.
        assertEquals("主要受益人", fill(form, R.id.txt_add_view_title, null));
        fill(form, R.id.txt_beneficiary_share_percentage, "100");
        fill(form, R.id.txt_beneficiary_ssn, "987-65-4321");
        fill(form, R.id.txt_beneficiary_first_name, "Mei");
        fill(form, R.id.txt_beneficiary_last_name, "Lin");
        fill(form, R.id.txt_beneficiary_address_1, "2 Oak St");
        fill(form, R.id.txt_beneficiary_city, "Boston");
        // Country and state are filled as text in the form, by the Chinese name for the US and by
        // a state code.
        fill(form, R.id.spinner_beneficiary_country, "美國");
        fill(form, R.id.spinner_beneficiary_state, "MA");
        fill(form, R.id.txt_beneficiary_zip, "02108");
        fill(form, R.id.txt_beneficiary_relationship, "女兒");
        fill(form, R.id.txt_beneficiary_dob, "01/02/2000");
        form.findViewById(R.id.btn_beneficiary_save).performClick();
        click(step8, R.id.btn_beneficiary_next);

        assertEquals(Step10.class, Flow.started(step8));
        Map<String, Object> saved = OpenAccountModel.getModel().getCache("step8");
        List<Map<String, String>> primaries = (List<Map<String, String>>) saved.get("primaryArr");
        // The saved beneficiary carries a "full name" made of the first and last names joined by a
        // space.
        assertEquals("Mei Lin", primaries.get(0).get("full name"));
        // Only a primary beneficiary was added, so nothing is saved under alternateArr.
        assertNull(saved.get("alternateArr"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void everyArrayKeepsTheEnglishShapeAndEveryCountryHasACode() throws Exception {
        for (Locale zh : new Locale[]{Locale.TAIWAN, Locale.CHINA}) {
            // Switches the resources to the locale of this pass, for example zh-rCN from
            // Locale.CHINA, so one test covers both Chinese variants.
            RuntimeEnvironment.setQualifiers(zh.getLanguage() + "-r" + zh.getCountry());
            Locale.setDefault(zh);
            // Each locale starts from a fresh reset so the model built in the first pass does not
            // carry into the second.
            Flow.reset();
            Context app = RuntimeEnvironment.getApplication();
            // A copy of the current configuration with the US locale gives Resources that read the
            // English strings.
            Configuration us = new Configuration(app.getResources().getConfiguration());
            us.setLocale(Locale.US);
            Resources english = app.createConfigurationContext(us).getResources();
            // Every array in R.array is found by reflection, and getInt(null) reads the static
            // resource id of each field.
            for (Field array : R.array.class.getFields()) {
                // Each array must have as many entries in Chinese as in English; the message names
                // the locale and the array so that a failure points at it.
                assertEquals(zh + " " + array.getName(), english.getStringArray(array.getInt(null)).length,
                        app.getResources().getStringArray(array.getInt(null)).length);
            }
            // The first entry of the countries array must be the localized name of the USA.
            assertEquals(app.getString(R.string.usa), app.getResources().getStringArray(R.array.countries)[0]);
            for (String name : app.getResources().getStringArray(R.array.countries)) {
                String code = OpenAccountModel.getModel().convertCountryNameToShort(name, app);
                // Every country name must turn into a code that turns back into the same name, so
                // no two names share a code and none is left without one.
                assertEquals(zh + " " + name, name, OpenAccountModel.getModel().getCountryNameFromShortName(code, app));
            }
        }
    }


    /** Types into a field of the beneficiary form dialog (null only reads it) and returns its text. */
    private static String fill(Dialog form, int id, String text) {
        // Fields are looked up in the dialog, since the form is not part of the activity's layout.
        TextView field = form.findViewById(id);
        if (text != null) {
            field.setText(text);
        }
        return field.getText().toString();
    }
}
