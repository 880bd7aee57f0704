/*
 * Trusted-friend step that ends setup. It restores a previously saved TrustAFriend from the
 * session's JSON and hands the spinner to PhoneNumberInitTask. On done, it validates the inputs
 * and posts them with the device id through Retrofit. A success status stores the entry back as
 * JSON and restarts at MainActivity in a fresh task, while skip and not now go there directly. The
 * pending call is kept so onDestroy can cancel it.
 */
package com.calnevan.drunklocker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.model.Country;
import com.calnevan.drunklocker.model.TrustAFriend;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.network.GenericResponse;
import com.calnevan.drunklocker.utils.NetworkCheck;
import com.calnevan.drunklocker.utils.PhoneNumberInitTask;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrustAFriendActivity extends BaseActivity {

  @BindView(R.id.edt_friend_name)
  EditText edtFriendName;

  @BindView(R.id.country_code_spinner)
  Spinner mCountryCodeSpinner;

  @BindView(R.id.edt_phone)
  EditText edtPhone;

  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  @BindView(R.id.trust_friend_container)
  CardView trustFriendContainer;

  @BindView(R.id.confirmation_container)
  CardView confirmationContainer;

  @BindView(R.id.edt_name)
  EditText edtName;

  private Call<GenericResponse> call;
  /**
   * The TypeToken gives Gson the TrustAFriend type, both for reading the stored JSON and for
   * writing it back after a successful request.
   */
  private Type mTrustAFriendType = new TypeToken<TrustAFriend>() {
  }.getType();


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setDefaultLanguage("en");
    if (savedInstanceState == null) {
      try {
        setLanguage(sessionManager.getLanguageCode());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    setContentView(R.layout.signup_trust_friend);
    ButterKnife.bind(this);

    String countryCode;
    String trustAFriendStr = sessionManager.getTrustAFriend();
    // An empty JSON object "{}" means nothing was saved; the string "0" is then passed to the init
    // task in place of a stored country.
    if (!trustAFriendStr.equalsIgnoreCase("{}")) {
      TrustAFriend trustAFriend = mGson.fromJson(trustAFriendStr, mTrustAFriendType);
      edtName.setText(trustAFriend.getName());
      edtFriendName.setText(trustAFriend.getFriendName());
      countryCode = trustAFriend.getCountry();
      edtPhone.setText(trustAFriend.getPhoneNumber());

    } else {
      countryCode = "0";
    }
    new PhoneNumberInitTask(this, mCountryCodeSpinner, countryCode).execute();

    mCountryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        mCountryCodeSpinner.setSelection(i);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  @OnClick({R.id.btn_next, R.id.txt_skip,R.id.btn_done,R.id.txt_not_now})
  public void onClick(View view) {
    // Runs before the switch, so every click marks setup done, including btn_next and a done press
    // that fails validation or the network call.
    sessionManager.setIsSetupDone(true);
    switch (view.getId()) {
      case R.id.txt_skip:
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK clears the back stack, so Back from MainActivity does not
        // return to the setup screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        break;
      case R.id.btn_next:
        // btn_next only swaps the confirmation card for the form card; it does not navigate
        // anywhere.
        trustFriendContainer.setVisibility(View.VISIBLE);
        confirmationContainer.setVisibility(View.GONE);
        break;
      case R.id.txt_not_now:
        intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        break;
      case R.id.btn_done:
        String trustFriendName = edtFriendName.getText().toString();
        Country selectedCountry = (Country) mCountryCodeSpinner.getSelectedItem();
        String phoneNumber = edtPhone.getText().toString();
        String name = edtName.getText().toString();

        // Checks run in order and return at the first failure, so only one error shows at a time.
        if (TextUtils.isEmpty(trustFriendName)) {
          edtFriendName.setError(getString(R.string.invalid_name));
          return;
        }
        // Position 0 is rejected, as is a null selected item.
        if (mCountryCodeSpinner.getSelectedItemPosition() == 0 || selectedCountry == null) {
          mUtils.showToast(getString(R.string.invalid_country_code));
          return;
        }

        if (TextUtils.isEmpty(selectedCountry.getCountryCodeStr())) {
          mUtils.showToast(getString(R.string.invalid_country_code));
          return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
          edtPhone.setError(getString(R.string.invalid_phone));
          return;
        }
        if (TextUtils.isEmpty(name)) {
          edtName.setError(getString(R.string.invalid_name));
          return;
        }

        if (new NetworkCheck().ConnectivityCheck(this)) {
          progressBar.setVisibility(View.VISIBLE);
          // The number sent joins the country code and the typed digits as text with no separator.
          call = APIClientBase.getClient(this).create(ApiCallRetrofit.class)
                  .addTrustedFriend(mUtils.getDeviceId(), trustFriendName, name,
                          selectedCountry.getCountryCode() + phoneNumber);

          call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call,
                                   Response<GenericResponse> response) {
              progressBar.setVisibility(View.GONE);
              // Retrofit yields a null body for a non-2xx response, so those responses end in the
              // generic error toast below.
              GenericResponse result = response.body();
              if (result != null) {
                // Only status 1 counts as success. The saved TrustAFriend keeps the country code
                // and the local number separately, not the joined string.
                if (result.getStatus() == 1) {
                  TrustAFriend trustAFriend = new TrustAFriend(trustFriendName,
                          String.valueOf(selectedCountry.getCountryCode()), phoneNumber, name);

                  String jsonTrustFriend = mGson.toJson(trustAFriend, mTrustAFriendType);
                  sessionManager.setTrustAFriend(jsonTrustFriend);

                  Intent intent = new Intent(TrustAFriendActivity.this, MainActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
                  overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                  // The server message is preferred; a null or empty message falls back to the
                  // generic error text.
                  String toastMessage =
                          result.getMsg() != null && !TextUtils.isEmpty(result.getMsg()) ?
                                  result.getMsg() : getString(R.string.error_response);
                  mUtils.showToast(toastMessage);
                }
              } else {
                mUtils.showToast(getString(R.string.error_response));
              }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
              // A cancel from onDestroy arrives here and returns early, before any view is
              // touched.
              if (call.isCanceled()) return;
              progressBar.setVisibility(View.GONE);
              mUtils.showToast(getString(R.string.error_response));
            }
          });

        } else {
          mUtils.showToast(getString(R.string.no_network_connection));
        }
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels an in-flight request; its callback then fails as canceled and is ignored above.
    if (call != null)
      call.cancel();
  }


}
