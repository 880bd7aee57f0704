/*
 * Email step of the setup flow. On start it loads any saved address into the field. The next
 * button stores the address only when it matches a simple email pattern, then moves on to
 * TrustAFriendActivity. Skip moves on without saving anything. The views and click handling are
 * wired by ButterKnife.bind, so the field is usable only after that call.
 */
package com.calnevan.drunklocker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnevan.drunklocker.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetMailActivity extends BaseActivity {

    @BindView(R.id.edt_email)
    EditText textEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultLanguage("en");
        // The saved language is applied only on a fresh start. Any failure reading or applying it
        // is printed and ignored, leaving what setDefaultLanguage("en") set.
        if (savedInstanceState == null) {
            try {
                setLanguage(sessionManager.getLanguageCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.setemail);
        // Must follow setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        String emailStr = sessionManager.getEmail();
        // With no stored email the field shows a hint and no text.
        if (TextUtils.isEmpty(emailStr)) {
            textEmail.setHint(getString(R.string.email_hint));
        } else {
            textEmail.setText(emailStr);
        }

    }

    //actionListener for UI elements
    @OnClick({R.id.btn_next, R.id.txt_skip})
    public void onClick(View view) {
        Intent intent = new Intent(SetMailActivity.this, TrustAFriendActivity.class);
        // Both buttons share one intent; only btn_next checks and stores the email.
        switch (view.getId()) {
            case R.id.btn_next:
                String emailStr = textEmail.getText().toString();
                if (isEmail(emailStr)) {
                    sessionManager.setEmail(emailStr);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    Toast.makeText(getApplicationContext(), "Email pattern error, Please check email",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.txt_skip:
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
        }
    }

    public boolean isEmail(String email) {
        Pattern pattern = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

}
