/*
 * Binds DrunkTestActivity's title, attempt counter, question prompt, four answer texts with their
 * switches, and two layouts to views from the inflated layout. Clicks on the done layout and on
 * the stop text are routed to the activity's onClick. The constructor fills the activity's fields
 * and keeps the two clickable views so that unbind can later detach their listeners; unbind may
 * run only once.
 */
package com.calnevan.drunklocker.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class DrunkTestActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which treats null as the sign that the bindings are already cleared.
   */
  private DrunkTestActivity target;

  /**
   * Kept only so unbind can remove the click listener from the done layout.
   */
  private View view7f0900d5;

  /**
   * Kept only so unbind can remove the click listener from the stop text.
   */
  private View view7f0901a2;

  @UiThread
  public DrunkTestActivity_ViewBinding(DrunkTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrunkTestActivity_ViewBinding(final DrunkTestActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing under the source or the view is not of the given
    // type; the quoted text names the field in that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtAttempt = Utils.findRequiredViewAsType(source, R.id.txt_attempt, "field 'txtAttempt'", TextView.class);
    target.promptQuestion = Utils.findRequiredViewAsType(source, R.id.prompt_question, "field 'promptQuestion'", TextView.class);
    target.txtAnswer1 = Utils.findRequiredViewAsType(source, R.id.txt_answer1, "field 'txtAnswer1'", TextView.class);
    target.toggleOnoffAnswer1 = Utils.findRequiredViewAsType(source, R.id.toggle_onoff_answer1, "field 'toggleOnoffAnswer1'", Switch.class);
    target.txtAnswer2 = Utils.findRequiredViewAsType(source, R.id.txt_answer2, "field 'txtAnswer2'", TextView.class);
    target.toggleOnoffAnswer2 = Utils.findRequiredViewAsType(source, R.id.toggle_onoff_answer2, "field 'toggleOnoffAnswer2'", Switch.class);
    target.txtAnswer3 = Utils.findRequiredViewAsType(source, R.id.txt_answer3, "field 'txtAnswer3'", TextView.class);
    target.toggleOnoffAnswer3 = Utils.findRequiredViewAsType(source, R.id.toggle_onoff_answer3, "field 'toggleOnoffAnswer3'", Switch.class);
    target.txtAnswer4 = Utils.findRequiredViewAsType(source, R.id.txt_answer4, "field 'txtAnswer4'", TextView.class);
    target.toggleOnoffAnswer4 = Utils.findRequiredViewAsType(source, R.id.toggle_onoff_answer4, "field 'toggleOnoffAnswer4'", Switch.class);
    target.layoutQuestion = Utils.findRequiredViewAsType(source, R.id.layout_question, "field 'layoutQuestion'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_done, "method 'onClick'");
    view7f0900d5 = view;
    // Debouncing listeners drop repeat clicks that come in quick succession, so a double tap
    // reaches onClick once; the clicked view is passed along so one handler serves both views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_stop_me, "method 'onClick'");
    view7f0901a2 = view;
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
    // A second call throws; otherwise the target is dropped first, then every bound field is
    // nulled and both listeners are detached so the views no longer refer back to the activity.
    DrunkTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtAttempt = null;
    target.promptQuestion = null;
    target.txtAnswer1 = null;
    target.toggleOnoffAnswer1 = null;
    target.txtAnswer2 = null;
    target.toggleOnoffAnswer2 = null;
    target.txtAnswer3 = null;
    target.toggleOnoffAnswer3 = null;
    target.txtAnswer4 = null;
    target.toggleOnoffAnswer4 = null;
    target.layoutQuestion = null;
    target.layoutProgress = null;

    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
    view7f0901a2.setOnClickListener(null);
    view7f0901a2 = null;
  }
}
