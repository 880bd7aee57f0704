/*
 * Shows a random stored incident as a warning before a locked app is released, and releases that
 * app by broadcasting its package name once the user taps next. At startup a progress layout is
 * shown and the local database is queried on a background task. If no incident is found, questions
 * and incidents for the current language are downloaded, handed to the database, and the query
 * runs again. The isDownloaded flag allows only one download per screen, and every failure except
 * a cancelled call also sends the release broadcast and closes the screen.
 */
package com.calnevan.drunklocker.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.database.Incident;
import com.calnevan.drunklocker.database.Question;
import com.calnevan.drunklocker.model.General;
import com.calnevan.drunklocker.model.Logical;
import com.calnevan.drunklocker.model.QuestionResponse;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.utils.NetworkCheck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrunkWarningActivity extends BaseActivity {
    private TextView txtTitle, txtIncident;
    /**
     * Held so onDestroy can cancel a download that is still running.
     */
    private Call<QuestionResponse> call;
    private LinearLayout layoutNext, layoutProgress;
    private RelativeLayout layoutIncident;
    /**
     * Package name of the app to release, read from the launching intent and sent back in the
     * verify broadcast.
     */
    private String mPackName;
    /**
     * Set after a successful download so that a second empty database read gives up instead of
     * downloading again, which would otherwise repeat without end.
     */
    private boolean isDownloaded = false;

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
        setContentView(R.layout.activity_drunk_warning);
        mPackName = getIntent().getStringExtra(getString(R.string.to_lock));
        findViews();
        // The incident panel stays hidden behind the progress layout until prepareView fills it.
        layoutProgress.setVisibility(View.VISIBLE);
        layoutIncident.setVisibility(View.GONE);
        new RetrieveTask(this).execute();
    }

    private void findViews() {
        txtTitle = findViewById(R.id.txt_incident_title);
        txtIncident = findViewById(R.id.txt_incident);
        layoutNext = findViewById(R.id.layout_next);
        // The reminder text is a placeholder that prepareView replaces with the loaded incident.
        txtIncident.setText(sessionManager.getReminderText());
        layoutIncident = findViewById(R.id.layout_incident);
        layoutProgress = findViewById(R.id.layout_progress);
        layoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testPassed();
            }
        });
    }

    private void testPassed() {
        // Sends the release as an implicit broadcast carrying the action and extra key a receiver
        // must match, then closes the screen; it runs both when the user proceeds and on load
        // errors, so a failed load still releases the app.
        Intent verifyIntent = new Intent();
        verifyIntent.putExtra("unLock", mPackName);
        verifyIntent.setAction("com.drunklock.verify");
        sendBroadcast(verifyIntent);
        finish();
    }

    private void prepareView(@NonNull Incident incident) {
        String title = incident.getTitle();
        String incidentText = incident.getIncident();
        txtTitle.setText(title);
        txtIncident.setText(incidentText);
        layoutProgress.setVisibility(View.GONE);
        layoutIncident.setVisibility(View.VISIBLE);
    }

    private void updateDatabase() {
        // With no connection, the app is released at once with a no-network toast.
        if (new NetworkCheck().ConnectivityCheck(DrunkWarningActivity.this)) {
            ApiCallRetrofit apiService = APIClientBase.getClient(this).create(ApiCallRetrofit.class);
            call = apiService.getLanguageDataFromServer(sessionManager.getLanguageId());
            call.enqueue(new Callback<QuestionResponse>() {
                @Override
                public void onResponse(@NonNull Call<QuestionResponse> call, @NonNull Response<QuestionResponse> response) {
                    QuestionResponse info = response.body();
                    if (info != null) {
                        // A status of 1 means success; any other status shows the server's
                        // message, or a generic one when that message is empty, and then releases
                        // the app.
                        if (info.getStatus() == 1) {
                            List<Question> questionList = new ArrayList<>();
                            List<Incident> incidentList = new ArrayList<>();
                            for (General data : info.getGeneral()) {
                                String question = data.getQuestionName();
                                String option1 = data.getOption1();
                                String option2 = data.getOption2();
                                String option3 = data.getOption3();
                                String option4 = data.getOption4();
                                // The correct answer arrives as a string and must parse as an
                                // integer, otherwise valueOf throws.
                                int answer = Integer.valueOf(data.getCorrectAnswer());
                                questionList.add(new Question(question, option1, option2, option3, option4, answer, "General"));
                            }

                            for (Logical data : info.getLogical()) {
                                String question = data.getQuestionName();
                                String option1 = data.getOption1();
                                String option2 = data.getOption2();
                                String option3 = data.getOption3();
                                String option4 = data.getOption4();
                                int answer = Integer.valueOf(data.getCorrectAnswer());
                                questionList.add(new Question(question, option1, option2, option3, option4, answer, "Logical"));
                            }

                            // Remote incidents reuse the question shape: the question name becomes
                            // the title and the first option becomes the incident text.
                            for (com.calnevan.drunklocker.model.Incident data : info.getIncidents()) {
                                String title = data.getQuestionName();
                                String incidentText = data.getOption1();
                                incidentList.add(new Incident(title, incidentText));
                            }
                            // Both lists go to the DAO before RetrieveTask runs again, so the
                            // second read sees the downloaded incidents.
                            applicationDatabase.getApplicationDAO().insertAndDeleteInTransaction(questionList);
                            applicationDatabase.getApplicationDAO().insertAndDeleteIncidentInTransaction(incidentList);
                            isDownloaded = true;
                            new RetrieveTask(DrunkWarningActivity.this).execute();
                        } else {
                            mUtils.showToast(!TextUtils.isEmpty(info.getMsg()) ? info.getMsg() : getString(R.string.error_response));
                            testPassed();
                        }
                    } else {
                        mUtils.showToast(getString(R.string.error_response));
                        testPassed();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<QuestionResponse> call, @NonNull Throwable t) {
                    // A cancelled call comes from onDestroy; the screen is already closing, so no
                    // toast or broadcast is sent.
                    if (call.isCanceled()) return;
                    mUtils.showToast(getString(R.string.error_response));
                    testPassed();
                }
            });
        } else {
            mUtils.showToast(getString(R.string.no_network_connection));
            testPassed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of the locked app and sends no release broadcast.
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the pending callback end in onFailure with a cancelled call, which
        // returns early.
        if (call != null) call.cancel();
        super.onDestroy();
    }

    private class RetrieveTask extends AsyncTask<Void, Void, Incident> {

        /**
         * A weak reference lets the activity be collected while the query runs; if it is gone,
         * doInBackground returns null.
         */
        private WeakReference<DrunkWarningActivity> activityReference;

        // only retain a weak reference to the activity
        RetrieveTask(DrunkWarningActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Incident doInBackground(Void... voids) {
            if (activityReference.get() != null) return activityReference.get().applicationDatabase.getApplicationDAO().getRandomIncident();
            else return null;
        }

        @Override
        protected void onPostExecute(Incident incident) {
            // There are three outcomes: a found incident is shown; no incident even after a
            // download releases the app with an error toast; no incident before any download
            // starts the download.
            if (incident != null) {
                prepareView(incident);
            } else if (isDownloaded) {
                mUtils.showToast(getString(R.string.error_response));
                testPassed();
            } else {
                updateDatabase();
            }
        }
    }
}
