/*
 * Connects PreferenceFragment2's annotated fields and click handler to views in its layout. The
 * constructor looks up the picker and two labels, then routes clicks on the start-time row,
 * end-time row and Next button to target.OnClick. The three clicked views are kept so unbind can
 * detach their listeners and null every reference; unbind may run only once.
 */
package com.calnevan.drunklocker.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.utils.HorizontalPickerViewFromLayout;

public class PreferenceFragment2_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind clears it and uses its null state to detect a second call.
   */
  private PreferenceFragment2 target;

  /**
   * Views that receive click listeners, held only so unbind can remove those listeners.
   */
  private View view7f0900de;

  private View view7f0900dd;

  private View view7f090062;

  @UiThread
  public PreferenceFragment2_ViewBinding(final PreferenceFragment2 target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw an exception naming the field or method when an id is missing
    // or of the wrong type, rather than leaving a null.
    target.mHorizontalPickerView = Utils.findRequiredViewAsType(source, R.id.mHorizontalPickerView, "field 'mHorizontalPickerView'", HorizontalPickerViewFromLayout.class);
    target.mTxtStartTime = Utils.findRequiredViewAsType(source, R.id.txt_start_time, "field 'mTxtStartTime'", TextView.class);
    target.mTxtEndTime = Utils.findRequiredViewAsType(source, R.id.txt_end_time, "field 'mTxtEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_select_start_time, "method 'OnClick'");
    view7f0900de = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending,
    // then passes the clicked view to OnClick, which dispatches by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_select_end_time, "method 'OnClick'");
    view7f0900dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'OnClick'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceFragment2 target = this.target;
    // A second call throws; the first call clears target before any other step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalPickerView = null;
    target.mTxtStartTime = null;
    target.mTxtEndTime = null;

    view7f0900de.setOnClickListener(null);
    view7f0900de = null;
    view7f0900dd.setOnClickListener(null);
    view7f0900dd = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
  }
}
