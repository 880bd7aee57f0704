/*
 * First-launch welcome screen whose one button clears the first-time flag, then opens the
 * preference walkthrough if a password already exists or password setup if it does not.
 */
package com.calnevan.drunklocker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnevan.drunklocker.R;

public class GetStartedActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_get_started)
    Button btnStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultLanguage("en");
        // Restore the saved language
        if (savedInstanceState == null) {
            try {
                setLanguage(sessionManager.getLanguageCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_getstarted);
        ButterKnife.bind(this);
        // Set after ButterKnife.bind, this replaces the debouncing listener the binding installed,
        // so clicks reach onClick directly.
        btnStart.setOnClickListener(this);
    }

    @OnClick(R.id.btn_get_started)
    @Override
    public void onClick(View v) {
        if (v == btnStart) {
            // The flag is cleared on every tap, before either branch, so the welcome step counts
            // as done whichever screen follows.
            sessionManager.setIsFirstTime(false);
            if(sessionManager.isPasswordSet()) {
                startActivity(new Intent(GetStartedActivity.this, AppPreferenceActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } else {
                startActivity(new Intent(GetStartedActivity.this, SetPasswordActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }
    }

}
