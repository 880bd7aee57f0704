/*
 * Runs a multiple-choice quiz that has to be passed before a locked app is released. Questions of
 * the type named in the launching intent are read from the local database on a background task;
 * when none exist, the full set is downloaded, stored and read again. The Done button compares the
 * checked switch with the question's correct option. A right answer broadcasts an unlock for the
 * package from the intent and closes the screen. The third wrong answer starts a two-hour block
 * and opens a dialog where a pass code can be requested and typed in; server verification of that
 * code lifts the block and unlocks. The answer state lives in mQuestions, preparedQuestion and
 * attemptInt, and onDestroy cancels the three network calls kept in fields.
 */
package com.calnevan.drunklocker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.database.Incident;
import com.calnevan.drunklocker.database.Question;
import com.calnevan.drunklocker.model.General;
import com.calnevan.drunklocker.model.Logical;
import com.calnevan.drunklocker.model.QuestionResponse;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.network.GenericResponse;
import com.calnevan.drunklocker.utils.NetworkCheck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the checked-change listener itself so that the four answer switches act as one group
 * in which at most one can be on.
 */
public class DrunkTestActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.prompt_question)
    TextView promptQuestion;

    @BindView(R.id.toggle_onoff_answer1)
    Switch toggleOnoffAnswer1;

    @BindView(R.id.txt_answer1)
    TextView txtAnswer1;

    @BindView(R.id.toggle_onoff_answer2)
    Switch toggleOnoffAnswer2;

    @BindView(R.id.txt_answer2)
    TextView txtAnswer2;

    @BindView(R.id.toggle_onoff_answer3)
    Switch toggleOnoffAnswer3;

    @BindView(R.id.txt_answer3)
    TextView txtAnswer3;

    @BindView(R.id.toggle_onoff_answer4)
    Switch toggleOnoffAnswer4;

    @BindView(R.id.txt_answer4)
    TextView txtAnswer4;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;

    @BindView(R.id.layout_question)
    LinearLayout layoutQuestion;

    /**
     * Replaced in onCreate by the intent extra, so this default only matters before that point;
     * RetrieveTask queries the database with whatever value it holds, which is null if the extra
     * is absent.
     */
    String questionType = "General";

    /**
     * Shows which of the three attempts the user is on; wrongAnswer advances it.
     */
    @BindView(R.id.txt_attempt)
    TextView txtAttempt;

    /**
     * Counts wrong answers since the quiz opened or since the code-entry dialog was last
     * dismissed; the third one starts the block.
     */
    int attemptInt = 0;

    /**
     * Package name carried from the launching intent and sent back in the unlock broadcast by
     * testPassed.
     */
    private String mPackName;

    /**
     * Holds the same list instance RetrieveTask returned, so every shuffle reorders it in place;
     * it stays null until the first successful read.
     */
    List<Question> mQuestions = null;

    /**
     * Kept in a field so onDestroy can cancel the download if it is still in flight.
     */
    private Call<QuestionResponse> questionCall;

    /**
     * The question on screen. While it is null, pressing Done passes the test without checking an
     * answer.
     */
    private Question preparedQuestion;
    /**
     * Both code calls are stored for cancellation in onDestroy; each is reassigned on every button
     * press, so only the latest one is cancelled.
     */
    private Call<GenericResponse> generateCodeCall;
    private Call<GenericResponse> verifyCodeCall;
    /**
     * Set once a download has been stored, so a second empty read closes the screen instead of
     * downloading again.
     */
    private boolean isDownloaded = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        // setDefaultLanguage and setLanguage are inherited from BaseActivity. The session language
        // is applied only on a fresh start, not when the activity is restored from saved state,
        // and any failure is printed and ignored.
        super.onCreate(savedInstance);

        setDefaultLanguage("en");
        if (savedInstance == null) {
            try {
                setLanguage(sessionManager.getLanguageCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The layout has to be set before ButterKnife.bind, because binding looks up each
        // annotated view inside it.
        setContentView(R.layout.activity_drunk_test);

        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Both extras are read under keys taken from string resources, so the sender must use the
        // same resource strings as keys.
        questionType = intent.getStringExtra(getString(R.string.type));
        mPackName = intent.getStringExtra(getString(R.string.to_lock));
        txtAttempt.setText(getString(R.string.first_attempt));

        // The question area stays hidden behind the progress layout until RetrieveTask or
        // wrongAnswer fills in a question.
        layoutProgress.setVisibility(View.VISIBLE);
        layoutQuestion.setVisibility(View.GONE);
        // The task runs asynchronously; its result arrives on the main thread after onCreate
        // returns, so the listener and block-check code below always runs before any question is
        // shown.
        new RetrieveTask(this).execute();

        toggleOnoffAnswer1.setOnCheckedChangeListener(this);
        toggleOnoffAnswer2.setOnCheckedChangeListener(this);
        toggleOnoffAnswer3.setOnCheckedChangeListener(this);
        toggleOnoffAnswer4.setOnCheckedChangeListener(this);

        // Block check, for example: with getBlockHours() equal to 2, maxDiff is 120. A gap of 90
        // or exactly 120 minutes shows the blocked dialog again, while 121 minutes clears the
        // block and the quiz stays usable.
        long currentTimeInLong = Calendar.getInstance().getTimeInMillis();
        Date currentDate = new Date(currentTimeInLong);
        long blockedTimeInLong = sessionManager.getBlockStartTime();
        Date blockedDate = new Date(blockedTimeInLong);

        if (sessionManager.getIsBlocked()) {
            long diff = mUtils.getDifferenceInMinutes(blockedDate, currentDate);
            long maxDiff = sessionManager.getBlockHours() * 60;
            if (maxDiff >= diff) {
                showBlockedDialog();
            } else {
                Log.i("Drunk Locker Detect:", "sessionManager.setRemoveBlock()");
                sessionManager.setRemoveBlock();
            }
        }

    }

    /**
     * The stop button leaves for the home screen. Done checks switches 1 to 4 in order and acts on
     * the first one checked; onCheckedChanged keeps that to a single switch. With nothing checked
     * it only shows a toast, and no attempt is counted.
     */
    @OnClick({R.id.layout_done, R.id.txt_stop_me})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_stop_me:
                Intent home = new Intent();
                home.setAction(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
                break;
            case R.id.layout_done:
                // With no prepared question there is nothing to grade, so this branch unlocks
                // directly.
                if (preparedQuestion != null) {
                    if (toggleOnoffAnswer1.isChecked()) {
                        if (preparedQuestion.getCorrectOption() != 1) {
                            wrongAnswer();
                        } else {
                            testPassed();
                        }
                    } else if (toggleOnoffAnswer2.isChecked()) {
                        if (preparedQuestion.getCorrectOption() != 2) {
                            wrongAnswer();
                        } else {
                            testPassed();
                        }
                    } else if (toggleOnoffAnswer3.isChecked()) {
                        if (preparedQuestion.getCorrectOption() != 3) {
                            wrongAnswer();
                        } else {
                            testPassed();
                        }
                    } else if (toggleOnoffAnswer4.isChecked()) {
                        if (preparedQuestion.getCorrectOption() != 4) {
                            wrongAnswer();
                        } else {
                            testPassed();
                        }
                    } else {
                        mUtils.showToast(R.string.please_select_option);
                    }
                } else {
                    testPassed();
                }
                break;
        }
    }

    /**
     * Raises the attempt count and updates the label. Example: the first wrong answer makes
     * attemptInt 1 and shows the second-attempt text; the third makes it 3, records a two-hour
     * block starting now and shows the blocked dialog. In the first two cases it then draws a new
     * question.
     */
    private void wrongAnswer() {
        attemptInt++;
        mUtils.showToast(R.string.wrong_answer);

        switch (attemptInt) {
            case 1:
                txtAttempt.setText(getString(R.string.second_attempt));
                break;
            case 2:
                txtAttempt.setText(getString(R.string.third_attempt));
                break;
            case 3:
                long currentTimeInLong = Calendar.getInstance().getTimeInMillis();
                sessionManager.setBlockForNHours(currentTimeInLong, 2, false);
                showBlockedDialog();
                // Returns before drawing a new question, so the old question stays behind the
                // non-cancelable blocked dialog.
                return;
            default:
                break;
        }

        // Shuffling the full list and taking the first element can pick the question that was just
        // answered wrongly again.
        Collections.shuffle(mQuestions);
        preparedQuestion = mQuestions.get(0);
        if (preparedQuestion != null) {
            // Questions whose correct option is stored as -1 cannot be graded, so the list is
            // shuffled again until the first element has a real option.
            while (preparedQuestion.getCorrectOption() == -1) {
                Collections.shuffle(mQuestions);
                preparedQuestion = mQuestions.get(0);
            }
            prepareView();
            layoutProgress.setVisibility(View.GONE);
            layoutQuestion.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Builds the block dialog, which cannot be dismissed by touching outside it or pressing back.
     * OK goes to the home screen and closes the quiz. Send code asks the server to generate a pass
     * code for this device and, when the server confirms, opens the input dialog. Input code opens
     * the input dialog straight away and leaves this dialog open beneath it.
     */
    private void showBlockedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeTransparent);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_block, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        dialogView.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is skipped while the activity is already finishing, because the window
                // belongs to an activity that is going away.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                Intent home = new Intent();
                home.setAction(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        });

        TextView txtTitle = dialogView.findViewById(R.id.txt_title);
        TextView txtDescription = dialogView.findViewById(R.id.txt_description);
        // Only a self-imposed block replaces the title and description; the text is filled with
        // the stored hour count. Otherwise the layout's own text is shown.
        if (sessionManager.getIsBlockedByUser()) {
            txtTitle.setText(getString(R.string.you_have_blocked));
            txtDescription.setText(String.format(getString(R.string.you_have_blocked_yourself), "" + sessionManager.getBlockHours()));
        }

        dialogView.findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new NetworkCheck().ConnectivityCheck(DrunkTestActivity.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    ApiCallRetrofit requestInterface = APIClientBase.getClient(DrunkTestActivity.this).create(ApiCallRetrofit.class);
                    String deviceId = mUtils.getDeviceId();
                    // Requests a pass code for the device ID; the code itself is not returned
                    // here, and only the status decides whether the input dialog opens.
                    generateCodeCall = requestInterface.generatePassCode(deviceId);
                    generateCodeCall.enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            progressBar.setVisibility(View.GONE);
                            GenericResponse genericResponse = response.body();
                            if (genericResponse != null) {
                                // Status 1 counts as success: the input dialog opens first, then
                                // this dialog is closed unless the activity is finishing.
                                if (genericResponse.getStatus() == 1) {
                                    showInputDialog();
                                    if (!isFinishing()) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    // Falls back to the generic error text when the server message
                                    // is null or empty.
                                    mUtils.showToast(genericResponse.getMsg() != null && !TextUtils.isEmpty(genericResponse.getMsg()) ? genericResponse.getMsg() : getString(R.string.error_response));
                                }
                            } else {
                                mUtils.showToast(getString(R.string.error_response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            // Calls cancelled in onDestroy end up here; returning early keeps the
                            // callback from touching views of a destroyed screen.
                            if (call.isCanceled()) return;
                            progressBar.setVisibility(View.GONE);
                            mUtils.showToast(getString(R.string.error_response));
                        }
                    });
                } else {
                    mUtils.showToast(getString(R.string.no_network_connection));
                }
            }
        });

        dialogView.findViewById(R.id.txt_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog();
            }
        });

        // The guard avoids showing a dialog over an activity that is already closing.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Builds a numeric keypad dialog. Digits collect in password[0] and are echoed in
     * passwordField, while four indicator images show how many digits are entered. Done sends the
     * code for verification. Success lifts the block and unlocks; any other outcome clears the
     * entry and sends the user home two seconds later. Dismissing the dialog resets the attempt
     * count and shows a new question.
     */
    private void showInputDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeTransparent90);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_code, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // A one-element array, because the anonymous listeners below can only capture final locals
        // but still need to change the entered code.
        final String[] password = {""};

        // text view for displaying the entered password
        final TextView passwordField = dialogView.findViewById(R.id.password_field);

        // buttons for numbers
        final Button numberButton1 = dialogView.findViewById(R.id.number_button_1);
        final Button numberButton2 = dialogView.findViewById(R.id.number_button_2);
        final Button numberButton3 = dialogView.findViewById(R.id.number_button_3);
        final Button numberButton4 = dialogView.findViewById(R.id.number_button_4);
        final Button numberButton5 = dialogView.findViewById(R.id.number_button_5);
        final Button numberButton6 = dialogView.findViewById(R.id.number_button_6);
        final Button numberButton7 = dialogView.findViewById(R.id.number_button_7);
        final Button numberButton8 = dialogView.findViewById(R.id.number_button_8);
        final Button numberButton9 = dialogView.findViewById(R.id.number_button_9);
        final Button numberButton0 = dialogView.findViewById(R.id.number_button_0);

        // indicators for entered password characters
        final ImageView passwordImage1 = dialogView.findViewById(R.id.psw_button_1);
        final ImageView passwordImage2 = dialogView.findViewById(R.id.psw_button_2);
        final ImageView passwordImage3 = dialogView.findViewById(R.id.psw_button_3);
        final ImageView passwordImage4 = dialogView.findViewById(R.id.psw_button_4);

        // Button index matches digit value, so buttons[i] is the button for digit i in the loop
        // below.
        final Button buttons[] = {numberButton0, numberButton1, numberButton2, numberButton3,
                numberButton4, numberButton5, numberButton6, numberButton7,
                numberButton8, numberButton9};

        final ImageView passwordImages[] = {passwordImage1, passwordImage2, passwordImage3, passwordImage4};

        final int numbers[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

        // Each button's label and tag are its digit as a string; the click handler parses the tag
        // back. For example, button 7 gets the tag "7" and appends 7 to the code.
        for (int i = 0; i < numbers.length; i++) {
            buttons[i].setText(numbers[i] + "");
            buttons[i].setTag(numbers[i] + "");
        }

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with 2 digits, indicators 0 and 1 are selected and 2 and 3 cleared.
                // With more than 4, the code is emptied; that setText runs this method again with
                // length 0, which changes nothing, so the indicators are cleared explicitly here.
                int len = editable.toString().length();
                if (len > 0 && len <= 4) {
                    for (int i = 0; i < len; i++) {
                        passwordImages[i].setSelected(true);
                    }
                    for (int i = len; i < 4; i++) {
                        passwordImages[i].setSelected(false);
                    }
                } else if (len > 4) {
                    password[0] = "";
                    passwordField.setText(password[0]);
                    passwordImages[0].setSelected(false);
                    passwordImages[1].setSelected(false);
                    passwordImages[2].setSelected(false);
                    passwordImages[3].setSelected(false);
                }
            }
        });

        // handling clicks on every button
        View.OnClickListener selectNumber = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check allows up to five digits. Pressing a fifth digit after four makes the
                // length 5, and afterTextChanged then wipes the entry back to empty.
                if (password[0].length() <= 4) {
                    switch (v.getId()) {

                        case R.id.number_button_1:
                            password[0] += Integer.parseInt(numberButton1.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_2:
                            password[0] += Integer.parseInt(numberButton2.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_3:
                            password[0] += Integer.parseInt(numberButton3.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_4:
                            password[0] += Integer.parseInt(numberButton4.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_5:
                            password[0] += Integer.parseInt(numberButton5.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_6:
                            password[0] += Integer.parseInt(numberButton6.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_7:
                            password[0] += Integer.parseInt(numberButton7.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_8:
                            password[0] += Integer.parseInt(numberButton8.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_9:
                            password[0] += Integer.parseInt(numberButton9.getTag().toString());
                            passwordField.setText(password[0]);
                            break;

                        case R.id.number_button_0:
                            password[0] += Integer.parseInt(numberButton0.getTag().toString());
                            passwordField.setText(password[0]);
                            break;
                    }
                }

            }
        };

        // setting onClickListener to every button
        numberButton0.setOnClickListener(selectNumber);
        numberButton1.setOnClickListener(selectNumber);
        numberButton2.setOnClickListener(selectNumber);
        numberButton3.setOnClickListener(selectNumber);
        numberButton4.setOnClickListener(selectNumber);
        numberButton5.setOnClickListener(selectNumber);
        numberButton6.setOnClickListener(selectNumber);
        numberButton7.setOnClickListener(selectNumber);
        numberButton8.setOnClickListener(selectNumber);
        numberButton9.setOnClickListener(selectNumber);

        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        dialogView.findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent exactly as typed, whether it has fewer than four digits or none at all.
                String code = password[0];

                if (new NetworkCheck().ConnectivityCheck(DrunkTestActivity.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    ApiCallRetrofit requestInterface = APIClientBase.getClient(DrunkTestActivity.this).create(ApiCallRetrofit.class);
                    String deviceId = mUtils.getDeviceId();
                    // Verification is tied to the same device ID that was used to request the
                    // code.
                    verifyCodeCall = requestInterface.verifyPassCode(deviceId, code);
                    verifyCodeCall.enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            progressBar.setVisibility(View.GONE);
                            GenericResponse genericResponse = response.body();
                            if (genericResponse != null) {
                                // On status 1 the stored block is cleared before the unlock. The
                                // dismiss listener skips its reset once the activity is finishing.
                                if (genericResponse.getStatus() == 1) {
                                    sessionManager.setRemoveBlock();
                                    dialog.dismiss();
                                    testPassed();
                                } else {
                                    // A rejected code empties the entry and shows the server
                                    // message or the generic error. The dialog then stays open for
                                    // two seconds before the user is sent to the home screen.
                                    password[0] = "";
                                    passwordField.setText(password[0]);
                                    mUtils.showToast(genericResponse.getMsg() != null && !TextUtils.isEmpty(genericResponse.getMsg()) ? genericResponse.getMsg() : getString(R.string.error_response));
                                    // The delay gives the toast time to be seen before the
                                    // activity finishes; the Handler posts to the thread the
                                    // callback runs on.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent home = new Intent();
                                            home.setAction(Intent.ACTION_MAIN)
                                                    .addCategory(Intent.CATEGORY_HOME)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(home);
                                            finish();
                                        }
                                    }, 2000);
                                }
                            } else {
                                // An empty response body is handled like a rejection: the code is
                                // cleared, a generic error is shown, and the user goes home after
                                // the same delay.
                                password[0] = "";
                                passwordField.setText(password[0]);
                                mUtils.showToast(getString(R.string.error_response));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent home = new Intent();
                                        home.setAction(Intent.ACTION_MAIN)
                                                .addCategory(Intent.CATEGORY_HOME)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(home);
                                        finish();
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            // A cancelled call does nothing further. Any other failure clears the
                            // code and sends the user home after two seconds, as a rejection does.
                            if (call.isCanceled()) return;
                            password[0] = "";
                            passwordField.setText(password[0]);
                            progressBar.setVisibility(View.GONE);
                            mUtils.showToast(getString(R.string.error_response));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent home = new Intent();
                                    home.setAction(Intent.ACTION_MAIN)
                                            .addCategory(Intent.CATEGORY_HOME)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(home);
                                    finish();
                                }
                            }, 2000);
                        }
                    });
                } else {
                    mUtils.showToast(getString(R.string.no_network_connection));
                }
            }
        });

        // Unless the activity is closing, dismissing this dialog resets attemptInt to 0 and draws
        // a new question, so the user gets three fresh attempts.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isFinishing()) {
                    attemptInt = 0;
                    Collections.shuffle(mQuestions);
                    preparedQuestion = mQuestions.get(0);
                    if (preparedQuestion != null) {
                        while (preparedQuestion.getCorrectOption() == -1) {
                            Collections.shuffle(mQuestions);
                            preparedQuestion = mQuestions.get(0);
                        }
                        prepareView();
                        layoutProgress.setVisibility(View.GONE);
                        layoutQuestion.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                }
            }
        };

        // This listener runs for every dismissal of this dialog, including the one after a
        // successful verification.
        dialog.setOnDismissListener(onDismissListener);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Sends the unlock broadcast and closes the quiz. setPackage limits delivery to receivers
     * inside this app, and the locked package name travels under the key "unLock".
     */
    private void testPassed() {
        Intent verifyIntent = new Intent();
        verifyIntent.putExtra("unLock", mPackName);
        verifyIntent.setAction("com.drunklock.verify");
        verifyIntent.setPackage(getPackageName());
        sendBroadcast(verifyIntent);
        finish();
    }


    /**
     * Turning one switch on turns the other three off. Each setChecked(false) calls back into this
     * method with isChecked false, which does nothing, so the updates stop there.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == toggleOnoffAnswer1) {
            if (isChecked) {
                toggleOnoffAnswer2.setChecked(false);
                toggleOnoffAnswer3.setChecked(false);
                toggleOnoffAnswer4.setChecked(false);
            }
        } else if (buttonView == toggleOnoffAnswer2) {
            if (isChecked) {
                toggleOnoffAnswer1.setChecked(false);
                toggleOnoffAnswer3.setChecked(false);
                toggleOnoffAnswer4.setChecked(false);
            }
        } else if (buttonView == toggleOnoffAnswer3) {
            if (isChecked) {
                toggleOnoffAnswer1.setChecked(false);
                toggleOnoffAnswer2.setChecked(false);
                toggleOnoffAnswer4.setChecked(false);
            }
        } else if (buttonView == toggleOnoffAnswer4) {
            if (isChecked) {
                toggleOnoffAnswer1.setChecked(false);
                toggleOnoffAnswer2.setChecked(false);
                toggleOnoffAnswer3.setChecked(false);
            }
        }
    }

    /**
     * Reads questions of questionType off the main thread. doInBackground reaches the database
     * through a weak reference and returns null if the activity has been collected. onPostExecute
     * runs on the main thread and uses the outer activity's fields directly.
     */
    private class RetrieveTask extends AsyncTask<Void, Void, List<Question>> {

        private WeakReference<DrunkTestActivity> activityReference;

        RetrieveTask(DrunkTestActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<Question> doInBackground(Void... voids) {
            if (activityReference.get() != null)
                return activityReference.get().applicationDatabase.getApplicationDAO().getQuestionByType(questionType);
            else
                return null;
        }

        @Override
        protected void onPostExecute(final List<Question> questions) {
            // A null or empty result triggers a download from the server. A successful download
            // then starts this task again to read the new rows; if there are still none, the
            // quiz shows an error and closes.
            if (questions != null && questions.size() > 0) {
                // mQuestions refers to the same list that is shuffled here. Later shuffles in
                // wrongAnswer and the dismiss listener reorder this list.
                mQuestions = questions;
                Collections.shuffle(questions);
                preparedQuestion = questions.get(0);
                // A non-empty list can still yield a null first element; in that case the quiz
                // closes.
                if (preparedQuestion != null) {
                    // Uses the same skip of ungradable questions as wrongAnswer.
                    while (preparedQuestion.getCorrectOption() == -1) {
                        Collections.shuffle(questions);
                        preparedQuestion = questions.get(0);
                    }
                    prepareView();
                    layoutProgress.setVisibility(View.GONE);
                    layoutQuestion.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            } else if (isDownloaded) {
                mUtils.showToast(getString(R.string.error_response));
                finish();
            } else {
                updateDatabase();
            }
        }
    }

    /**
     * Downloads the question set for the session's language, stores it, and reloads. Without a
     * network connection, a failed call, an empty body or a status other than 1, it shows an error
     * and closes the activity.
     */
    private void updateDatabase() {
        if (new NetworkCheck().ConnectivityCheck(DrunkTestActivity.this)) {
            ApiCallRetrofit requestInterface = APIClientBase.getClient(DrunkTestActivity.this).create(ApiCallRetrofit.class);
            // Requests by the session's language ID rather than by questionType, so every question
            // type is downloaded and stored together.
            questionCall = requestInterface.getLanguageDataFromServer(sessionManager.getLanguageId());

            questionCall.enqueue(new Callback<QuestionResponse>() {
                @Override
                public void onResponse(Call<QuestionResponse> call, final Response<QuestionResponse> response) {
                    QuestionResponse questionResponse = response.body();
                    if (questionResponse != null) {
                        if (questionResponse.getStatus() == 1) {
                            List<Question> questions = new ArrayList<>();
                            List<Incident> incidents = new ArrayList<>();
                            // General items are stored with the type label "General" and Logical
                            // items with "Logical"; RetrieveTask's query matches these labels
                            // against questionType.
                            for (General general : questionResponse.getGeneral()) {
                                String question = general.getQuestionName();
                                String option1 = general.getOption1();
                                String option2 = general.getOption2();
                                String option3 = general.getOption3();
                                String option4 = general.getOption4();
                                // The correct answer arrives as a string; Integer.valueOf throws
                                // NumberFormatException if it is not numeric, so the server value
                                // must be a plain integer.
                                int correctAnswer = Integer.valueOf(general.getCorrectAnswer());
                                questions.add(new Question(question, option1, option2, option3, option4, correctAnswer, "General"));
                            }

                            for (Logical logical : questionResponse.getLogical()) {
                                String question = logical.getQuestionName();
                                String option1 = logical.getOption1();
                                String option2 = logical.getOption2();
                                String option3 = logical.getOption3();
                                String option4 = logical.getOption4();
                                int correctAnswer = Integer.valueOf(logical.getCorrectAnswer());
                                questions.add(new Question(question, option1, option2, option3, option4, correctAnswer, "Logical"));
                            }

                            // Incidents reuse the question model: the question name becomes the
                            // incident name and the first option its description.
                            for (com.calnevan.drunklocker.model.Incident incident : questionResponse.getIncidents()) {
                                String name = incident.getQuestionName();
                                String description = incident.getOption1();
                                incidents.add(new Incident(name, description));
                            }
                            // The DAO method names suggest each list replaces what was stored
                            // before inside a transaction.
                            applicationDatabase.getApplicationDAO().insertAndDeleteInTransaction(questions);
                            applicationDatabase.getApplicationDAO().insertAndDeleteIncidentInTransaction(incidents);
                            // Set before the re-read so that, if it still finds no questions,
                            // onPostExecute closes the screen instead of downloading again.
                            isDownloaded = true;
                            new RetrieveTask(DrunkTestActivity.this).execute();
                        } else {
                            // When the status is not 1, the server message is shown if it has
                            // text; otherwise the generic error is shown.
                            mUtils.showToast(!TextUtils.isEmpty(questionResponse.getMsg()) ? questionResponse.getMsg() : getString(R.string.error_response));
                            finish();
                        }
                    } else {
                        mUtils.showToast(getString(R.string.error_response));
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<QuestionResponse> call, Throwable t) {
                    if (call.isCanceled()) return;
                    mUtils.showToast(getString(R.string.error_response));
                    finish();
                }
            });

        } else {
            mUtils.showToast(getString(R.string.no_network_connection));
            finish();
        }
    }

    /**
     * Unchecks all switches so no earlier choice carries over to the new question, then copies its
     * text and four options. preparedQuestion must be non-null here.
     */
    private void prepareView() {
        toggleOnoffAnswer1.setChecked(false);
        toggleOnoffAnswer2.setChecked(false);
        toggleOnoffAnswer3.setChecked(false);
        toggleOnoffAnswer4.setChecked(false);
        promptQuestion.setText(preparedQuestion.getQuestion());
        txtAnswer1.setText(preparedQuestion.getOption1());
        txtAnswer2.setText(preparedQuestion.getOption2());
        txtAnswer3.setText(preparedQuestion.getOption3());
        txtAnswer4.setText(preparedQuestion.getOption4());
    }

    /**
     * Back goes to the home screen instead of the default back behaviour, and the quiz is closed.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending calls routes them to onFailure, where the isCanceled check returns
        // early, so no toast or finish runs after destruction.
        if (questionCall != null) {
            questionCall.cancel();
        }

        if (generateCodeCall != null) {
            generateCodeCall.cancel();
        }

        if (verifyCodeCall != null) {
            verifyCodeCall.cancel();
        }
        super.onDestroy();
    }
}
