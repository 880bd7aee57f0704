/*
 * Shows a two-column grid of sixteen languages and, when one is tapped, saves it in the session
 * and downloads that language's question and incident data through Retrofit. The response is
 * turned into local Question and Incident rows and handed to the DAO, and then the app opens
 * either AppPreferenceActivity or GetStartedActivity, depending on the user_action intent extra.
 * The call and progressDialog fields are shared by updateDatabase, its callback and onDestroy,
 * which cancels the request and closes the dialog. The selected language must be stored before the
 * request is built, because the request reads its id from the session.
 */
package com.calnevan.drunklocker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.adapter.LanguagesAdapter;
import com.calnevan.drunklocker.database.Incident;
import com.calnevan.drunklocker.database.Question;
import com.calnevan.drunklocker.model.General;
import com.calnevan.drunklocker.model.Language;
import com.calnevan.drunklocker.model.Logical;
import com.calnevan.drunklocker.model.QuestionResponse;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.utils.NetworkCheck;
import com.calnevan.drunklocker.utils.RecylerViewItemClick;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageSelectionActivity extends BaseActivity implements RecylerViewItemClick {


    // declaring Constants

    private static final String TAG = LanguageSelectionActivity.class.getSimpleName();
    private Call<QuestionResponse> call;
    LanguagesAdapter languagesAdapter;
    private GridLayoutManager layoutManager;
    private ProgressDialog progressDialog;


    // binding views

    @BindView(R.id.recyclerview_languages)
    RecyclerView recyclerViewLanguages;


    // declaring local variables

    boolean isUserAction = false;


    // Overriding Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // English is set first as the fallback. The saved session language is applied only on a
        // fresh start, and a failure there is just printed, so the screen still builds in the
        // default language.
        setDefaultLanguage("en");
        if (savedInstanceState == null) {
            try {
                setLanguage(sessionManager.getLanguageCode());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_language_selection);

        // Binding the views via ButterKnife
        ButterKnife.bind(this);
        // The flag is false when the extra is absent, which sends the user to GetStartedActivity
        // after the download.
        isUserAction = getIntent().getBooleanExtra(getString(R.string.user_action), false);
        // The adapter gets the languages in this order, so with the two-column grid below Chinese
        // and Hindi fill the first row, Danish and Italian the second, and so on.
        List<Language> languageList = new ArrayList<>();
        languageList.add(new Language("Chinese", "zh", 9, R.drawable.ic_chinese));
        languageList.add(new Language("Hindi", "hi", 5, R.drawable.ic_hindi));
        languageList.add(new Language("Danish", "da", 10, R.drawable.ic_danish));
        languageList.add(new Language("Italian", "it", 8, R.drawable.ic_italian));
        languageList.add(new Language("Dutch", "nl", 11, R.drawable.ic_dutch));
        languageList.add(new Language("Japanese", "ja", 14, R.drawable.ic_japanese));
        languageList.add(new Language("English", "en", 1, R.drawable.ic_english));
        languageList.add(new Language("Korean", "ko", 4, R.drawable.ic_korean));
        languageList.add(new Language("Finnish", "fi", 12, R.drawable.ic_finnish));
        languageList.add(new Language("Portuguese", "pt", 15, R.drawable.ic_portuguese));
        languageList.add(new Language("French", "fr", 6, R.drawable.ic_french));
        languageList.add(new Language("Russian", "ru", 3, R.drawable.ic_russian));
        languageList.add(new Language("German", "de", 7, R.drawable.ic_german));
        languageList.add(new Language("Spanish", "es", 2, R.drawable.ic_spanish));
        languageList.add(new Language("Greek", "el", 13, R.drawable.ic_greek));
        languageList.add(new Language("Swedish", "sv", 16, R.drawable.ic_swedish));




        // The activity is passed both as context and as the click listener, so taps arrive in
        // onItemClick.
        languagesAdapter =
                new LanguagesAdapter
                        (
                                this
                                , languageList
                                , 1
                                , this
                        );

        // A span of 2 places two languages on each row, giving eight rows for sixteen entries.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerViewLanguages.setLayoutManager(layoutManager);
        recyclerViewLanguages.setAdapter(languagesAdapter);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download still in flight, so its callback neither stores data nor opens the
        // next screen, and closes its progress dialog.
        if (call != null)
            call.cancel();
        if (progressDialog != null)
            progressDialog.dismiss();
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

    // Implementation callbacks
    @Override
    public void onItemClick(Language language) {
        // Null clicks are ignored, so neither the session nor the database is touched.
        if (language != null) {
            // This has to come before updateDatabase, which reads the language id for the request
            // from sessionManager.
            sessionManager.setLanguage(language);
            updateDatabase();
        }

    }

    // Downloads the question and incident data for the selected language and stores it locally
    private void updateDatabase() {
        // When offline, only a toast is shown. The session already holds the new language, but the
        // stored data is not replaced.
        if (new NetworkCheck().ConnectivityCheck(LanguageSelectionActivity.this)) {

            // The dialog stays open until the callback dismisses it on every path: success, error
            // status, empty body or failure.
            progressDialog = ProgressDialog.show(this, "Please wait", "Fetching Lanugage Data... ");
            ApiCallRetrofit apiCall = APIClientBase.getClient(this).create(ApiCallRetrofit.class);
            // The call is kept in a field so onDestroy can cancel it if the activity goes away
            // first.
            call = apiCall.getLanguageDataFromServer
                    (
                            sessionManager.getLanguageId()
                    );
            // enqueue runs asynchronously, and Retrofit on Android delivers these callbacks on the
            // main thread, so they can touch the UI directly.
            call.enqueue(
                    new Callback<QuestionResponse>() {
                        @Override
                        public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                            // Retrofit's body() is null for unsuccessful HTTP responses, so those
                            // fall into the generic error branch below.
                            QuestionResponse questionResponse = response.body();
                            if (questionResponse != null) {
                                // Only status 1 is treated as success. Any other value shows the
                                // server's message, or a generic error when there is none.
                                if (questionResponse.getStatus() == 1) {
                                    List<Question> questions = new ArrayList<>();
                                    List<Incident> incidents = new ArrayList<>();
                                    for (General question : questionResponse.getGeneral()) {
                                        // General and Logical questions go into one list, told
                                        // apart by the category string passed as the last
                                        // argument.
                                        questions.add(new Question(question.getQuestionName(), question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4(), Integer.valueOf(question.getCorrectAnswer()), "General"));
                                    }
                                    for (Logical question : questionResponse.getLogical()) {
                                        questions.add(new Question(question.getQuestionName(), question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4(), Integer.valueOf(question.getCorrectAnswer()), "Logical"));
                                    }


                                    for (com.calnevan.drunklocker.model.Incident incident : questionResponse.getIncidents()) {
                                        // Only the question name and the first option of each
                                        // incident are kept.
                                        incidents.add(new Incident(incident.getQuestionName(), incident.getOption1()));
                                    }

                                    // The DAO is called only after all three loops finish, so an
                                    // exception while converting the response leaves the stored
                                    // data untouched.
                                    applicationDatabase.getApplicationDAO().insertAndDeleteInTransaction(questions);
                                    applicationDatabase.getApplicationDAO().insertAndDeleteIncidentInTransaction(incidents);
                                    // The dialog is dismissed only if the activity is not
                                    // finishing.
                                    if (!isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Neither branch finishes this activity, so pressing back on
                                    // the next screen returns here.
                                    if (isUserAction) {
                                        Intent intent = new Intent(LanguageSelectionActivity.this, AppPreferenceActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                                    } else {
                                        Intent intent = new Intent(LanguageSelectionActivity.this, GetStartedActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    }


                                } else {
                                    if (!isFinishing()) {
                                        progressDialog.dismiss();
                                    }

                                    // TextUtils.isEmpty already treats null as empty. The generic
                                    // error text is used when the server sends no message.
                                    mUtils.showToast((questionResponse.getMsg() == null || TextUtils.isEmpty(questionResponse.getMsg())) ? getString(R.string.error_response) : questionResponse.getMsg());
                                }

                            } else {
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                mUtils.showToast(getString(R.string.error_response));
                            }
                        }

                        @Override
                        public void onFailure(Call<QuestionResponse> call, Throwable t) {
                            // A call cancelled by onDestroy ends up here and returns silently, so
                            // no toast or dialog work runs for a closed screen.
                            if (call.isCanceled()) return;
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                            }
                            mUtils.showToast(getString(R.string.error_response));

                        }
                    }
            );

        } else {
            mUtils.showToast(getString(R.string.no_network_connection));
        }

    }
}
