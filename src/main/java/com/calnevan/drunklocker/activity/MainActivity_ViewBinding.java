/*
 * Binds MainActivity's four view fields to views found by id under a source view, and clears those
 * fields again in unbind. The constructor fills every field in one pass. A binding can be unbound
 * only once.
 */
package com.calnevan.drunklocker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit source, lookups search the whole window hierarchy, so the layout must
    // already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the constructor throw,
    // naming the field from its description.
    target.recyclerViewApplication = Utils.findRequiredViewAsType(source, R.id.recyclerview_languages, "field 'recyclerViewApplication'", RecyclerView.class);
    target.txtSetup = Utils.findRequiredViewAsType(source, R.id.txt_setup, "field 'txtSetup'", TextView.class);
    target.textSearch = Utils.findRequiredViewAsType(source, R.id.textSearch, "field 'textSearch'", EditText.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.txt_change_settings, "field 'txtChange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewApplication = null;
    target.txtSetup = null;
    target.textSearch = null;
    target.txtChange = null;
  }
}
