/*
 * Lets the user enter incident text, stores it in the session on every press of next or skip, and
 * sends nonempty text to a server when the device is online. Every path ends by handing the
 * listener a bundle with this page's name and the next flag, except a cancelled call. That holds
 * whether the upload succeeds, fails, is skipped or has no network. The call and the progress
 * dialog are kept in fields so onDetach can cancel an upload still running and close its dialog.
 */
package com.calnevan.drunklocker.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.network.GenericResponse;
import com.calnevan.drunklocker.utils.NetworkCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferenceFragment4 extends BaseFrgment implements View.OnClickListener {

    private View rootView;

    @BindView(R.id.edt_incident)
    EditText edtIncident;

    private Call<GenericResponse> call;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    /**
     * Both the next button and the skip text lead here without checking which view was pressed, so
     * skip also saves and uploads whatever text is in the field.
     */
    @Override
    @OnClick({R.id.btn_next, R.id.txt_skip})
    public void onClick(View v) {
        String incident = edtIncident.getText().toString();
        // Saved before any network check, so the text survives a failed or skipped upload and is
        // put back by onCreateView.
        mSessionManager.setReminderText(incident);
        mUtils.getDeviceId();
        if (!TextUtils.isEmpty(incident)) {
            if (new NetworkCheck().ConnectivityCheck(mContext)) {
                ApiCallRetrofit apiCallRetrofit = APIClientBase.getClient(mContext).create(ApiCallRetrofit.class);
                // The dialog is shown before the call is queued, and both callbacks dismiss it
                // first.
                progressDialog = ProgressDialog.show(mContext, "Please wait", "Saving your incident... ");
                call = apiCallRetrofit.sendIncidentNew(incident);
                call.enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        // Retrofit gives a null body when the response is not successful. That
                        // case shows an error but still advances.
                        GenericResponse res = response.body();
                        progressDialog.dismiss();
                        if (res != null) {
                            // A status of 1 and any other status both advance the same way, with
                            // no message.
                            if (res.getStatus() == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment4.class.getSimpleName());
                                bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                                mListener.changeFragment(bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment4.class.getSimpleName());
                                bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                                mListener.changeFragment(bundle);
                            }
                        } else {
                            mUtils.showToast(getString(R.string.error_in_saving));
                            Bundle bundle = new Bundle();
                            bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment4.class.getSimpleName());
                            bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                            mListener.changeFragment(bundle);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // A call cancelled by onDetach stops here after the dialog is closed, with
                        // no toast and no page change.
                        if (call.isCanceled()) return;
                        mUtils.showToast(getString(R.string.error_in_saving));
                        Bundle bundle = new Bundle();
                        bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment4.class.getSimpleName());
                        bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                        mListener.changeFragment(bundle);
                    }
                });
            } else {
                // Offline, nothing is sent. The text is already in the session, and the page still
                // advances after a toast.
                mUtils.showToast(getString(R.string.no_network_connection));
                Bundle bundle = new Bundle();
                bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment4.class.getSimpleName());
                bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                mListener.changeFragment(bundle);
            }
        } else {
            // Empty text needs no upload, so the page advances at once.
            Bundle bundle = new Bundle();
            bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment4.class.getSimpleName());
            bundle.putBoolean(mContext.getString(R.string.flag_next), true);
            mListener.changeFragment(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preference_fragment4, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Puts back the text stored by onClick, so returning to this page shows what was entered
        // before.
        edtIncident.setText(mSessionManager.getReminderText());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // call stays null until an upload has been started. An upload still in flight is
        // cancelled and its dialog closed.
        if (call != null) {
            call.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the text field and both click listeners once the view is gone.
        unbinder.unbind();
    }
}
