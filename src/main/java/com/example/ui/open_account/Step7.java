/*
 * Collects a financial-profile step of the account-opening flow: annual income, net worth,
 * investment objective, experience, risk tolerance, time horizon and liquidity, plus a tax bracket
 * for domestic accounts or deposit, withdrawal and bank details for foreign ones. onCreate fills
 * each spinner with a key-to-label map, restores earlier answers from the shared OpenAccountModel
 * cache, and attaches watchers that recompute margin warnings and the Next button's state on every
 * edit. On Next, the selected keys rather than their display labels are stored under "step7", and
 * the flow moves on to Step8, Step9 or Step10.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.ParentViewTouchListener;
import com.example.util.SystemInfo;
import com.example.util.textViewSpinner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class Step7 extends OpenAccountActivity implements View.OnClickListener {
    /**
     * A single watcher instance is shared by every spinner and the bank text field, so any edit
     * re-runs the same margin check and button update.
     */
    private TextListener listener = new TextListener();

    @BindView(R.id.step7_main_view)
    RelativeLayout step7MainView;
    @BindView(R.id.spinner_step7_annual_income)
    textViewSpinner spinnerStep7AnnualIncome;
    @BindView(R.id.spinner_step7_liquid_net)
    textViewSpinner spinnerStep7LiquidNet;
    @BindView(R.id.spinner_step7_total_net)
    textViewSpinner spinnerStep7TotalNet;
    @BindView(R.id.spinner_step7_investment_objective)
    textViewSpinner spinnerStep7InvestmentObjective;
    @BindView(R.id.spinner_step7_investment_experience)
    textViewSpinner spinnerStep7InvestmentExperience;
    @BindView(R.id.spinner_step7_risk_tolerance)
    textViewSpinner spinnerStep7RiskTolerance;
    @BindView(R.id.spinner_step7_total_tax_bracket)
    textViewSpinner spinnerStep7TotalTaxBracket;
    @BindView(R.id.spinner_step7_estimated_deposit)
    textViewSpinner spinnerStep7EstimatedDeposit;
    @BindView(R.id.spinner_step7_source_of_deposit)
    textViewSpinner spinnerStep7SourceOfDeposit;
    @BindView(R.id.spinner_step7_expected_withdrawals)
    textViewSpinner spinnerStep7ExpectedWithdrawals;
    @BindView(R.id.spinner_step7_time_horizon)
    textViewSpinner spinnerStep7TimeHorizon;
    @BindView(R.id.spinner_step7_liquidity_need)
    textViewSpinner spinnerStep7LiquidityNeed;
    @BindView(R.id.txt_step7_primary_bank)
    EditText txtStep7PrimaryBank;
    @BindView(R.id.spinner_step7_cn_banks)
    textViewSpinner spinnerCNBanks;
    @BindView(R.id.step7_foreign_account_view)
    LinearLayout step7ForeignAccountView;
    @BindView(R.id.btn_step7_next)
    Button btnStep7Next;
    @BindView(R.id.step7_scrollview)
    ScrollView step7Scrollview;
    @BindView(R.id.btn_step7_back)
    Button btnBack;
    @BindView(R.id.label_step7_margin_objective_alert)
    TextView labelStep7MarginObjectiveAlert;
    @BindView(R.id.label_step7_margin_risk_alert)
    TextView labelStep7MarginRiskAlert;
    @BindView(R.id.label_step7_margin_experience_alert)
    TextView labelStep7MarginExperienceAlert;
    @BindView(R.id.label_step7_margin_liquidity_alert)
    TextView labelStep7MarginLiquidityAlert;

    /**
     * Each map pairs a stored key with the label shown to the user; the keys are what gets saved,
     * and the labels are what the spinners display.
     */
    private LinkedHashMap<String, String> annualIncome = new LinkedHashMap<>();
    private LinkedHashMap<String, String> liquidNet = new LinkedHashMap<>();
    private LinkedHashMap<String, String> investmentObjective = new LinkedHashMap<>();
    private LinkedHashMap<String, String> investmentExperience = new LinkedHashMap<>();
    private LinkedHashMap<String, String> riskTolerance = new LinkedHashMap<>();
    private LinkedHashMap<String, String> taxBracket = new LinkedHashMap<>();
    private LinkedHashMap<String, String> timeHorizon = new LinkedHashMap<>();
    private LinkedHashMap<String, String> liquidityNeeds = new LinkedHashMap<>();
    private LinkedHashMap<String, String> estimateDeposit = new LinkedHashMap<>();
    private LinkedHashMap<String, String> sourceDeposit = new LinkedHashMap<>();
    private LinkedHashMap<String, String> expectedWithdrawal = new LinkedHashMap<>();
    /**
     * Keyed by an English bank name, with localized labels as values; the "Other" key is the one
     * that reveals the free-text bank field.
     */
    private LinkedHashMap<String, String> cnBanks = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemInfo.setOrientation(this);
        setContentView(R.layout.activity_step7);

        // Binding must come before setUpLinkedHashMaps, because the maps are handed to the bound
        // spinner fields.
        ButterKnife.bind(this);

        setUpLinkedHashMaps();
        // The China bank spinner is not in this list; it gets its own watcher below, which also
        // decides whether the free-text bank field is shown.
        addListeners(new textViewSpinner[]{spinnerStep7AnnualIncome, spinnerStep7LiquidNet,
                        spinnerStep7TotalNet, spinnerStep7InvestmentObjective, spinnerStep7InvestmentExperience,
                        spinnerStep7RiskTolerance, spinnerStep7TotalTaxBracket, spinnerStep7TimeHorizon, spinnerStep7LiquidityNeed,
                        spinnerStep7EstimatedDeposit, spinnerStep7SourceOfDeposit, spinnerStep7ExpectedWithdrawals},
                new EditText[]{txtStep7PrimaryBank});

        // Domestic accounts show only the tax bracket; foreign accounts show only the block with
        // deposit, withdrawal and bank fields.
        spinnerStep7TotalTaxBracket.setVisibility(OpenAccountModel.getModel().isDomestic() ? View.VISIBLE : View.GONE);
        step7ForeignAccountView.setVisibility(OpenAccountModel.getModel().isDomestic() ? View.GONE : View.VISIBLE);
        step7Scrollview.setOnTouchListener(new ParentViewTouchListener(this));
        // The bank list appears only for a foreign account with the language set to zh-cn;
        // otherwise the user types the bank name.
        spinnerCNBanks.setVisibility(SystemInfo.getLanguage().equalsIgnoreCase("zh-cn") && !OpenAccountModel.getModel().isDomestic() ? View.VISIBLE : View.GONE);
        // The free-text field stays hidden while the list is shown, until the watcher below sees
        // "Other" selected.
        if (spinnerCNBanks.getVisibility() == View.VISIBLE)
            txtStep7PrimaryBank.setVisibility(View.GONE);


        btnBack.setOnClickListener(view -> onBackPressed());
        spinnerCNBanks.addTextChangedListener(new TextWatcher() {
            // Holds the text from just before each change, so afterTextChanged can tell whether
            // the selection really changed.
            String before = "123";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                before = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field's visibility is changed only when the text differs from the snapshot,
                // while activateButton still runs on every change.
                if (!spinnerCNBanks.getText().toString().equalsIgnoreCase(before)) {
                    // The selection is matched by key, not by label, so the "Other" check works
                    // whatever language the label is in.
                    if (spinnerCNBanks.getKeyByValue(spinnerCNBanks.getText().toString()).equalsIgnoreCase("Other"))
                        txtStep7PrimaryBank.setVisibility(View.VISIBLE);
                    else
                        txtStep7PrimaryBank.setVisibility(View.GONE);
                }
                activateButton();
            }
        });

        // The cache is loaded only after the entries and watchers are in place: getValueByKey
        // needs the maps, and each setText fires the watchers, so restored answers also restore
        // the margin warnings and the bank field's visibility.
        loadCache();
        activateButton();
    }

    private void loadCache() {
        // A null cache means nothing was saved for this step, and every field stays empty.
        Map<String, Object> cache = OpenAccountModel.getModel().getCache("step7");

        if (cache != null) {
            // The cache holds keys, so each one is turned back into its label. For example, a
            // stored annualIncome of "2" shows the second entry of the annual_income array.
            spinnerStep7AnnualIncome.setText(spinnerStep7AnnualIncome.getValueByKey((String) cache.get("annualIncome")));
            spinnerStep7LiquidNet.setText(spinnerStep7LiquidNet.getValueByKey((String) cache.get("liquidNetWorth")));
            spinnerStep7TotalNet.setText(spinnerStep7TotalNet.getValueByKey((String) cache.get("totalNetWorth")));
            spinnerStep7InvestmentObjective.setText(spinnerStep7InvestmentObjective.getValueByKey((String) cache.get("investmentObjective")));
            // The key spelling "investmentExperiense" must match the key written in onViewClicked,
            // or this answer is not restored.
            spinnerStep7InvestmentExperience.setText(spinnerStep7InvestmentExperience.getValueByKey((String) cache.get("investmentExperiense")));
            spinnerStep7RiskTolerance.setText(spinnerStep7RiskTolerance.getValueByKey((String) cache.get("riskTolerance")));

            if (OpenAccountModel.getModel().isDomestic()) {
                spinnerStep7TotalTaxBracket.setText(spinnerStep7TotalTaxBracket.getValueByKey((String) cache.get("taxBracket")));
            } else {
                spinnerStep7EstimatedDeposit.setText(spinnerStep7EstimatedDeposit.getValueByKey((String) cache.get("estimatedInitialDeposit")));
                spinnerStep7SourceOfDeposit.setText(spinnerStep7SourceOfDeposit.getValueByKey((String) cache.get("sourceInitialDeposit")));
                spinnerStep7ExpectedWithdrawals.setText(spinnerStep7ExpectedWithdrawals.getValueByKey((String) cache.get("expectedWithdrawals")));

                String bank = (String) cache.get("bankName");

                // A saved bank name is first looked up as a key in the list; an empty result means
                // it was a custom name.
                if (!OpenAccountModel.getModel().isDomestic() && SystemInfo.getLanguage().equalsIgnoreCase("zh-cn")) {
                    String chinaBanks = spinnerCNBanks.getValueByKey(bank);
                    // A bank not in the list is shown as "Other", with its name in the text field
                    if (chinaBanks.equalsIgnoreCase("")) {
                        spinnerCNBanks.setText(spinnerCNBanks.getValueByKey("Other"));
                        txtStep7PrimaryBank.setText(bank);
                    } else
                        spinnerCNBanks.setText(chinaBanks);
                } else
                    txtStep7PrimaryBank.setText(bank);
            }

            // Time horizon and liquidity need are restored for domestic and foreign accounts
            // alike.
            spinnerStep7TimeHorizon.setText(spinnerStep7TimeHorizon.getValueByKey((String) cache.get("timeHorizon")));
            spinnerStep7LiquidityNeed.setText(spinnerStep7LiquidityNeed.getValueByKey((String) cache.get("liquidityNeeds")));
        }
    }

    /**
     * Attaches the shared TextListener to every given spinner, and to each text field as well,
     * along with a key listener.
     */
    private void addListeners(textViewSpinner[] spinnerList, EditText[] editTextList) {
        for (textViewSpinner spinner : spinnerList)
            spinner.addTextChangedListener(listener);

        for (EditText field : editTextList) {
            field.addTextChangedListener(listener);
            field.setOnKeyListener(new EditTextKeyListener(this));
        }
    }

    /**
     * Enables Next only when every spinner for the account type has a value, a foreign account has
     * a bank name, and no margin warning is visible.
     */
    private void activateButton() {
        boolean good = OpenAccountModel.getModel().isDomestic() ? goodToGo(new textViewSpinner[]{spinnerStep7AnnualIncome, spinnerStep7LiquidNet,
                spinnerStep7TotalNet, spinnerStep7InvestmentObjective, spinnerStep7InvestmentExperience,
                spinnerStep7RiskTolerance, spinnerStep7TotalTaxBracket, spinnerStep7TimeHorizon, spinnerStep7LiquidityNeed}) :
                goodToGo(new textViewSpinner[]{spinnerStep7AnnualIncome, spinnerStep7LiquidNet,
                        spinnerStep7TotalNet, spinnerStep7InvestmentObjective, spinnerStep7InvestmentExperience,
                        spinnerStep7RiskTolerance, spinnerStep7EstimatedDeposit, spinnerStep7SourceOfDeposit, spinnerStep7ExpectedWithdrawals,
                        spinnerStep7TimeHorizon, spinnerStep7LiquidityNeed});

        if (!OpenAccountModel.getModel().isDomestic()) {
            // Foreign bank resolution: an empty list selection means the list is hidden or unused,
            // so the trimmed typed name is used; otherwise the selected key is used. If that key
            // is "Other", the typed name replaces it. For example, selecting "Other" and typing
            // only spaces leaves a length of 0, which blocks Next.
            String bank = spinnerCNBanks.getText().toString().equalsIgnoreCase("") ? txtStep7PrimaryBank.getText().toString().trim() : spinnerCNBanks.getKeyByValue(spinnerCNBanks.getText().toString());
            bank = bank.equalsIgnoreCase("Other") ? txtStep7PrimaryBank.getText().toString().trim() : bank;
            good = good && bank.length() > 0;
        }

        // A visible warning label blocks Next even when all fields are filled, so TextListener
        // must set the labels before it calls this method.
        good = good && labelStep7MarginRiskAlert.getVisibility() == View.GONE && labelStep7MarginExperienceAlert.getVisibility() == View.GONE;
        good = good && labelStep7MarginLiquidityAlert.getVisibility() == View.GONE && labelStep7MarginObjectiveAlert.getVisibility() == View.GONE;

        // Greying the text and turning off clicks together is the only thing that keeps
        // onViewClicked from saving an incomplete step.
        btnStep7Next.setTextColor(good ? getColor(R.color.theme_accent) : Color.LTGRAY);
        btnStep7Next.setClickable(good);
    }

    /**
     * Returns false at the first spinner with empty text, and true for an empty array.
     */
    private boolean goodToGo(textViewSpinner[] list) {
        for (textViewSpinner spinner : list)
            if (spinner.getText().toString().length() <= 0)
                return false;

        return true;
    }

    /**
     * Shows an explanatory text in a modal popup centred on screen, dimming the page until the
     * popup is dismissed.
     */
    private void showsPopupWindow(String label) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The scroll view is passed only for layout parameters; attachToRoot is false, so the view
        // is not added to it.
        View popupView = inflater.inflate(R.layout.popup_cash_account, step7Scrollview, false);

        TextView textView = popupView.findViewById(R.id.step3_popup_textview);
        textView.setText(label);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setAnimationStyle(R.style.popup_window);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The page is dimmed to 30% opacity, and the dismiss listener restores full opacity
        // however the popup closes.
        step7MainView.setAlpha(0.3f);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(() -> {
            step7MainView.setAlpha(1f);
        });

        // Any touch inside the popup closes it, and returning true consumes the touch.
        popupView.setOnTouchListener((view, motionEvent) -> {
            popupWindow.dismiss();
            return true;
        });
    }

    @OnClick({R.id.btn_step7_back, R.id.btn_step7_liquid_net, R.id.btn_step7_total_net,
            R.id.btn_step7_time_horizon, R.id.btn_step7_liquidity_need, R.id.btn_step7_next})
    public void onViewClicked(View view) {
        // The four help buttons each show their own question text, and Next saves the step and
        // moves on.
        if (view.getId() == R.id.btn_step7_back)
            onBackPressed();
        else if (view.getId() == R.id.btn_step7_liquid_net)
            showsPopupWindow(getResources().getString(R.string.label_step7_question_liquid_net));
        else if (view.getId() == R.id.btn_step7_total_net)
            showsPopupWindow(getResources().getString(R.string.label_step7_question_total_net));
        else if (view.getId() == R.id.btn_step7_time_horizon)
            showsPopupWindow(getResources().getString(R.string.label_step7_question_time_horizon));
        else if (view.getId() == R.id.btn_step7_liquidity_need)
            showsPopupWindow(getResources().getString(R.string.label_step7_question_liquidity_need));
        else if (view.getId() == R.id.btn_step7_next) {
            // A fresh map is built on each press and replaces the whole "step7" entry, so its keys
            // must match the ones loadCache reads.
            Map<String, Object> cache = new HashMap<>();

            // Keys are stored rather than labels, so saved answers do not depend on the display
            // language, and loadCache can map them back.
            cache.put("annualIncome", spinnerStep7AnnualIncome.getKeyByValue(spinnerStep7AnnualIncome.getText().toString()));
            cache.put("liquidNetWorth", spinnerStep7LiquidNet.getKeyByValue(spinnerStep7LiquidNet.getText().toString()));
            cache.put("totalNetWorth", spinnerStep7TotalNet.getKeyByValue(spinnerStep7TotalNet.getText().toString()));
            cache.put("investmentObjective", spinnerStep7InvestmentObjective.getKeyByValue(spinnerStep7InvestmentObjective.getText().toString()));
            cache.put("investmentExperiense", spinnerStep7InvestmentExperience.getKeyByValue(spinnerStep7InvestmentExperience.getText().toString()));
            cache.put("riskTolerance", spinnerStep7RiskTolerance.getKeyByValue(spinnerStep7RiskTolerance.getText().toString()));

            if (OpenAccountModel.getModel().isDomestic()) {
                cache.put("taxBracket", spinnerStep7TotalTaxBracket.getKeyByValue(spinnerStep7TotalTaxBracket.getText().toString()));
                cache.remove("estimatedInitialDeposit");
                cache.remove("sourceInitialDeposit");
                cache.remove("expectedWithdrawals");
                cache.remove("bankName");
            } else {
                // The same bank resolution as in activateButton, so the saved name is the one that
                // allowed Next to be enabled.
                String bank = spinnerCNBanks.getText().toString().equalsIgnoreCase("") ? txtStep7PrimaryBank.getText().toString().trim() : spinnerCNBanks.getKeyByValue(spinnerCNBanks.getText().toString());
                bank = bank.equalsIgnoreCase("Other") ? txtStep7PrimaryBank.getText().toString().trim() : bank;

                cache.put("estimatedInitialDeposit", spinnerStep7EstimatedDeposit.getKeyByValue(spinnerStep7EstimatedDeposit.getText().toString()));
                cache.put("sourceInitialDeposit", spinnerStep7SourceOfDeposit.getKeyByValue(spinnerStep7SourceOfDeposit.getText().toString()));
                cache.put("expectedWithdrawals", spinnerStep7ExpectedWithdrawals.getKeyByValue(spinnerStep7ExpectedWithdrawals.getText().toString()));
                cache.put("bankName", bank);
                cache.remove("taxBracket");
            }

            cache.put("timeHorizon", spinnerStep7TimeHorizon.getKeyByValue(spinnerStep7TimeHorizon.getText().toString()));
            cache.put("liquidityNeeds", spinnerStep7LiquidityNeed.getKeyByValue(spinnerStep7LiquidityNeed.getText().toString()));

            // The stored data is what loadCache reads back when this screen is opened again.
            OpenAccountModel.getModel().addData("step7", cache);

            Intent intent;

            // Domestic IRA accounts go to Step8, other domestic accounts go to Step10, and foreign
            // accounts go to Step9.
            if (OpenAccountModel.getModel().isDomestic())
                intent = new Intent(this, OpenAccountModel.getModel().isIRA() ? Step8.class : Step10.class);
            else intent = new Intent(this, Step9.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {

    }

    // Shows the margin warnings for answers that do not suit a margin account
    private class TextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each current label is turned back into its key, so the checks below compare keys set
            // in setUpLinkedHashMaps.
            String riskCode = spinnerStep7RiskTolerance.getKeyByValue(spinnerStep7RiskTolerance.getText().toString());
            String investCode = spinnerStep7InvestmentObjective.getKeyByValue(spinnerStep7InvestmentObjective.getText().toString());
            String experienceCode = spinnerStep7InvestmentExperience.getKeyByValue(spinnerStep7InvestmentExperience.getText().toString());
            String liquidityCode = spinnerStep7LiquidityNeed.getKeyByValue(spinnerStep7LiquidityNeed.getText().toString());

            // Warnings apply only to margin accounts; otherwise all four are hidden, so stale
            // warnings cannot keep Next disabled.
            if (OpenAccountModel.getModel().isMargin()) {
                // The codes are traced through the maps. Risk keys start at "1", so the first risk
                // entry triggers a warning; "5" is the first objective key; experience keys start
                // at "0", so the first two entries trigger a warning; the first liquidity entry
                // triggers the last one.
                labelStep7MarginRiskAlert.setVisibility(riskCode.equals("1") ? View.VISIBLE : View.GONE);
                labelStep7MarginObjectiveAlert.setVisibility(investCode.equals("5") ? View.VISIBLE : View.GONE);
                labelStep7MarginExperienceAlert.setVisibility(experienceCode.equals("0") || experienceCode.equals("1") ? View.VISIBLE : View.GONE);
                labelStep7MarginLiquidityAlert.setVisibility(liquidityCode.equals("1") ? View.VISIBLE : View.GONE);
            } else {
                labelStep7MarginObjectiveAlert.setVisibility(View.GONE);
                labelStep7MarginRiskAlert.setVisibility(View.GONE);
                labelStep7MarginExperienceAlert.setVisibility(View.GONE);
                labelStep7MarginLiquidityAlert.setVisibility(View.GONE);
            }

            activateButton();
        }
    }

    /**
     * Builds every key-to-label map from resource arrays and fixed key lists, then hands each map
     * to its spinner.
     */
    private void setUpLinkedHashMaps() {
        // Fixed keys for the objectives, in display order: objs[i] is stored under objectives[i],
        // so the first label gets key "5".
        String[] objectives = new String[]{"5", "4", "3", "6", "8"};
        String[] taxKeys = new String[]{"10.00", "12.00", "22.00", "24.00", "32.00", "35.00", "37.00"};
        String[] deposit = new String[]{"499", "1999", "24999", "25000"};
        String[] source_Deposit = new String[]{"AccountTransfer", "Wire", "PhysicalCertificate"};
        String[] withdrawal = new String[]{"Frequent", "Occasional", "Rare"};
        String[] incomes = getResources().getStringArray(R.array.annual_income);
        String[] liquid_nets = getResources().getStringArray(R.array.liquid_net);
        String[] objs = getResources().getStringArray(R.array.investment_objective);
        String[] experience = getResources().getStringArray(R.array.investment_experience);
        String[] risk = getResources().getStringArray(R.array.risk_tolerance);
        String[] tax = getResources().getStringArray(R.array.tax_bracket);
        String[] timeHorizons = getResources().getStringArray(R.array.time_horizon);
        String[] liquidity = getResources().getStringArray(R.array.liquidity_need);
        String[] estimate_deposit = getResources().getStringArray(R.array.estimated_deposit);
        String[] source_of_deposit = getResources().getStringArray(R.array.source_deposit);
        String[] withdrawals = getResources().getStringArray(R.array.expected_withdrawal);

        // All maps are filled in one loop bounded by the annual_income length, and each other map
        // only while i is below its guard array's length. taxKeys and tax need at least as many
        // entries as liquid_nets, deposit and estimate_deposit need as many as experience, and the
        // risk-guarded arrays need as many as risk, or an index error is thrown. For example, five
        // liquid_nets entries give liquidNet keys "1" to "5" and the tax keys "10.00" to "32.00".
        for (int i = 0; i < incomes.length; i++) {
            annualIncome.put(String.valueOf(i + 1), incomes[i]);

            if (i < liquid_nets.length) {
                liquidNet.put(String.valueOf(i + 1), liquid_nets[i]);

                taxBracket.put(taxKeys[i], tax[i]);
            }

            if (i < objectives.length)
                investmentObjective.put(objectives[i], objs[i]);

            if (i < experience.length) {
                // Experience keys start at "0", while income, liquid net, risk, time horizon and
                // liquidity keys start at "1".
                investmentExperience.put(String.valueOf(i), experience[i]);
                estimateDeposit.put(deposit[i], estimate_deposit[i]);
            }

            if (i < risk.length) {
                riskTolerance.put(String.valueOf(i + 1), risk[i]);
                timeHorizon.put(String.valueOf(i + 1), timeHorizons[i]);
                liquidityNeeds.put(String.valueOf(i + 1), liquidity[i]);
                sourceDeposit.put(source_Deposit[i], source_of_deposit[i]);
                expectedWithdrawal.put(withdrawal[i], withdrawals[i]);
            }
        }

        cnBanks.put("Industrial and Commercial Bank of China", "中国工商银行");
        cnBanks.put("Agricultural Bank of China", "中国农业银行");
        cnBanks.put("China Construction Bank", "中国建设银行");
        cnBanks.put("Bank of China", "中国银行");
        cnBanks.put("China Merchants Bank", "中国招商银行");
        cnBanks.put("Bank of Communications", "中国交通银行");
        cnBanks.put("China Minsheng Bank", "中国民生银行");
        cnBanks.put("China CITIC Bank", "中信银行");
        cnBanks.put("Industrial Bank Co., Ltd.", "兴业银行");
        cnBanks.put("Shanghai Pudong Development Bank", "上海浦东发展银行");
        cnBanks.put("China Everbright Bank", "中国光大银行");
        cnBanks.put("Hua Xia Bank", "华夏银行");
        cnBanks.put("HENGFENG BANK", "恒丰银行");
        cnBanks.put("China Guangfa Bank", "广发银行");
        cnBanks.put("HSBC Bank", "汇丰银行");
        cnBanks.put("Citibank", "花旗银行");
        cnBanks.put("Other", "其它");

        spinnerStep7AnnualIncome.setKeyValueEntries(annualIncome);
        spinnerStep7LiquidNet.setKeyValueEntries(liquidNet);
        // Total net worth reuses the liquid net map, so both spinners share the same keys and
        // labels.
        spinnerStep7TotalNet.setKeyValueEntries(liquidNet);
        spinnerStep7InvestmentObjective.setKeyValueEntries(investmentObjective);
        spinnerStep7InvestmentExperience.setKeyValueEntries(investmentExperience);
        spinnerStep7RiskTolerance.setKeyValueEntries(riskTolerance);
        spinnerStep7TotalTaxBracket.setKeyValueEntries(taxBracket);
        spinnerStep7TimeHorizon.setKeyValueEntries(timeHorizon);
        spinnerStep7LiquidityNeed.setKeyValueEntries(liquidityNeeds);
        spinnerStep7EstimatedDeposit.setKeyValueEntries(estimateDeposit);
        spinnerStep7SourceOfDeposit.setKeyValueEntries(sourceDeposit);
        spinnerStep7ExpectedWithdrawals.setKeyValueEntries(expectedWithdrawal);
        spinnerCNBanks.setKeyValueEntries(cnBanks);
    }
}
