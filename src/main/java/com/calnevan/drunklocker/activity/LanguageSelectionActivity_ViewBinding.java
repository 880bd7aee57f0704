/*
 * Connects the activity's recyclerViewLanguages field to the view with id recyclerview_languages,
 * and unbind sets the field back to null. Unbind clears the target first, so calling it a second
 * time throws IllegalStateException.
 */
package com.calnevan.drunklocker.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class LanguageSelectionActivity_ViewBinding implements Unbinder {
  private LanguageSelectionActivity target;

  @UiThread
  public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target, View source) {
    this.target = target;

    // ButterKnife throws here if the id is not found or the view is not a RecyclerView.
    target.recyclerViewLanguages = Utils.findRequiredViewAsType(source, R.id.recyclerview_languages, "field 'recyclerViewLanguages'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewLanguages = null;
  }
}
