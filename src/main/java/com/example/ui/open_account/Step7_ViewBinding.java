/*
 * Wires the views of the Step7 screen's layout into the target's fields and sends the clicks of
 * six views to the target's single onViewClicked method. The constructor looks up every view by
 * resource id, and the lookups fail loudly if an id is absent or has the wrong type. Views that
 * take clicks are also kept in this object's own fields. This lets unbind detach their listeners
 * later. A caller must create the binding after the layout is inflated and call unbind at most
 * once, after which the target's view fields are null.
 */
package com.example.ui.open_account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.R;
import com.example.util.textViewSpinner;

public class Step7_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind treats null as the sign that
   * the bindings were already cleared.
   */
  private Step7 target;

  /**
   * This and the following View fields keep the clickable views so that unbind can remove their
   * listeners. Four of them (liquid net, total net, time horizon, liquidity need) have no matching
   * field on the target and are bound for clicks alone.
   */
  private View btnStep7NextView;

  private View btnBackView;

  private View btnStep7LiquidNetView;

  private View btnStep7TotalNetView;

  private View btnStep7TimeHorizonView;

  private View btnStep7LiquidityNeedView;

  /**
   * Searches the whole window by using the target's decor view as the root, so it can only be used
   * once the content view has been set.
   */
  @UiThread
  public Step7_ViewBinding(Step7 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is final here because each anonymous click listener below captures it.
   */
  @UiThread
  public Step7_ViewBinding(final Step7 target, View source) {
    this.target = target;

    // Reused for each clickable view, so the typed field and the raw view used for the listener
    // come from one lookup.
    View view;
    // Butter Knife's findRequiredViewAsType throws IllegalStateException if the id is not found or
    // the view is not the requested class. The quoted description names the field in that error.
    target.spinnerStep7AnnualIncome = Utils.findRequiredViewAsType(source, R.id.spinner_step7_annual_income, "field 'spinnerStep7AnnualIncome'", textViewSpinner.class);
    target.spinnerStep7LiquidNet = Utils.findRequiredViewAsType(source, R.id.spinner_step7_liquid_net, "field 'spinnerStep7LiquidNet'", textViewSpinner.class);
    target.spinnerStep7TotalNet = Utils.findRequiredViewAsType(source, R.id.spinner_step7_total_net, "field 'spinnerStep7TotalNet'", textViewSpinner.class);
    target.spinnerStep7InvestmentObjective = Utils.findRequiredViewAsType(source, R.id.spinner_step7_investment_objective, "field 'spinnerStep7InvestmentObjective'", textViewSpinner.class);
    target.spinnerStep7InvestmentExperience = Utils.findRequiredViewAsType(source, R.id.spinner_step7_investment_experience, "field 'spinnerStep7InvestmentExperience'", textViewSpinner.class);
    target.spinnerStep7RiskTolerance = Utils.findRequiredViewAsType(source, R.id.spinner_step7_risk_tolerance, "field 'spinnerStep7RiskTolerance'", textViewSpinner.class);
    target.spinnerStep7TotalTaxBracket = Utils.findRequiredViewAsType(source, R.id.spinner_step7_total_tax_bracket, "field 'spinnerStep7TotalTaxBracket'", textViewSpinner.class);
    target.spinnerStep7TimeHorizon = Utils.findRequiredViewAsType(source, R.id.spinner_step7_time_horizon, "field 'spinnerStep7TimeHorizon'", textViewSpinner.class);
    target.spinnerStep7LiquidityNeed = Utils.findRequiredViewAsType(source, R.id.spinner_step7_liquidity_need, "field 'spinnerStep7LiquidityNeed'", textViewSpinner.class);
    // The lookup and the cast are split because the raw View is needed for the listener and the
    // typed Button is needed for the target's field.
    view = Utils.findRequiredView(source, R.id.btn_step7_next, "field 'btnStep7Next' and method 'onViewClicked'");
    target.btnStep7Next = Utils.castView(view, R.id.btn_step7_next, "field 'btnStep7Next'", Button.class);
    btnStep7NextView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous debounced
    // click has been let through, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view calls this same method with the clicked view, so the target has to tell
        // the views apart by the view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_step7_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_step7_back, "field 'btnBack'", Button.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.step7Scrollview = Utils.findRequiredViewAsType(source, R.id.step7_scrollview, "field 'step7Scrollview'", ScrollView.class);
    target.labelStep7MarginRiskAlert = Utils.findRequiredViewAsType(source, R.id.label_step7_margin_risk_alert, "field 'labelStep7MarginRiskAlert'", TextView.class);
    target.labelStep7MarginObjectiveAlert = Utils.findRequiredViewAsType(source, R.id.label_step7_margin_objective_alert, "field 'labelStep7MarginObjectiveAlert'", TextView.class);
    target.labelStep7MarginExperienceAlert = Utils.findRequiredViewAsType(source, R.id.label_step7_margin_experience_alert, "field 'labelStep7MarginExperienceAlert'", TextView.class);
    target.labelStep7MarginLiquidityAlert = Utils.findRequiredViewAsType(source, R.id.label_step7_margin_liquidity_alert, "field 'labelStep7MarginLiquidityAlert'", TextView.class);
    target.step7MainView = Utils.findRequiredViewAsType(source, R.id.step7_main_view, "field 'step7MainView'", RelativeLayout.class);
    target.spinnerStep7EstimatedDeposit = Utils.findRequiredViewAsType(source, R.id.spinner_step7_estimated_deposit, "field 'spinnerStep7EstimatedDeposit'", textViewSpinner.class);
    target.spinnerStep7SourceOfDeposit = Utils.findRequiredViewAsType(source, R.id.spinner_step7_source_of_deposit, "field 'spinnerStep7SourceOfDeposit'", textViewSpinner.class);
    target.spinnerStep7ExpectedWithdrawals = Utils.findRequiredViewAsType(source, R.id.spinner_step7_expected_withdrawals, "field 'spinnerStep7ExpectedWithdrawals'", textViewSpinner.class);
    target.spinnerCNBanks = Utils.findRequiredViewAsType(source, R.id.spinner_step7_cn_banks, "field 'spinnerCNBanks'", textViewSpinner.class);
    target.txtStep7PrimaryBank = Utils.findRequiredViewAsType(source, R.id.txt_step7_primary_bank, "field 'txtStep7PrimaryBank'", EditText.class);
    target.step7ForeignAccountView = Utils.findRequiredViewAsType(source, R.id.step7_foreign_account_view, "field 'step7ForeignAccountView'", LinearLayout.class);
    // Only the method appears in the description because this view is not stored on the target.
    view = Utils.findRequiredView(source, R.id.btn_step7_liquid_net, "method 'onViewClicked'");
    btnStep7LiquidNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_step7_total_net, "method 'onViewClicked'");
    btnStep7TotalNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_step7_time_horizon, "method 'onViewClicked'");
    btnStep7TimeHorizonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_step7_liquidity_need, "method 'onViewClicked'");
    btnStep7LiquidityNeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Step7 target = this.target;
    // A second call fails instead of passing silently, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so if anything below throws, a retry reports the
    // bindings as cleared.
    this.target = null;

    target.spinnerStep7AnnualIncome = null;
    target.spinnerStep7LiquidNet = null;
    target.spinnerStep7TotalNet = null;
    target.spinnerStep7InvestmentObjective = null;
    target.spinnerStep7InvestmentExperience = null;
    target.spinnerStep7RiskTolerance = null;
    target.spinnerStep7TotalTaxBracket = null;
    target.spinnerStep7TimeHorizon = null;
    target.spinnerStep7LiquidityNeed = null;
    target.btnStep7Next = null;
    target.btnBack = null;
    target.step7Scrollview = null;
    target.labelStep7MarginRiskAlert = null;
    target.labelStep7MarginObjectiveAlert = null;
    target.labelStep7MarginExperienceAlert = null;
    target.labelStep7MarginLiquidityAlert = null;
    target.step7MainView = null;
    target.spinnerStep7EstimatedDeposit = null;
    target.spinnerStep7SourceOfDeposit = null;
    target.spinnerStep7ExpectedWithdrawals = null;
    target.spinnerCNBanks = null;
    target.txtStep7PrimaryBank = null;
    target.step7ForeignAccountView = null;

    // Removing the listeners drops the anonymous classes that hold the target. Without this, the
    // kept views would keep the screen reachable.
    btnStep7NextView.setOnClickListener(null);
    btnStep7NextView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnStep7LiquidNetView.setOnClickListener(null);
    btnStep7LiquidNetView = null;
    btnStep7TotalNetView.setOnClickListener(null);
    btnStep7TotalNetView = null;
    btnStep7TimeHorizonView.setOnClickListener(null);
    btnStep7TimeHorizonView = null;
    btnStep7LiquidityNeedView.setOnClickListener(null);
    btnStep7LiquidityNeedView = null;
  }
}
