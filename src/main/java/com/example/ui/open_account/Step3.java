/*
 * Drives one step of an account-opening flow, where the user picks an account type, chooses cash
 * or margin, and can opt into option trading, with Next only usable once the required fields are
 * filled. Spinners are filled from string arrays keyed "1", "2", … or from fixed type keys, so the
 * screen shows localized labels while the saved data holds the keys. onResume restores earlier
 * choices from the "step3" cache of the shared OpenAccountModel singleton. Next writes a fresh
 * "step3" map, updates the model's joint, IRA, option and margin flags, and starts Step4. Margin
 * is checked against the stored date of birth: under 20 it is refused, and 65 or older needs
 * agreement in a dialog.
 */
package com.example.ui.open_account;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.EditTextKeyListener;
import com.example.util.ParentViewTouchListener;
import com.example.util.SystemInfo;
import com.example.util.show;
import com.example.util.textViewSpinner;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Activity that is also the click listener for its buttons, the cash and margin radios and the
 * option checkbox, all dispatched by view id in onClick; each path that changes a selection ends
 * by rerunning activateButton.
 */
@SuppressLint("ClickableViewAccessibility")
public class Step3 extends OpenAccountActivity implements View.OnClickListener{

    /**
     * Root layout; touches on it go to ParentViewTouchListener, and it is dimmed to 30% alpha
     * while a help popup is open.
     */
    private RelativeLayout mainView;
    /**
     * Shows a localized account label; getKeyByValue turns it back into one of accountKeys, and
     * that key decides the IRA, Joint and margin behaviour.
     */
    private textViewSpinner accountTypeSpinner;
    /**
     * The stock and option spinners for transaction size share the transactionYear map, and the
     * two average-trade spinners share averageTrade.
     */
    private textViewSpinner stockTransaction;
    private textViewSpinner optionTransaction;
    private textViewSpinner stockAvgTrade;
    private textViewSpinner optionAvgTrade;
    /**
     * Its entries are swapped by setOptionLevel between the cash and margin lists, so the meaning
     * of a label depends on the current account feature.
     */
    private textViewSpinner optionLevel;
    private Button btn_next;
    private Button btn_margin_question;
    private RadioButton radio_cash;
    private RadioButton radio_margin;
    /**
     * Visible only when the selected account type key is "Joint".
     */
    private RadioButton radio_joint_type;
    private CheckBox cbox_option_trade;
    private EditText txtStockYear;
    private EditText txtOptionYear;
    /**
     * Next button text colors: gray while incomplete, theme accent once the form can be submitted.
     */
    private int grayColor;
    private int yellowColor;
    /**
     * Margin detail fields, shown only while margin is checked; optionView likewise follows the
     * option checkbox.
     */
    private LinearLayout marginView;
    private LinearLayout optionView;
    private TextView txtMarginNotice;
    /**
     * Position i pairs with the i-th label of the chosen account-type array, so that array must
     * have at most five entries or the loop in onCreate runs past this one. Any key containing
     * "IRA" marks a retirement account.
     */
    private String[] accountKeys = {"Individual", "Joint", "TraditionalIRA","RothIRA","RolloverIRA"};
    /**
     * LinkedHashMap keeps insertion order, so spinner entries appear in the same order as the
     * resource arrays.
     */
    private LinkedHashMap<String,String> accountType = new LinkedHashMap<>();
    /**
     * Cleared and refilled in place by setOptionLevel; the same instance is handed to the
     * optionLevel spinner each time.
     */
    private LinkedHashMap<String,String> optionLevels = new LinkedHashMap<>();
    private LinkedHashMap<String,String> averageTrade = new LinkedHashMap<>();
    private LinkedHashMap<String,String> transactionYear = new LinkedHashMap<>();
    /**
     * Becomes true only when a user aged 65 or more accepts the senior margin dialog; saved at
     * Next as "agree" with "1" or "0".
     */
    private boolean seniorAgreed = false;
    /**
     * One watcher is shared by every EditText and data spinner, so any text change rechecks the
     * Next button.
     */
    private textChangeListener listener = new textChangeListener();


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step3);
        SystemInfo.setOrientation(this);

        mainView = findViewById(R.id.step3_main_view);
        ScrollView scrollView = findViewById(R.id.step3_scrollview);
        accountTypeSpinner = findViewById(R.id.step3_account_type_spinner);
        stockTransaction = findViewById(R.id.step3_transaction_spinner);
        optionTransaction = findViewById(R.id.step3_option_transaction_spinner);
        stockAvgTrade = findViewById(R.id.step3_average_stock_trade);
        optionAvgTrade = findViewById(R.id.step3_average_option_trade);
        optionLevel = findViewById(R.id.step3_option_level_spinner);
        radio_joint_type = findViewById(R.id.step3_joint_radio_button);

        Button btn_cash_question = findViewById(R.id.question_mark_step3_cash);
        btn_margin_question = findViewById(R.id.question_mark_step3_margin);
        Button btn_option_trading_question = findViewById(R.id.question_mark_step3_option_trading);
        Button btn_option_level_question = findViewById(R.id.question_mark_step3_option_level);
        Button btn_back = findViewById(R.id.btn_step3_back);
        txtMarginNotice = findViewById(R.id.step3_margin_notice);
        btn_next = findViewById(R.id.step3_next_button);

        radio_cash = findViewById(R.id.radio_step3_cash);
        radio_margin = findViewById(R.id.radio_step3_margin);
        cbox_option_trade = findViewById(R.id.cbox_step3_option_trade);
        marginView = findViewById(R.id.step3_margin_view);
        optionView = findViewById(R.id.step3_option_view);

        txtStockYear = findViewById(R.id.step3_stock_investing_year);
        txtOptionYear = findViewById(R.id.step3_option_investing_year);

        mainView.setOnTouchListener(new ParentViewTouchListener(this));
        // The domestic or foreign array is chosen here from the model, and the same choice is
        // repeated at Next for translateToEnglish, so the two lookups stay aligned.
        String[] accounts = getResources().getStringArray(
                OpenAccountModel.getModel().isDomestic() ? R.array.account_types_us : R.array.account_types_foreign);
        String[] avgTrade = getResources().getStringArray(R.array.number_trades_year);
        String[] transactionSize = getResources().getStringArray(R.array.size_of_transaction);
        // Pairs labels with fixed keys by index; for example, the second label is stored under
        // "Joint".
        for(int i=0;i < accounts.length;i++){
            accountType.put(accountKeys[i],accounts[i]);
        }
        // Keys are one-based position strings: a three-entry array gives "1", "2" and "3".
        for(int i=0;i< avgTrade.length;i++){
            averageTrade.put(String.valueOf(i+1),avgTrade[i]);
        }
        for(int i =0; i< transactionSize.length;i++){
            transactionYear.put(String.valueOf(i+1),transactionSize[i]);
        }
        // The stock and option spinners get the same map instances, so a label means the same key
        // in both.
        stockAvgTrade.setKeyValueEntries(averageTrade);
        optionAvgTrade.setKeyValueEntries(averageTrade);
        stockTransaction.setKeyValueEntries(transactionYear);
        optionTransaction.setKeyValueEntries(transactionYear);
        accountTypeSpinner.setKeyValueEntries(accountType);

        // Option levels start from the cash list and switch to the margin list only when margin is
        // actually applied.
        setOptionLevel(R.array.option_level_cash);

        grayColor = getResources().getColor(R.color.bpDarkWhite,null);
        yellowColor = getResources().getColor(R.color.theme_accent,null);
        // The option checkbox is registered inside addOnClickListener itself, not through these
        // arrays.
        addOnClickListener(new Button[]{btn_back,btn_cash_question,btn_margin_question,btn_option_trading_question,
                btn_option_level_question,btn_next},new RadioButton[]{radio_cash,radio_margin});
        addListeners(new EditText[]{txtStockYear,txtOptionYear}, new textViewSpinner[]{stockTransaction,optionTransaction,
                stockAvgTrade,optionAvgTrade,optionLevel});
        // The scroll view covers most of the screen, so it needs the same touch handling as the
        // root layout.
        scrollView.setOnTouchListener(new ParentViewTouchListener(this));

        //warn when zero years of stock investing are entered
        txtStockYear.setOnFocusChangeListener((view, hasFocus) -> {
            // Checked only when the field loses focus, and only the exact text "0" triggers the
            // warning; "00" does not.
            if(!hasFocus){
                if(txtStockYear.getText().toString().equalsIgnoreCase("0")){
                    new show().showAlert(getString(R.string.invalid_margin_alert),this);
                }
            }
        });

        // Runs on every change of the account type text, including the setText done by loadCache,
        // and reconfigures the margin, option level and joint controls to match.
        accountTypeSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Retirement accounts are forced to cash: the margin radio, its help button and
                // notice are hidden, and the model's margin flag is cleared at once rather than at
                // Next.
                if(accountTypeSpinner.getKeyByValue(accountTypeSpinner.getText().toString()).contains("IRA")){
                    radio_margin.setVisibility(View.GONE);
                    btn_margin_question.setVisibility(View.GONE);
                    txtMarginNotice.setVisibility(View.GONE);
                    radio_cash.setChecked(true);
                    OpenAccountModel.getModel().setMargin(false);
                    radio_margin.setChecked(false);
                    marginView.setVisibility(View.GONE);
                    // After the switch to the cash list, only a selected level keyed "1" or "2" is
                    // kept; any other level, such as "3" picked under margin, is blanked.
                    setOptionLevel(R.array.option_level_cash);
                    if(!optionLevel.getKeyByValue(optionLevel.getText().toString()).equalsIgnoreCase("1")
                        && !optionLevel.getKeyByValue(optionLevel.getText().toString()).equalsIgnoreCase("2")){
                        optionLevel.setText("");
                    }
                    radio_joint_type.setVisibility(View.GONE);
                }else{
                    // For non-IRA types the option list follows the current radio, so switching
                    // back from an IRA keeps a margin choice's levels.
                    setOptionLevel(radio_cash.isChecked() ? R.array.option_level_cash : R.array.option_level_margin);
                    radio_margin.setVisibility(View.VISIBLE);
                    btn_margin_question.setVisibility(View.VISIBLE);
                    txtMarginNotice.setVisibility(View.VISIBLE);
                    radio_joint_type.setVisibility(accountTypeSpinner.getKeyByValue(accountTypeSpinner.getText().toString())
                            .equalsIgnoreCase("Joint") ? View.VISIBLE : View.GONE);
                }
                // Runs after either branch because visibility and radio changes can change whether
                // Next is allowed.
                activateButton();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache is restored before the button check so that restored values can enable Next.
        // Because this runs on every resume, the age checks and the senior dialog run again each
        // time.
        loadCache();
        activateButton();
    }

    /**
     * Rebuilds the shared option-level map from a string array with keys "1".."n" and hands it to
     * the spinner. It is cleared first so that a shorter cash list keeps no extra keys from a
     * longer margin list.
     */
    private void setOptionLevel(int optArray){
        String[] optLevel = getResources().getStringArray(optArray);
        if(optionLevels != null && optionLevels.size() > 0){
            optionLevels.clear();
        }
        for(int i=0;i< optLevel.length;i++){
            Objects.requireNonNull(optionLevels).put(String.valueOf(i+1),optLevel[i]);
        }
        optionLevel.setKeyValueEntries(Objects.requireNonNull(optionLevels));
    }

    /**
     * Reapplies the last saved step3 map to the widgets. Nothing happens if there is no cache or
     * no saved accountFeature.
     */
    private void loadCache(){
        Map<String,Object> cache = OpenAccountModel.getModel().getCache("step3");
        if(cache != null){
            OpenAccountModel model = OpenAccountModel.getModel();
            String accountFeature = (String) cache.get("accountFeature");
            if(accountType != null){
                if(accountFeature != null){
                    // For a domestic IRA the margin controls are hidden and cash is forced before
                    // the saved values are applied.
                    if(model.isDomestic()){
                        if(model.isIRA()){
                            radio_margin.setVisibility(View.GONE);
                            btn_margin_question.setVisibility(View.GONE);
                            txtMarginNotice.setVisibility(View.GONE);
                            radio_cash.setChecked(true);
                            radio_margin.setChecked(false);
                            setOptionLevel(R.array.option_level_cash);
                        }
                    }else{
                        // A foreign IRA returns here, before any field is restored.
                        if(model.isIRA()){
                            return;
                        }
                    }
                    radio_joint_type.setVisibility(model.isJoint() ? View.VISIBLE : View.GONE);
                    // The saved value is a key, so it is turned back into its label; setting the
                    // text also fires the account-type watcher.
                    accountTypeSpinner.setText(accountTypeSpinner.getValueByKey((String) cache.get("accountType")));
                    // Any saved feature other than "Cash Account" is treated as margin and goes
                    // through the same age rules as the margin radio.
                    if(accountFeature.equalsIgnoreCase("Cash Account")){
                        radio_cash.setChecked(true);
                        radio_margin.setChecked(false);
                        marginView.setVisibility(View.GONE);
                        setOptionLevel(R.array.option_level_cash);
                    }else{
                        radio_margin.setChecked(true);
                        radio_cash.setChecked(false);
                        // Under 20 the saved margin choice is replaced by cash, with the notice
                        // shown.
                        if(!performDobCheck(20)){
                            radio_cash.setChecked(true);
                            radio_margin.setChecked(false);
                            new show().showAlert(getResources().getString(R.string.label_step3_margin_notice),this);

                        } else if (performDobCheck(65)){
                            // The dialog does not block, so the option-trading restore below runs
                            // before the user answers, while cash is still unchecked.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    this, R.style.SpinnerDatePickerDialogTheme);
                            AlertDialog alertDialog = builder.setTitle(getString(R.string.senior_margin_title))
                                    .setMessage(getString(R.string.label_margin_senior_note))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.agree), (dialog, id) -> {
                                        radio_cash.setChecked(false);
                                        radio_margin.setChecked(true);
                                        marginView.setVisibility(View.VISIBLE);
                                        setOptionLevel(R.array.option_level_margin);

                                        // Saved margin details are only put back after the user
                                        // agrees again, and agreeing sets seniorAgreed for the
                                        // next save.
                                        Map<String,Object> seniorMarginInfo = (Map<String, Object>) cache.get("marginAccount");
                                        if(seniorMarginInfo != null){
                                            seniorAgreed = true;
                                            stockTransaction.setText(stockTransaction.getValueByKey((String)
                                                    seniorMarginInfo.get("typicalSizeOfTransactions")));
                                            txtStockYear.setText((String) seniorMarginInfo.get("yearsOfInvestingStocks"));
                                            stockAvgTrade.setText(stockAvgTrade.getValueByKey((String) seniorMarginInfo.get("averageNumberOfOptions")));
                                        }

                                        dialog.dismiss();
                                    }).setNegativeButton(getString(R.string.not_agree), (dialog, id) -> {
                                        seniorAgreed = false;
                                        radio_cash.setChecked(true);
                                        radio_margin.setChecked(false);
                                        dialog.dismiss();
                                    }).create();
                            // The dialog's buttons are styled in the show listener, once the
                            // dialog has created them.
                            alertDialog.setOnShowListener(shownDialog -> {
                                Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                button.setTextColor(Color.RED);
                                Button button2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                button2.setTextColor(Color.RED);
                            });
                            alertDialog.show();


                        }else{
                            // For ages 20 to 64 margin is restored directly with its saved size,
                            // years and trade count, and no agreement is recorded.
                            radio_cash.setChecked(false);
                            radio_margin.setChecked(true);
                            marginView.setVisibility(View.VISIBLE);
                            setOptionLevel(R.array.option_level_margin);

                            Map<String,String> marginInfo = (Map<String, String>) cache.get("marginAccount");
                            if(marginInfo != null) {
                                seniorAgreed = false;
                                stockTransaction.setText(stockTransaction.getValueByKey(marginInfo.get("typicalSizeOfTransactions")));
                                txtStockYear.setText(marginInfo.get("yearsOfInvestingStocks"));
                                stockAvgTrade.setText(stockAvgTrade.getValueByKey(marginInfo.get("averageNumberOfOptions")));
                            }
                        }
                    }

                    // The option section is restored on its own, whenever saved option data
                    // exists, whatever the margin outcome above.
                    Map<String,String> optionInfo = (Map<String, String>) cache.get("optionTrading");

                    if(optionInfo != null){
                        cbox_option_trade.setChecked(true);
                        optionView.setVisibility(View.VISIBLE);
                        // If cash is checked and the saved level is not "1" or "2", the level is
                        // left blank. For example, a saved "3" under cash gives "", while under
                        // margin it shows the label for key "3".
                        optionLevel.setText(!Objects.equals(optionInfo.get("optionLevel"), "1") &&
                                !Objects.equals(optionInfo.get("optionLevel"), "2") && radio_cash.isChecked() ?
                                "" : optionLevel.getValueByKey(optionInfo.get("optionLevel")));
                        optionTransaction.setText(optionTransaction.getValueByKey(optionInfo.get("typicalSizeOfTransactions")));
                        txtOptionYear.setText(optionInfo.get("yearsOfInvestingStocks"));
                        optionAvgTrade.setText(optionAvgTrade.getValueByKey(optionInfo.get("averageNumberOfOptions")));
                    }
                }

            }

        }

    }

    /**
     * Each EditText gets the shared text watcher and an EditTextKeyListener; spinners get only the
     * watcher.
     */
    private void addListeners(EditText[] editTexts,textViewSpinner[] spinners){
        for(EditText editText:editTexts){
            editText.addTextChangedListener(listener);
            editText.setOnKeyListener(new EditTextKeyListener(this));
        }
        for(textViewSpinner spinner:spinners){
            spinner.addTextChangedListener(listener);
        }
    }

    private void addOnClickListener(Button[] buttons, RadioButton[] radioButtons){
        for(Button btn:buttons){
            btn.setOnClickListener(this);
        }
        for (RadioButton rbtn:radioButtons){
            rbtn.setOnClickListener(this);
        }
        cbox_option_trade.setOnClickListener(this);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void showsPopupWindow(String content){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against mainView for layout parameters only; the false flag keeps it out of the
        // view tree so the popup can own it.
        View popupView = inflater.inflate(R.layout.popup_cash_account,mainView,false);
        TextView textView = popupView.findViewById(R.id.step3_popup_textview);
        textView.setText(content);
        final int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        final int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(popupView,width,height,true);
        popupWindow.setAnimationStyle(R.style.popup_window);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        mainView.setAlpha(0.3f);
        popupWindow.showAtLocation(popupView,Gravity.CENTER,0,0);
        popupWindow.setOnDismissListener(() -> mainView.setAlpha(1));
        popupView.setOnTouchListener((v, event) -> {
            popupWindow.dismiss();
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        // The four question-mark buttons differ only in which help string they show.
        if(v.getId() == R.id.question_mark_step3_cash){
            showsPopupWindow(getString(R.string.label_step3_cash_question_content));
        }
        else if(v.getId() == R.id.question_mark_step3_margin){
            showsPopupWindow(getString(R.string.label_step3_margin_question_content));
        }
        else if(v.getId() == R.id.question_mark_step3_option_trading){
            showsPopupWindow(getString(R.string.label_step3_option_trading_question_content));
        }
        else if(v.getId() == R.id.question_mark_step3_option_level){
            showsPopupWindow(getString(R.string.label_step3_option_level_question_content));
        }else if(v.getId() == R.id.radio_step3_cash){
            // Choosing cash unchecks margin, hides the margin details, swaps in the cash level
            // list and blanks any chosen level, because that label came from the old list.
            radio_margin.setChecked(false);
            marginView.setVisibility(View.GONE);
            setOptionLevel(R.array.option_level_cash);
            if(optionLevel.getText().length() > 0){
                optionLevel.setText("");
            }
            OpenAccountModel.getModel().setMargin(false);
            activateButton();
        }else if(v.getId() == R.id.radio_step3_margin){

            // Three age cases from the stored birth date: under 20 margin is refused, 20 to 64 it
            // applies at once, and 65 or older it needs the senior dialog.
            if(performDobCheck(20)){
                if(!performDobCheck(65)){
                    radio_cash.setChecked(false);
                    setOptionLevel(R.array.option_level_margin);
                    OpenAccountModel.getModel().setMargin(true);
                    marginView.setVisibility(View.VISIBLE);
                }
                else{//senior margin
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this, R.style.SpinnerDatePickerDialogTheme);
                    AlertDialog alertDialog = builder.setTitle(getString(R.string.senior_margin_title))
                            .setMessage(getString(R.string.label_margin_senior_note))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.agree), (dialog, id) -> {
                                // Agreeing applies margin just as the 20 to 64 branch does, and
                                // also records the agreement.
                                seniorAgreed =  true;
                                radio_cash.setChecked(false);
                                setOptionLevel(R.array.option_level_margin);
                                OpenAccountModel.getModel().setMargin(true);
                                marginView.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }).setNegativeButton(getResources().getString(R.string.not_agree),(dialog, id) -> {
                                seniorAgreed = false;
                                // Declining unchecks margin and leaves cash untouched, so the
                                // previous cash state remains, and Next is checked again for it.
                                radio_margin.setChecked(false);
                                activateButton();
                                dialog.dismiss();

                            }).create();
                    alertDialog.setOnShowListener(shownDialog -> {
                        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        button.setTextColor(Color.RED);
                        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        button2.setTextColor(Color.RED);
                    });
                    alertDialog.show();
                }
            }
            else{
                // Under 20 the click is undone by unchecking margin, and a notice explains why.
                radio_margin.setChecked(false);
                new show().showAlert(getResources().getString(R.string.label_step3_margin_notice),this);
            }
            // Runs as soon as the click is handled, before any senior dialog is answered; the
            // dialog's own buttons recheck or change state later.
            activateButton();
        }
        else if(v.getId() == R.id.cbox_step3_option_trade){
            // Only the option section's visibility changes here; activateButton then decides
            // whether option fields are required.
            optionView.setVisibility(cbox_option_trade.isChecked() ? View.VISIBLE : View.GONE);
            activateButton();
        } else if(v.getId() == R.id.step3_next_button){
            // Margin with exactly "0" years of stock investing is refused with an alert, and
            // nothing is saved or navigated.
            if(radio_margin.isChecked() && txtStockYear.getText().toString().equalsIgnoreCase("0")){
                new show().showAlert(getResources().getString(R.string.invalid_margin_alert),this);
            }
            else {

                // The joint flag is set first because the step3 map and the cleanup of joint-only
                // steps below depend on it.
                OpenAccountModel.getModel().setJoint(accountTypeSpinner.getKeyByValue(accountTypeSpinner.getText().toString())
                        .equalsIgnoreCase("Joint"));
                // Non-joint accounts drop any saved data from the joint owner's later steps.
                if(!OpenAccountModel.getModel().isJoint()){
                    OpenAccountModel.getModel().getData().remove("step4joint");
                    OpenAccountModel.getModel().getData().remove("step5joint");
                }
                // Hashtable rejects null values, so every key lookup stored in this map must find
                // a match.
                Map<String,Object> step3 = new Hashtable<>();
                step3.put("accountType", accountTypeSpinner.getKeyByValue(accountTypeSpinner.getText().toString()));
                // The agreement flag is saved for every account, as "0" unless the senior dialog
                // was accepted.
                step3.put("agree", seniorAgreed ? "1" : "0");
                if(OpenAccountModel.getModel().isJoint())
                    step3.put("jointAccountType","Joint Tenants With Rights of Survivorship");
                step3.put("accountFeature", radio_cash.isChecked() ? "Cash Account" : "Margin Account");
                // The label is also translated against the list it came from so the model has an English
                // name for the account type.
                OpenAccountModel.getModel().setIRA(accountTypeSpinner.getKeyByValue(accountTypeSpinner.getText().toString())
                        .contains("IRA"),OpenAccountModel.getModel().translateToEnglish(accountTypeSpinner.getText().toString(),
                                this, OpenAccountModel.getModel().isDomestic() ? R.array.account_types_us : R.array.account_types_foreign));
                // Saved data for step8 is dropped for non-IRA accounts.
                if(!OpenAccountModel.getModel().isIRA())
                    OpenAccountModel.getModel().getData().remove("step8");

                OpenAccountModel.getModel().setOption(cbox_option_trade.isChecked());

                // Margin details are nested as their own map and saved only when margin is
                // checked.
                if (radio_margin.isChecked()) {
                    Map<String, String> margin = new Hashtable<>();
                    margin.put("typicalSizeOfTransactions", stockTransaction.getKeyByValue(stockTransaction.getText().toString()));
                    margin.put("yearsOfInvestingStocks", txtStockYear.getText().toString());
                    margin.put("averageNumberOfOptions", stockAvgTrade.getKeyByValue(stockAvgTrade.getText().toString()));
                    step3.put("marginAccount", margin);
                }
                else{
                    step3.remove("marginAccount");
                }

                // Option details are nested under "optionTrading" only while the checkbox is
                // checked, and a saved level is a key from whichever list was active.
                if (cbox_option_trade.isChecked()) {
                    Map<String, String> option = new Hashtable<>();
                    option.put("optionLevel", optionLevel.getKeyByValue(optionLevel.getText().toString()));
                    option.put("typicalSizeOfTransactions", optionTransaction.getKeyByValue(optionTransaction.getText().toString()));
                    option.put("yearsOfInvestingStocks", txtOptionYear.getText().toString());
                    option.put("averageNumberOfOptions", stockAvgTrade.getKeyByValue(optionAvgTrade.getText().toString()));
                    step3.put("optionTrading", option);
                }
                else{
                    step3.remove("optionTrading");
                }
                // Replaces the whole saved step3 entry, so nothing from an earlier save carries
                // over.
                OpenAccountModel.getModel().addData("step3", step3);
                // The margin flag is taken from the final radio state at save time.
                OpenAccountModel.getModel().setMargin(radio_margin.isChecked());
                Intent intent = new Intent(this, Step4.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }else if(v.getId() == R.id.btn_step3_back){
            // Back follows the normal back behaviour; nothing on this screen is saved.
            onBackPressed();
        }
    }

    // true if the stored date of birth (MM?DD?YYYY) is at least the given number of years ago
    private boolean performDobCheck(int years){
        // Moves today back by the given number of years and compares that cutoff with the birth
        // date, both packed into single integers.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, -years);
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;//Calendar months are zero-based
        int currentDay = cal.get(Calendar.DATE);
        // The stored birth date must be at least ten characters long with digits at these
        // positions; otherwise parsing throws.
        int dobYear = Integer.valueOf(OpenAccountModel.getModel().getDob().substring(6));
        int dobMonth = Integer.valueOf(OpenAccountModel.getModel().getDob().substring(0,2));
        int dobDay = Integer.valueOf(OpenAccountModel.getModel().getDob().substring(3,5));
        // Month times 1000 plus day is always below 100000, so the packed values sort like dates.
        // With cutoff (Y, 3, 15) = Y*100000+3015 and birth (Y, 6, 1) = Y*100000+6001, the birth is
        // later, so the result is false.
        int currentDate = currentYear * 100000 + currentMonth * 1000 + currentDay;
        int dobDate = dobYear * 100000 + dobMonth * 1000 + dobDay;
        return currentDate >= dobDate;
    }

    /**
     * Decides whether Next may be used: an account type is always required, margin requires all
     * stock fields, option trading requires all option fields, and without margin the cash radio
     * must be checked.
     */
    private void activateButton(){
        String accountType = accountTypeSpinner.getText().toString();
        String optLevel = optionLevel.getText().toString();
        String optTransact = optionTransaction.getText().toString();
        String optYear = txtOptionYear.getText().toString().trim();
        String optAvgTrade = optionAvgTrade.getText().toString();
        String stockTransact = stockTransaction.getText().toString();
        String stockYear = txtStockYear.getText().toString().trim();
        String avgTrade = stockAvgTrade.getText().toString();
        boolean cashAccount = radio_cash.isChecked();
        boolean activate;

        // Only the labels are tested; the year fields are trimmed so whitespace alone counts as
        // empty.
        boolean typeFilled = !accountType.isEmpty();

        boolean stockInfoFilled = !stockTransact.isEmpty() && !stockYear.isEmpty() && !avgTrade.isEmpty();

        if(cbox_option_trade.isChecked()) {
            boolean optionFilled = !optLevel.isEmpty() && !optTransact.isEmpty() && !optYear.isEmpty() && !optAvgTrade.isEmpty();
            // Option trading on: margin needs the option, stock and type fields, and cash needs
            // the option fields, cash checked and a type.
            activate = radio_margin.isChecked() ? optionFilled && stockInfoFilled && typeFilled
                    : optionFilled && cashAccount && typeFilled;
        }else{
            // With neither radio checked this is false; for example, an IRA type with cash checked
            // and no options enables Next.
            activate = radio_margin.isChecked() ? stockInfoFilled && typeFilled : cashAccount && typeFilled;
        }
        // The button is gated only by clickability and text color, so onClick sees Next only when
        // this check passes.
        btn_next.setClickable(activate);
        btn_next.setTextColor(activate ? yellowColor : grayColor);
    }



    /**
     * Shared watcher whose only work is rechecking the Next button after each text change.
     */
    private class textChangeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            activateButton();
        }
    }
}
