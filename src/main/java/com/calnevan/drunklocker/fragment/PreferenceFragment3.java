/*
 * Shows three switches that act as a single choice, restores the last saved choice from the
 * session, and on the next button stores the choice and asks the host listener to move on. The
 * stored value is a HowToCheck object turned into JSON by Gson; onClick writes it and onCreateView
 * reads it back with the same Type. onCheckedChanged keeps at most one switch on once the
 * listeners are attached, and they are attached only after the saved state has been applied.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.model.HowToCheck;

import java.lang.reflect.Type;

public class PreferenceFragment3 extends BaseFrgment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private Unbinder unbinder;

    @BindView(R.id.switch_onoff_logical)
    Switch switchOnoffLogical;
    @BindView(R.id.switch_onoff_general)
    Switch switchOnoffGeneral;
    @BindView(R.id.switch_remind)
    Switch swithcOnoffRemind;

    /**
     * The same Type is used for both toJson and fromJson, so the stored JSON and the parsed object
     * stay in step.
     */
    private Type mHowToCheckType = new TypeToken<HowToCheck>() {
    }.getType();

    @Override
    @OnClick({R.id.btn_next})
    public void onClick(View v) {
        // With all three switches off, nothing is saved and the page stays where it is, showing a
        // prompt instead.
        if (!switchOnoffLogical.isChecked() && !switchOnoffGeneral.isChecked() && !swithcOnoffRemind.isChecked()) {
            mUtils.showToast(mContext.getString(R.string.select_option));
        } else {
            HowToCheck mHowToCheck = new HowToCheck();
            mHowToCheck.setOnLogical(switchOnoffLogical.isChecked());
            mHowToCheck.setOnGeneral(switchOnoffGeneral.isChecked());
            mHowToCheck.setOnRemind(swithcOnoffRemind.isChecked());
            String howToCheck = mGson.toJson(mHowToCheck, mHowToCheckType);
            mSessionManager.setHowToCheck(howToCheck);
            Bundle bundle = new Bundle();
            bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment3.class.getSimpleName());
            bundle.putBoolean(mContext.getString(R.string.flag_next), true);
            // Besides the page name and the next flag, the bundle tells the listener whether the
            // remind switch is on.
            bundle.putBoolean(mContext.getString(R.string.should_remind), swithcOnoffRemind.isChecked());
            mListener.changeFragment(bundle);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by reference. Turning one on turns the other two off. Each
        // setChecked(false) calls back here with isChecked false, which changes nothing, so there
        // is no loop. Example: turning remind on while logical is on sets logical off, and the
        // nested call for logical just returns.
        if (buttonView == swithcOnoffRemind) {
            if (isChecked) {
                switchOnoffLogical.setChecked(false);
                switchOnoffGeneral.setChecked(false);
            }
        } else if (buttonView == switchOnoffLogical) {
            if (isChecked) {
                swithcOnoffRemind.setChecked(false);
                switchOnoffGeneral.setChecked(false);
            }
        } else if (buttonView == switchOnoffGeneral) {
            if (isChecked) {
                switchOnoffLogical.setChecked(false);
                swithcOnoffRemind.setChecked(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preference_fragment3, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        String howToCheck = mSessionManager.getHowToCheck();
        // A stored "{}" counts as no earlier choice, which leaves the switches as the layout set
        // them.
        if (!howToCheck.equalsIgnoreCase("{}")) {
            HowToCheck mHowToCheck = mGson.fromJson(howToCheck, mHowToCheckType);
            switchOnoffLogical.setChecked(mHowToCheck.isOnLogical());
            swithcOnoffRemind.setChecked(mHowToCheck.isOnRemind());
            switchOnoffGeneral.setChecked(mHowToCheck.isOnGeneral());
        }
        // Listeners are attached only after restoring, so applying the saved values does not
        // trigger the clearing in onCheckedChanged.
        switchOnoffLogical.setOnCheckedChangeListener(this);
        swithcOnoffRemind.setOnCheckedChangeListener(this);
        switchOnoffGeneral.setOnCheckedChangeListener(this);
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
        // Unbinding after the view is gone drops the switch fields and the button's click
        // listener.
        unbinder.unbind();
    }

}
