/*
 * Ties the views of the trusted-friend screen to fields of TrustAFriendActivity, sends four
 * clickable views to its onClick, and undoes both in unbind. The constructor looks each view up by
 * id in the source view and fails if one is missing or has another type. It keeps the four clicked
 * views so that unbind can take their listeners off later. unbind may run only once; a second call
 * throws.
 */
package com.calnevan.drunklocker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevan.drunklocker.R;

public class TrustAFriendActivity_ViewBinding implements Unbinder {
  private TrustAFriendActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the three fields below.
   */
  private View btnNextView;
  private View txtSkipView;
  private View btnDoneView;
  private View txtNotNowView;

  /**
   * Uses the window's decor view as the source, so the activity's content must already be set;
   * otherwise the required lookups fail.
   */
  @UiThread
  public TrustAFriendActivity_ViewBinding(TrustAFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrustAFriendActivity_ViewBinding(final TrustAFriendActivity target, View source) {
    this.target = target;

    target.edtFriendName = Utils.findRequiredViewAsType(source, R.id.edt_friend_name, "field 'edtFriendName'", EditText.class);
    target.mCountryCodeSpinner = Utils.findRequiredViewAsType(source, R.id.country_code_spinner, "field 'mCountryCodeSpinner'", Spinner.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.trustFriendContainer = Utils.findRequiredViewAsType(source, R.id.trust_friend_container, "field 'trustFriendContainer'", CardView.class);
    target.confirmationContainer = Utils.findRequiredViewAsType(source, R.id.confirmation_container, "field 'confirmationContainer'", CardView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    btnNextView = bindClick(target, source, R.id.btn_next);
    txtSkipView = bindClick(target, source, R.id.txt_skip);
    btnDoneView = bindClick(target, source, R.id.btn_done);
    txtNotNowView = bindClick(target, source, R.id.txt_not_now);
  }

  /**
   * Finds the required view and gives it a debouncing listener that ignores rapid repeat taps and
   * passes the tapped view to target.onClick. The view is returned so unbind can detach the
   * listener.
   */
  private static View bindClick(final TrustAFriendActivity target, View source, int id) {
    View view = Utils.findRequiredView(source, id, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return view;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first means a second unbind hits the exception instead of nulling the fields
    // twice.
    TrustAFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds these views after unbinding.
    target.edtFriendName = null;
    target.mCountryCodeSpinner = null;
    target.edtPhone = null;
    target.progressBar = null;
    target.trustFriendContainer = null;
    target.confirmationContainer = null;
    target.edtName = null;

    // Removing each listener drops its reference to the target activity, and nulling the view
    // drops the binding's own reference.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    txtSkipView.setOnClickListener(null);
    txtSkipView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    txtNotNowView.setOnClickListener(null);
    txtNotNowView = null;
  }
}
