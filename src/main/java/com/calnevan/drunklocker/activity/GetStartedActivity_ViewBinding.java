/*
 * Binds GetStartedActivity's start button to its field and sends debounced clicks to the
 * activity's onClick, keeping the view so that unbind can detach that listener.
 */
package com.calnevan.drunklocker.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class GetStartedActivity_ViewBinding implements Unbinder {
  private GetStartedActivity target;

  private View view7f090061;

  @UiThread
  public GetStartedActivity_ViewBinding(GetStartedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetStartedActivity_ViewBinding(final GetStartedActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and then cast, so a missing id or a view that is not a Button
    // throws, naming the quoted field and method in the message.
    view = Utils.findRequiredView(source, R.id.btn_get_started, "field 'btnStart' and method 'onClick'");
    target.btnStart = Utils.castView(view, R.id.btn_get_started, "field 'btnStart'", Button.class);
    view7f090061 = view;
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
    // A second call throws; otherwise the button field is cleared and its listener detached.
    GetStartedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStart = null;

    view7f090061.setOnClickListener(null);
    view7f090061 = null;
  }
}
