/*
 * Wires PreferenceFragment4 to its layout. The constructor fills the incident text field and sends
 * clicks on both the next button and the skip text to the same onClick. unbind removes all three
 * links.
 */
package com.calnevan.drunklocker.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class PreferenceFragment4_ViewBinding implements Unbinder {
  private PreferenceFragment4 target;

  private View view7f090062;

  /**
   * Each clickable view is kept in its own field so that unbind can remove its listener.
   */
  private View view7f0901a0;

  @UiThread
  public PreferenceFragment4_ViewBinding(final PreferenceFragment4 target, View source) {
    this.target = target;

    View view;
    target.edtIncident = Utils.findRequiredViewAsType(source, R.id.edt_incident, "field 'edtIncident'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_skip, "method 'onClick'");
    view7f0901a0 = view;
    // Debounced like the next button, so a quick double tap on skip runs onClick only once.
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
    PreferenceFragment4 target = this.target;
    // The target is cleared before the fields, so a second unbind throws rather than touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtIncident = null;

    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f0901a0.setOnClickListener(null);
    view7f0901a0 = null;
  }
}
