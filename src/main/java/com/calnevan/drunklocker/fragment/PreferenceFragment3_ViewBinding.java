/*
 * Wires PreferenceFragment3 to its layout. The constructor fills the three switch fields from the
 * inflated view and routes next-button clicks to onClick. unbind undoes both, so the fragment
 * keeps no view after onDestroyView.
 */
package com.calnevan.drunklocker.fragment;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class PreferenceFragment3_ViewBinding implements Unbinder {
  private PreferenceFragment3 target;

  /**
   * Kept so that unbind can remove the click listener set on the next button.
   */
  private View view7f090062;

  @UiThread
  public PreferenceFragment3_ViewBinding(final PreferenceFragment3 target, View source) {
    this.target = target;

    View view;
    target.switchOnoffLogical = Utils.findRequiredViewAsType(source, R.id.switch_onoff_logical, "field 'switchOnoffLogical'", Switch.class);
    target.switchOnoffGeneral = Utils.findRequiredViewAsType(source, R.id.switch_onoff_general, "field 'switchOnoffGeneral'", Switch.class);
    target.swithcOnoffRemind = Utils.findRequiredViewAsType(source, R.id.switch_remind, "field 'swithcOnoffRemind'", Switch.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view7f090062 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceFragment3 target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchOnoffLogical = null;
    target.switchOnoffGeneral = null;
    target.swithcOnoffRemind = null;

    view7f090062.setOnClickListener(null);
    view7f090062 = null;
  }
}
