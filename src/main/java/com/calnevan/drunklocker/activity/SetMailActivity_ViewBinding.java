/*
 * Wires SetMailActivity: fills its textEmail field and routes clicks on txt_skip and btn_next to
 * its onClick. It keeps the two clicked views so that unbind can detach their listeners. The
 * layout must contain all three ids, or the constructor throws.
 */
package com.calnevan.drunklocker.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class SetMailActivity_ViewBinding implements Unbinder {
  private SetMailActivity target;

  /**
   * Held only so unbind can remove the listeners set in the constructor.
   */
  private View txtSkipView;
  private View btnNextView;

  @UiThread
  public SetMailActivity_ViewBinding(SetMailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetMailActivity_ViewBinding(final SetMailActivity target, View source) {
    this.target = target;

    View view;
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'textEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_skip, "method 'onClick'");
    txtSkipView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap is delivered to
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws. The listeners are removed before the view references are dropped.
    SetMailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textEmail = null;

    txtSkipView.setOnClickListener(null);
    txtSkipView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
