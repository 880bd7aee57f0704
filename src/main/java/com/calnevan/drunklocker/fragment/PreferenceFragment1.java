/*
 * Shows two switches and a Next button. onCreateView restores the saved choice from the session
 * and only then attaches the listeners. onClick refuses to go on until a switch is on, then stores
 * the choice and passes a bundle to the activity's changeFragment. The bundle names this page,
 * marks forward movement and says whether all days was chosen.
 */
package com.calnevan.drunklocker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnevan.drunklocker.R;

/**
 * First setup page: lock every day all day, or only on the days and hours chosen on page 2.
 */
public class PreferenceFragment1 extends BaseFrgment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch switchAllDays;
    private Switch switchChosenDays;

    @Override
    public void onClick(View v) {
        // Both switches end up off when the user turns off the one that was on, because
        // onCheckedChanged reacts only to a switch being turned on.
        if (!switchAllDays.isChecked() && !switchChosenDays.isChecked()) {
            mUtils.showToast(mContext.getString(R.string.select_option));
        } else {
            // Only the all-days flag is stored; chosen days is read back as its opposite.
            mSessionManager.setAllDays(switchAllDays.isChecked());
            Bundle bundle = new Bundle();
            // The simple class name identifies the page that sent the bundle.
            bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment1.class.getSimpleName());
            bundle.putBoolean(mContext.getString(R.string.flag_next), true);
            bundle.putBoolean(mContext.getString(R.string.all_days_selected), switchAllDays.isChecked());
            mListener.changeFragment(bundle);
        }
    }

    /**
     * Keeps at most one switch on, as on page 3.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning one switch on turns the other off, and turning one off changes nothing else,
        // which is how both can end up off.
        if (isChecked) {
            (buttonView == switchAllDays ? switchChosenDays : switchAllDays).setChecked(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preference_fragment1, container, false);
        switchAllDays = rootView.findViewById(R.id.switch_all_days);
        switchChosenDays = rootView.findViewById(R.id.switch_chosen_days);
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
        // Restored before the listeners are set, so restoring switches nothing off.
        switchAllDays.setChecked(mSessionManager.isAllDays());
        // Exactly one switch starts checked, since the second takes the negation of the first.
        switchChosenDays.setChecked(!mSessionManager.isAllDays());
        switchAllDays.setOnCheckedChangeListener(this);
        switchChosenDays.setOnCheckedChangeListener(this);
        return rootView;
    }
}
