/*
 * Four-digit passcode setup screen with an on-screen keypad. Digits are appended to Password and
 * shown in password_field, and the field's text watcher drives two rounds of entry. The first time
 * four digits appear, they are kept in firstEnterPsw, canChangePSW turns on and the entry is
 * cleared for a retype. A matching retype saves the code through sessionManager and opens
 * AppPreferenceActivity; a mismatch resets to the first round. Four indicator images mirror the
 * current length, and every click handler keeps Password and the field text in step.
 */
package com.calnevan.drunklocker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.drunklocker.R;

public class SetPasswordActivity extends BaseActivity
		implements View.OnClickListener, TextWatcher {

	Button number_button_1, number_button_2, number_button_3, number_button_4,
			number_button_5, number_button_6, number_button_7, number_button_8,
			number_button_9, number_button_0;
	ImageView btn_psw1, btn_psw2, btn_psw3, btn_psw4;
	ImageView[] pswImg;
	TextView password_field, msg_text, txtPasswordNotes;
	public String Password = "";
	/**
	 * True during the retype round. It is set when the first four digits are captured and cleared
	 * on a mismatch or on success.
	 */
	private boolean canChangePSW = false;
	/**
	 * The first four-digit entry, compared against the retype.
	 */
	private String firstEnterPsw;
	private boolean isFirstLauncher = true;
	int[] numbers = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	// Lifecycle methods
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

		setContentView(R.layout.setpassword);

		msg_text = findViewById(R.id.txt_msg);
		txtPasswordNotes = findViewById(R.id.txt_password_notes);

		// textfield where numbers are displayed instead of *s
		password_field = findViewById(R.id.password_field);
		password_field.addTextChangedListener(this);
		// intiating and assigning value to the number buttons

		number_button_1 = findViewById(R.id.number_button_1);
		number_button_2 = findViewById(R.id.number_button_2);
		number_button_3 = findViewById(R.id.number_button_3);
		number_button_4 = findViewById(R.id.number_button_4);
		number_button_5 = findViewById(R.id.number_button_5);
		number_button_6 = findViewById(R.id.number_button_6);
		number_button_7 = findViewById(R.id.number_button_7);
		number_button_8 = findViewById(R.id.number_button_8);
		number_button_9 = findViewById(R.id.number_button_9);
		number_button_0 = findViewById(R.id.number_button_0);
		btn_psw1 = findViewById(R.id.psw_button_1);
		btn_psw2 = findViewById(R.id.psw_button_2);
		btn_psw3 = findViewById(R.id.psw_button_3);
		btn_psw4 = findViewById(R.id.psw_button_4);

		number_button_0.setOnClickListener(this);
		number_button_1.setOnClickListener(this);
		number_button_2.setOnClickListener(this);
		number_button_3.setOnClickListener(this);
		number_button_4.setOnClickListener(this);
		number_button_5.setOnClickListener(this);
		number_button_6.setOnClickListener(this);
		number_button_7.setOnClickListener(this);
		number_button_8.setOnClickListener(this);
		number_button_9.setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		Button[] buttons = { number_button_0, number_button_1, number_button_2,
				number_button_3, number_button_4, number_button_5,
				number_button_6, number_button_7, number_button_8,
				number_button_9 };
		pswImg = new ImageView[] { btn_psw1, btn_psw2, btn_psw3, btn_psw4 };
		// Each button's label and tag become its array index, so buttons[i] stands for digit i.
		// onClick parses the tag back into that digit.
		for (int i = 0; i < numbers.length; i++) {
			buttons[i].setText(i + "");
			buttons[i].setTag(i + "");

		}

		if (isFirstLauncher) {
			msg_text.setText(getString(R.string.select_4_digit_passcode));
			txtPasswordNotes.setText(getString(R.string.password_notes));
		} else {
			msg_text.setText(getString(R.string.select_new_4_digit_passcode));
			txtPasswordNotes.setText(getString(R.string.password_notes));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.number_button_0:
			onNumClick(Integer.parseInt(number_button_0.getTag().toString()));
			break;
		case R.id.number_button_1:
			onNumClick(Integer.parseInt(number_button_1.getTag().toString()));
			break;
		case R.id.number_button_2:
			onNumClick(Integer.parseInt(number_button_2.getTag().toString()));
			break;
		case R.id.number_button_3:
			onNumClick(Integer.parseInt(number_button_3.getTag().toString()));
			break;
		case R.id.number_button_4:
			onNumClick(Integer.parseInt(number_button_4.getTag().toString()));
			break;
		case R.id.number_button_5:
			onNumClick(Integer.parseInt(number_button_5.getTag().toString()));
			break;
		case R.id.number_button_6:
			onNumClick(Integer.parseInt(number_button_6.getTag().toString()));
			break;
		case R.id.number_button_7:
			onNumClick(Integer.parseInt(number_button_7.getTag().toString()));
			break;
		case R.id.number_button_8:
			onNumClick(Integer.parseInt(number_button_8.getTag().toString()));
			break;
		case R.id.number_button_9:
			onNumClick(Integer.parseInt(number_button_9.getTag().toString()));
			break;
		case R.id.Btn_Tick:
			onNumClick(0);
			break;
		case R.id.btn_clear:
			password_field.setText("");
			Password = "";
			setPswImgState(0);
			break;
		case R.id.btn_delete:
			// Delete drops the last character: for Password "127", i is 3, giving "12" and two
			// selected indicators. An empty entry just resets to zero.
			int i = Password.length();
			if (i > 0) {
				String shortened = Password.substring(0, i - 1).trim();

				password_field.setText(shortened);
				Password = shortened;
				setPswImgState(i - 1);
			} else {
				password_field.setText("");
				Password = "";
				setPswImgState(0);
			}
			break;
		}

	}

	/**
	 * No length check is made here. Setting the field text fires afterTextChanged, which acts only
	 * at exactly four characters.
	 */
	public void onNumClick(int i) {

		Password = Password + i;
		password_field.setText(Password);

	}

	/**
	 * this method is used to show alert if some error occurs
	 * 
	 * @param title
	 * @param message
	 */
	public void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Selects the first i of the four indicators and deselects the rest; for example, i=2 selects
	 * indexes 0 and 1. pswImg must already be assigned in onCreate.
	 */
	private void setPswImgState(int i) {
		for (int j = 0; j < 4; j++) {
			pswImg[j].setSelected(j < i);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Indicators are updated only for lengths 1 to 4, so an empty field leaves them alone. The
		// clearing paths call setPswImgState(0) themselves.
		int i = s.toString().length();
		if (i > 0 && i <= 4) {
			setPswImgState(i);
		}
		// Retype round: nothing happens until four digits are present.
		if (canChangePSW) {
			if (i != 4) {
				return;
			}
			// Password and the field text are equal here, since onNumClick writes Password into
			// the field.
			if (TextUtils.equals(Password, firstEnterPsw)) {
				SetPswSuccess();
			} else {
				Toast.makeText(this, "Password error", Toast.LENGTH_LONG)
						.show();
				clearPsw();
				canChangePSW = false;
				firstEnterPsw = "";
				if (isFirstLauncher) {
					msg_text.setText(getString(R.string.select_4_digit_passcode));
					txtPasswordNotes.setText(getString(R.string.password_notes));
				} else {
					msg_text.setText(getString(R.string.select_new_4_digit_passcode));
					txtPasswordNotes.setText(getString(R.string.password_notes));
				}
			}
		} else {
			// First round: capture the four digits, switch to the retype prompt and schedule the
			// clear.
			if (i == 4) {
				canChangePSW = true;
				firstEnterPsw = s.toString();
				clearPsw();
				msg_text.setText(getString(R.string.retype_4_digit_passcode));
				txtPasswordNotes.setText(getString(R.string.retype_password_notes));
			}
		}
	}

	private void clearPsw() {
		// The reset runs 200 ms later through a Handler on the current thread's looper, so the
		// fourth indicator shows briefly. The emptied field then reaches afterTextChanged with
		// length 0 and changes nothing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Password = "";
				setPswImgState(0);
				password_field.setText("");

			}
		}, 200);

	}

	private void SetPswSuccess() {
		// firstEnterPsw equals the retype here. finish() removes this screen from the back stack,
		// so Back does not return to passcode entry.
		sessionManager.setPassword(firstEnterPsw);

		canChangePSW = false;
		startActivity(new Intent(this, AppPreferenceActivity.class));
		overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
