/*
 * Shows the passcode keypad, collects four digits and compares them with the passcode stored in
 * the session. onCreate sets the resource language, inflates the shared keypad layout, and sends
 * the ten digit buttons plus delete and clear to one click handler. onClick keeps the typed digits
 * in password and mirrors them in the text field and the four indicator dots. It finishes the
 * activity as soon as the fourth digit arrives.
 */
package com.calnevan.drunklocker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnevan.drunklocker.R;

/**
 * Asks for the stored passcode on the keypad of setpassword. Four digits end it: RESULT_OK when
 * they match, RESULT_CANCELED otherwise.
 */
public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index i holds the button for digit i; onCreate relies on this to label and tag each button
     * with its own index.
     */
    private static final int[] NUMBER_BUTTONS = {R.id.number_button_0, R.id.number_button_1,
            R.id.number_button_2, R.id.number_button_3, R.id.number_button_4, R.id.number_button_5,
            R.id.number_button_6, R.id.number_button_7, R.id.number_button_8, R.id.number_button_9};
    /**
     * One dot per passcode digit, so the array's length matches the four-digit limit checked in
     * onClick.
     */
    private static final int[] INDICATORS = {R.id.psw_button_1, R.id.psw_button_2,
            R.id.psw_button_3, R.id.psw_button_4};

    private TextView passwordField;
    /**
     * Starts empty and grows by one character per digit press; delete and clear shrink it.
     */
    private String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // English is applied first. The saved language replaces it only when there is no saved
        // state, so a recreated screen stays in English. A failure while reading or applying the
        // saved code is only logged, so the screen still opens.
        setDefaultLanguage("en");
        if (savedInstanceState == null) {
            try {
                setLanguage(sessionManager.getLanguageCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.setpassword);

        passwordField = findViewById(R.id.password_field);
        ((TextView) findViewById(R.id.txt_msg)).setText(R.string.lock_enter_passcode);
        findViewById(R.id.txt_password_notes).setVisibility(View.GONE);
        for (int i = 0; i < NUMBER_BUTTONS.length; i++) {
            Button button = findViewById(NUMBER_BUTTONS[i]);
            button.setText(String.valueOf(i));
            // onClick appends the tag, not the label, so each press adds the digit of the button's
            // index.
            button.setTag(String.valueOf(i));
            button.setOnClickListener(this);
        }
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clear) {
            password = "";
        } else if (view.getId() == R.id.btn_delete) {
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
            }
        } else {
            // Any view that is not clear or delete is a digit button; pressing 7 after "12" gives
            // "127".
            password = password + view.getTag();
        }
        passwordField.setText(password);
        // Dot j lights while more than j digits are typed; with 2 digits, dots 0 and 1 are
        // selected and dots 2 and 3 are not.
        for (int j = 0; j < INDICATORS.length; j++) {
            findViewById(INDICATORS[j]).setSelected(j < password.length());
        }
        // The check runs only at exactly four digits. The activity finishes right after, whether
        // the code matched or not.
        if (password.length() == 4) {
            setResult(password.equals(sessionManager.getAppPassword()) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
