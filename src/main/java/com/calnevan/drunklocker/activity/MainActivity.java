/*
 * MainActivity is the app's main screen. It sends the user through first-run setup and a passcode
 * check, then loads every launcher app in the background into a searchable list where apps can be
 * marked for locking. Each change to that list is saved to the session. Locking needs the
 * accessibility service to be on, and marking a fourth app starts an in-app billing check that
 * decides between a 10-app tier and an unlimited tier. After the list loads, the screen offers to
 * start or end a timed block. It also refreshes the stored question and incident tables from the
 * server. The methods share the fields allowed, selectedPosition, purchaseList and
 * selectedPurchase, which later steps in the billing path read.
 */
package com.calnevan.drunklocker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.adapter.MyListAdapter;
import com.calnevan.drunklocker.database.Incident;
import com.calnevan.drunklocker.database.Question;
import com.calnevan.drunklocker.model.AppItem;
import com.calnevan.drunklocker.model.General;
import com.calnevan.drunklocker.model.Logical;
import com.calnevan.drunklocker.model.QuestionResponse;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.utils.Constants;
import com.calnevan.drunklocker.utils.HorizontalPickerViewHoursFromLayout;
import com.calnevan.drunklocker.utils.InterfaceApplication;
import com.calnevan.drunklocker.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements InterfaceApplication, PurchasesUpdatedListener {

    private static final String TAG = "MainActivity";

    @BindView(R.id.recyclerview_languages)
    RecyclerView recyclerViewApplication;

    @BindView(R.id.textSearch)
    EditText textSearch;

    @BindView(R.id.txt_change_settings)
    TextView txtChange;

    @BindView(R.id.txt_setup)
    TextView txtSetup;

    /**
     * Created just before each LoadApplicationTask starts and dismissed in that task's
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * The adapter holds this same list object, so LoadApplicationTask fills it in place instead of
     * replacing it.
     */
    ArrayList<AppItem> appItems;

    /**
     * Read once in onCreate: while it is false, the lock screen is started and the app load waits
     * for its result in onActivityResult.
     */
    boolean isPasswordTestPassed = false;
    MyListAdapter myListAdapter;


    /**
     * A single static intent reused by every trip to the system accessibility settings.
     */
    private static final Intent sSettingsIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
    /**
     * Package names of every app marked for locking. It is rebuilt on each toggle, but only while
     * the accessibility service is on, and checkPurchase and saveApplication both read it.
     */
    private ArrayList<String> allowed;
    /**
     * The list position of the last toggled app. The billing path uses it to call the adapter's
     * addItem on that position once a purchase allows the lock.
     */
    private int selectedPosition;
    /**
     * Purchase tokens already passed to consumeAsync. It is created on first use and entries are
     * never removed, so each token is sent at most once in this activity's life.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * The first two IDs are bought as INAPP items and the two subscription IDs as SUBS items. Both
     * the unlimited tier and the 10-app tier can be met by either type.
     */
    private final String productIDUnlock10Apps = "drunlock_unlock_upto10apps";
    private final String productIDUnlockUnlimitedApps = "drunlock_unlock_unlimitedapps";
    private final String productIDUnlock10AppsTrial = "drunlock_unlock_upto10apps_subscription";
    private final String productIDUnlockUnlimitedAppsTrial = "drunlock_unlock_unlimitedapps_subscription";
    /**
     * The SKU chosen in the purchase dialog. onPurchasesUpdated passes only a purchase with this
     * SKU to donePurchase.
     */
    private String selectedPurchase;
    /**
     * The SKUs the user owns. checkPurchase clears and rebuilds it from both purchase types, and
     * donePurchase adds a newly bought SKU to it.
     */
    ArrayList<String> purchaseList = new ArrayList<>();
    private BillingClient mBillingClient;
    /**
     * Set only by the billing setup and disconnect callbacks, so it reflects the most recent of
     * the two.
     */
    private boolean isBillingClientConnected = false;
    /**
     * Starts at 0 and keeps the last hour value the picker reported, including across separate
     * opens of the switch-on dialog.
     */
    int selectedHoursForBlock = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The stored language is applied only on a fresh start, not when the activity is
        // recreated. If applying it throws, the stack trace is printed and startup continues.
        setDefaultLanguage("en");

        if (savedInstanceState == null){
            try{
                setLanguage(sessionManager.getLanguageCode());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because the bound views are looked up in that layout. init()
        // runs after it because it uses txtChange.
        ButterKnife.bind(this);

        init();

        appItems = new ArrayList<>();
        myListAdapter = new MyListAdapter(this, appItems, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewApplication.setLayoutManager(mLayoutManager);
        recyclerViewApplication.setItemAnimator(new DefaultItemAnimator());
        recyclerViewApplication.setAdapter(myListAdapter);

        // Each gate is checked in order and only the first unmet one acts. Calling finish() does
        // not end onCreate, so updateDatabase and the search listener below still run on those
        // paths.
        if (sessionManager.isFirstTime()){
            startActivity(new Intent(this, LanguageSelectionActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            finish();
        } else if (!sessionManager.isPasswordSet()){
            startActivity(new Intent(this, SetPasswordActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            finish();
        }else if (!sessionManager.isSetupDone()){
            startActivity(new Intent(this, AppPreferenceActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            finish();
        } else if (!isPasswordTestPassed) {
            Intent passwordTest = new Intent(this, LockScreenActivity.class);
            startActivityForResult(passwordTest, Constants.REQUEST_CODE_FOR_PASSWORD_LOCK);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            // The progress dialog and the load are skipped if the activity is already finishing,
            // so no dialog is attached to a closing window.
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(this, "Please wait", "Gathering application... ");
                new LoadApplicationTask().execute();
            }
        }

        // Runs on every path through onCreate and only needs network access, not a passed passcode
        // check.
        updateDatabase();

        textSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to the search text is passed to the adapter's Filter, which filters
                // the list by the current text.
                myListAdapter.getFilter().filter(s);
            }
        });

    }

    /**
     * Offers to end an active timed block. Switching it off clears the block through
     * sessionManager.setRemoveBlock, and the other button leaves the block running.
     */
    private void showRemoveBlockDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.ThemeTransparent90);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_remove_block, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();

        dialogView.findViewById(R.id.txt_switch_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.setRemoveBlock();
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.txt_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Offers to start a timed block. The picker writes the chosen hours into
     * selectedHoursForBlock, and the switch-on button saves the block starting now.
     */
    private void showSwitchOnDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.ThemeTransparent);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_switch_on, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();

        HorizontalPickerViewHoursFromLayout mHorizontalPickerView =
                dialogView.findViewById(R.id.mHorizontalPickerView);

        // The labels come from string resources. The listener below reacts only to the exact
        // strings it matches.
        mHorizontalPickerView.setData(new String[]{getString(R.string.hour_1),
                getString(R.string.hour_2),
                getString(R.string.hour_4),
                getString(R.string.hour_6),
                getString(R.string.hour_12)});

        mHorizontalPickerView.setSelectListener(new HorizontalPickerViewHoursFromLayout.SelectListener() {
            @Override
            public void currentItem(String item) {
                // An item that is null, empty, or not one of the five listed strings leaves
                // selectedHoursForBlock unchanged. For example, picking "6" stores 6, and a later
                // unknown label keeps the 6.
                if (item != null && !TextUtils.isEmpty(item)) {
                    switch (item){
                        case "1":
                            selectedHoursForBlock = 1;
                            break;
                        case "2":
                            selectedHoursForBlock = 2;
                            break;
                        case "4":
                            selectedHoursForBlock = 4;
                            break;
                        case "6":
                            selectedHoursForBlock = 6;
                            break;
                        case "12":
                            selectedHoursForBlock = 12;
                            break;
                    }
                }
            }
        });


        dialogView.findViewById(R.id.txt_switch_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Saves the current time as the block start along with the hour count. If the
                // picker never reported a value this session, the count is the field's starting 0.
                // For example, picking "4" and tapping at time T saves (T, 4, true).
                sessionManager.setBlockForNHours(currentTime, selectedHoursForBlock, true);
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.txt_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Turns the words "Change Settings." in txtChange into an underlined link. Tapping it opens
     * the language screen with the user_action extra set to true.
     */
    private void init() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(MainActivity.this, LanguageSelectionActivity.class).putExtra(getString(R.string.user_action), true));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan[] clickableSpans = new ClickableSpan[]{
                clickableSpan
        };
        String[] linkTexts = new String[]{"Change Settings."};
        // The link text must appear inside txtChange's text for makeLinks to attach the span to
        // it.
        mUtils.makeLinks(this, txtChange, linkTexts, clickableSpans);
    }

    /**
     * Kept as a field so onDestroy can cancel the request if the activity is destroyed first.
     */
    Call<QuestionResponse> call;

    /**
     * Fetches the question set for the stored language ID and writes it to the local database.
     * Nothing is fetched when there is no connection.
     */
    private void updateDatabase() {
        if (new NetworkCheck().ConnectivityCheck(this)) {
            call = APIClientBase.getClient(this).create(ApiCallRetrofit.class)
                    .getLanguageDataFromServer(sessionManager.getLanguageId());
            call.enqueue(new Callback<QuestionResponse>() {
                @Override
                public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                    // An error response has a null body and is ignored. So is any status other
                    // than 1, which leaves the stored tables as they were.
                    QuestionResponse questionResponse = response.body();
                    if (questionResponse != null) {
                        if (questionResponse.getStatus() == 1) {
                            List<Question> questions = new ArrayList<>();
                            List<Incident> incidents = new ArrayList<>();
                            for (General g : questionResponse.getGeneral()) {
                                // Questions are tagged "General" or "Logical" by the server list
                                // they came from. Integer.valueOf throws on a correct-answer
                                // string that is not a number, which ends this callback before any
                                // database write.
                                questions.add(new Question(g.getQuestionName(), g.getOption1(), g.getOption2(),
                                        g.getOption3(), g.getOption4(), Integer.valueOf(g.getCorrectAnswer()), "General"));
                            }
                            for (Logical l : questionResponse.getLogical()) {
                                questions.add(new Question(l.getQuestionName(), l.getOption1(), l.getOption2(),
                                        l.getOption3(), l.getOption4(), Integer.valueOf(l.getCorrectAnswer()), "Logical"));
                            }

                            for (com.calnevan.drunklocker.model.Incident i : questionResponse.getIncidents()) {
                                incidents.add(new Incident(i.getQuestionName(), i.getOption1()));
                            }

                            // Both whole lists go to the DAO's transaction methods, questions
                            // first and then incidents, as two separate calls.
                            applicationDatabase.getApplicationDAO().insertAndDeleteInTransaction(questions);
                            applicationDatabase.getApplicationDAO().insertAndDeleteIncidentInTransaction(incidents);
                        }
                    }
                }

                @Override
                public void onFailure(Call<QuestionResponse> call, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.REQUEST_CODE_FOR_PASSWORD_LOCK) {
            // Only RESULT_OK loads the app list. Any other result, including backing out of the
            // lock screen, shows the incorrect-passcode toast and closes this screen.
            if (resultCode == RESULT_OK) {
                if (!isFinishing()) {
                    progressDialog = ProgressDialog.show(this, "Please wait", "Gathering application... ");
                    new LoadApplicationTask().execute();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.incorrect_passcode), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Asks the user to turn on the accessibility service. Allow opens the system settings, and
     * Cancel only closes the dialog.
     */
    @SuppressLint("NewApi")
    private void showAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.ThemeTransparent);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_prompt_accessibility, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();


        dialogView.findViewById(R.id.txt_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoAccessiableSettingActivity();
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Opens the accessibility settings screen and shows a toast with the settings_toast text over
     * it.
     */
    private void GoAccessiableSettingActivity() {
        startActivity(sSettingsIntent);
        Toast.makeText(this, getResources().getString(R.string.settings_toast), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when accessibility is on system-wide and this app's window-change service
     * is in the enabled list.
     */
    private boolean isAccessibilitySettingsOn() {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/com.calnevan.drunklocker.WindowChangeDetectingService";
        try {
            // If the setting is missing, the exception is swallowed and the value stays 0, so the
            // method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The enabled-services string holds colon-separated component names. For package pkg, the
        // list "other/.S:pkg/com.calnevan.drunklocker.WindowChangeDetectingService" splits into
        // two entries, and the second one matches.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    // The comparison ignores case, and the first matching entry ends the search.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The adapter calls this after the user toggles an app. The list it passes already shows the
     * app's new included state.
     */
    @Override
    public void onApplicationChanged(ArrayList<AppItem> appItems, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Without the accessibility service, marking an app is reverted through the adapter and
        // the prompt is shown. Unmarking an app in this state does nothing here, so nothing is
        // saved.
        if (!isAccessibilitySettingsOn()) {
            if (appItems.get(selectedPosition).getIncluded()) {
                myListAdapter.removeItem(this.selectedPosition);
                // Turn on AccessibilityService In Settings option(General)
                showAlertDialog();
            }
        } else {
            // The package set is rebuilt from the list the adapter passed, so it counts the app
            // just marked.
            allowed = new ArrayList<>();
            for (AppItem item : appItems) {
                if (item.Included) {
                    allowed.add(item.PackageName);
                }
            }
            if (appItems.get(selectedPosition).getIncluded()) {
                // The limit is crossed only when an app is being marked. For example, with three
                // apps already locked, marking a fourth gives a size of 4, which is more than 3.
                // The mark is reverted until the billing check allows it.
                if (allowed.size() > 3) {
                    myListAdapter.removeItem(this.selectedPosition);
                    //purchase sequence
                    initInAppPurchase();
                } else {
                    saveApplication();
                }
            } else {
                // Unmarking never needs a purchase, so the shorter list is saved straight away.
                saveApplication();
            }
        }
    }

    /**
     * Saves the current allowed list and redraws the list.
     */
    private void saveApplication() {
        // save selected application
        sessionManager.saveApplicationList(allowed.toArray(new String[0]));
        // The recycled view pool is cleared so that old row views with their previous check state
        // are not reused after the change.
        recyclerViewApplication.getRecycledViewPool().clear();
        myListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new billing client on every call, with this activity as the purchase listener. The
     * purchase check runs only after the connection reports OK.
     */
    private void initInAppPurchase() {

        mBillingClient = BillingClient.newBuilder(MainActivity.this)
                .setListener(this) // we will need to pass a PurchasesUpdatedListener
                .build();

        //starts the connection to receipt of in app purchase
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // checkPurchase runs inside this callback because querying purchases needs a
                // connected client.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready; check the existing purchases
                    checkPurchase();
                    isBillingClientConnected = true;
                } else { // if start billing client fails or there is no connection
                    isBillingClientConnected = false;
                    mUtils.showToast(getString(R.string.unable_to_process_purchase));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only clears the flag. This code does not reconnect, so the next
                // attempt must go through initInAppPurchase again.
                isBillingClientConnected = false;
            }
        });
    }

    /**
     * Works out whether the owned SKUs allow the app just marked. If they do, the app is restored
     * and saved. If not, and the device is online, the purchase dialog is shown.
     */
    private void checkPurchase() {
        purchaseList.clear();
        // In-app SKUs are collected first. Because of this, the checks inside the subscription
        // loop see every in-app SKU, but only the subscriptions read so far.
        Purchase.PurchasesResult queryPurchase = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (queryPurchase.getPurchasesList() != null) {
            for (Purchase purchase : queryPurchase.getPurchasesList()) {
                purchaseList.add(purchase.getSku());
            }
        }

        Purchase.PurchasesResult queryPurchaseSub = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (queryPurchaseSub.getPurchasesList() != null) {
            for (Purchase purchase : queryPurchaseSub.getPurchasesList()) {
                purchaseList.add(purchase.getSku());

                // Owning the unlimited in-app item sends any 10-app or unlimited subscription
                // token to consumeAsync. The 10-app subscription is also sent when the 10-app item
                // or the unlimited subscription is already in the list.
                if (purchaseList.contains(productIDUnlock10Apps) || purchaseList.contains(productIDUnlockUnlimitedAppsTrial)) {
                    if (purchase.getSku().equalsIgnoreCase(productIDUnlock10AppsTrial)) {
                        consumeAsync(purchase.getPurchaseToken());
                    }
                }

                if (purchaseList.contains(productIDUnlockUnlimitedApps)) {
                    if (purchase.getSku().equalsIgnoreCase(productIDUnlockUnlimitedAppsTrial)) {
                        consumeAsync(purchase.getPurchaseToken());
                    }
                }

                if (purchaseList.contains(productIDUnlockUnlimitedApps)) {
                    if (purchase.getSku().equalsIgnoreCase(productIDUnlock10AppsTrial)) {
                        consumeAsync(purchase.getPurchaseToken());
                    }
                }

            }
        }
        // The unlimited tier is checked first and allows any count. The 10-app tier allows at most
        // 10. For example, with that tier and 11 apps, the toast is shown and the purchase dialog
        // follows.
        if (purchaseList != null && purchaseList.size() > 0) {
            if (purchaseList.contains(productIDUnlockUnlimitedApps) || purchaseList.contains(productIDUnlockUnlimitedAppsTrial)) {
                myListAdapter.addItem(selectedPosition);
                saveApplication();
                return;
            }

            if (purchaseList.contains(productIDUnlock10Apps) || purchaseList.contains(productIDUnlock10AppsTrial)) {
                // The size includes the app just marked, so the tenth app is allowed and the
                // eleventh is refused.
                if (allowed.size() <= 10) {
                    myListAdapter.addItem(selectedPosition);
                    saveApplication();
                    return;
                } else {
                    mUtils.showToast("Purchase unlimited to unlock more than 10 application");
                }
            }
        }
        // create dialog to purchase products for in App purchase
        if (new NetworkCheck().ConnectivityCheck(this)) {

            // This point is reached when no tier was owned, or when only the 10-app tier was owned
            // and the count went over 10.
            showSingleChoiceDialog();
        } else {
            mUtils.showToast("No internet connection. Please try again...");
        }
    }

    /**
     * Asks the billing client to consume a purchase token, once per token. The listener shows a
     * toast only when the consume succeeds and ignores any other response.
     */
    public void consumeAsync(final String purchaseToken) {
        // If this token is already scheduled to be consumed, no action is needed
        if (mTokensToBeConsumed == null) {
            // On the first call the set is created and skips the duplicate check, which is fine
            // because an empty set cannot hold the token.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is recorded before the request is sent, so a second call made while the first
        // is still pending also returns early.
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mUtils.showToast("Product consumed scucessfully");
                }
            }
        };

        // Consume the purchase async
        mBillingClient.consumeAsync(purchaseToken, onConsumeListener);
    }

    /**
     * Applies a purchase just completed in the billing flow. It uses the same tier rules as
     * checkPurchase, but if the rules still refuse the app, only the toast is shown and no dialog
     * follows.
     */
    private void donePurchase(Purchase purchases) {

        // Adds the SKU only if it is not already listed, so the list does not collect duplicates
        // from repeated updates.
        if (!purchaseList.contains(purchases.getSku())) {
            purchaseList.add(purchases.getSku());
        }

        if (purchaseList != null && purchaseList.size() > 0) {

            // For example, after buying the unlimited item the app is restored at once. After
            // buying the 10-app item, it is restored only while the allowed list holds 10 or fewer
            // apps.
            if (purchaseList.contains(productIDUnlockUnlimitedApps) || purchaseList.contains(productIDUnlockUnlimitedAppsTrial)) {
                myListAdapter.addItem(selectedPosition);
                saveApplication();
                return;
            }

            if (purchaseList.contains(productIDUnlock10Apps) || purchaseList.contains(productIDUnlock10AppsTrial)) {
                if (allowed.size() <= 10) {
                    myListAdapter.addItem(selectedPosition);
                    saveApplication();
                    return;
                } else {
                    mUtils.showToast("Purchase unlimited to unlock more than 10 application");
                }
            }
        }
    }

    /**
     * Lets the user choose one of the four products and starts the billing flow for it. It relies
     * on mBillingClient, which initInAppPurchase created before this dialog could open.
     */
    private void showSingleChoiceDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.ThemeTransparent);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_show_inapp_dialog, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();

        RadioButton radioButtonLockUpto10apps = dialogView.findViewById(R.id.radio_button_lock_upto_10apps);
        RadioButton radioButtonLockUnlimitedApps = dialogView.findViewById(R.id.radio_button_lock_unlimited_apps);

        RadioButton radioButtonLockUpto10appsTrial = dialogView.findViewById(R.id.radio_button_lock_upto_10apps_trial);
        RadioButton radioButtonLockUnlimitedAppsTrial = dialogView.findViewById(R.id.radio_button_lock_unlimited_apps_trial);

        // If Done is tapped with no option checked, no flow starts and the dialog just closes.
        dialogView.findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each option stores its SKU in selectedPurchase before launching, so the result
                // in onPurchasesUpdated can be matched to it.
                if (radioButtonLockUpto10apps.isChecked()) {
                    selectedPurchase = productIDUnlock10Apps;

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSku(productIDUnlock10Apps)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    int responseCode = mBillingClient.launchBillingFlow(MainActivity.this, billingFlowParams);

                    // A non-OK response from the launch is shown as a toast. Purchase results
                    // themselves arrive later in onPurchasesUpdated.
                    if (responseCode != BillingClient.BillingResponse.OK) {
                        mUtils.showToast(getString(R.string.unable_to_process_purchase));
                    }

                } else if (radioButtonLockUnlimitedApps.isChecked()) {
                    selectedPurchase = productIDUnlockUnlimitedApps;

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSku(productIDUnlockUnlimitedApps)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();

                    int responseCode = mBillingClient.launchBillingFlow(MainActivity.this, billingFlowParams);

                    if (responseCode != BillingClient.BillingResponse.OK) {
                        mUtils.showToast(getString(R.string.unable_to_process_purchase));
                    }

                } else if (radioButtonLockUpto10appsTrial.isChecked()) {
                    selectedPurchase = productIDUnlock10AppsTrial;

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSku(productIDUnlock10AppsTrial)
                            .setType(BillingClient.SkuType.SUBS)
                            .build();

                    int responseCode = mBillingClient.launchBillingFlow(MainActivity.this, billingFlowParams);

                    if (responseCode != BillingClient.BillingResponse.OK) {
                        mUtils.showToast(getString(R.string.unable_to_process_purchase));
                    }

                } else if (radioButtonLockUnlimitedAppsTrial.isChecked()) {
                    selectedPurchase = productIDUnlockUnlimitedAppsTrial;

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSku(productIDUnlockUnlimitedAppsTrial)
                            .setType(BillingClient.SkuType.SUBS)
                            .build();

                    int responseCode = mBillingClient.launchBillingFlow(MainActivity.this, billingFlowParams);

                    if (responseCode != BillingClient.BillingResponse.OK) {
                        mUtils.showToast(getString(R.string.unable_to_process_purchase));
                    }
                }
                // The dialog closes whether or not the billing flow started.
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The billing client calls this with the result of a purchase flow. On OK with a purchase
     * list, each purchase is handled, and cancelled or other results are only logged.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only a purchase whose SKU matches the dialog's choice, ignoring case, can
                // restore the app. Other purchases in the same update are only logged.
                if (selectedPurchase != null) {
                    if (purchase.getSku().equalsIgnoreCase(selectedPurchase)) {
                        donePurchase(purchase);
                    }
                }
                // Runs for every purchase in the update, whether or not it matched the selection.
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }

    /**
     * Logs each purchase, marking whether its signature check passed. It does not change the
     * selection or the purchase list.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase.getSku() + "; but signature is bad. Skipping...");
            return;
        }
        Log.d(TAG, "Got a verified purchase: " + purchase.getSku());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A request that is still pending is cancelled, so its response is not written after the
        // activity is gone. Retrofit reports a cancelled call through onFailure, which does
        // nothing here.
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }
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

    /**
     * Places the tutorial popup relative to the list's position on screen.
     */
    private void showTutorialPopup() {
        int[] location = new int[2];
        recyclerViewApplication.getLocationOnScreen(location);
        Point p = new Point();
        p.x = location[0];
        p.y = location[1];
        showPopup(this, p);
    }

    /**
     * Shows the one-time guide at 65 percent of the screen width. It is placed 35 px right of the
     * list and one app-icon height plus 20 px below the list's top.
     */
    private void showPopup(final Activity context, Point p) {
        int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Inflate the popup_layout.xml
        RelativeLayout viewGroup = context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            // Integer math multiplies before dividing to avoid truncating early. For example, a
            // 1080 px wide screen gives 65 * 1080 / 100 = 702 px.
            popupWidth = (65 * displayWidth) / 100;

            // Creating the PopupWindow
            final PopupWindow popup = new PopupWindow(layout, popupWidth, popupHeight);
            // getDimension returns pixels, so adding 20 gives a pixel offset. For example, a list
            // at (0, 300) with a 48 px icon size places the popup at (35, 368).
            int pixel = (int) (20 + context.getResources().getDimension(R.dimen.app_image_size));
            // The background must be set before dimBehind, which picks the window's root view
            // based on whether a background exists.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + 35, p.y + pixel);

            TextView txt_description = layout.findViewById(R.id.txt_description);
            txt_description.setText(getString(R.string.select_app_lock));

            CardView layout_close = layout.findViewById(R.id.layout_close);
            layout_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the close button records that the tutorial was shown. A popup dismissed
                    // any other way appears again on the next load.
                    sessionManager.setAppTutorialShown(true);
                    popup.dismiss();
                }
            });
            // Must run after showAtLocation, because the container only has window layout params
            // once the popup is attached.
            dimBehind(popup);
        }
    }

    /**
     * Dims the activity behind a popup that is showing by changing the layout flags of the popup
     * window's root view.
     */
    public void dimBehind(PopupWindow popupWindow) {
        View container;
        // With a background, the content view sits inside a wrapper, and on API 23 and up there is
        // one more level above that. The walk up the parents differs for these cases so that it
        // reaches the view added to the window manager.
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND has effect only together with dimAmount, here 0.3, and updateViewLayout
        // applies both to the window already showing.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        return true;
    }

    /**
     * Loads the launcher apps off the main thread in doInBackground, then publishes them and picks
     * which block dialog to show in onPostExecute on the main thread.
     */
    private class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Filled only by doInBackground and read in onPostExecute, so the two never touch it at
         * the same time.
         */
        private ArrayList<AppItem> items = new ArrayList<>();

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // Sorts using AppItem's own ordering before the list is shown.
            Collections.sort(items);
            recyclerViewApplication.getRecycledViewPool().clear();
            appItems.clear();
            // The adapter is told the list is empty before it is refilled and told again
            // afterwards, so it never works from positions of the old contents.
            myListAdapter.notifyDataSetChanged();
            appItems.addAll(items);

            myListAdapter.notifyDataSetChanged();
            // Check to show or not show Guide to lock app
            if (!isFinishing()) {
                // The dismiss and the tutorial are skipped when the activity is finishing, so
                // neither touches a closing window.
                progressDialog.dismiss();
                if (!sessionManager.isAppTutorialShown()){
                    showTutorialPopup();
                }
            }
            // check whether accessibility permission is given to app or not
            if (!isAccessibilitySettingsOn()) {
                // Without the service, only the accessibility prompt is offered, and no block
                // dialog is shown on this load.
                showAlertDialog();
            } else {
                // With no app locked, the stored list reads back as one empty name.
                if (!sessionManager.getApplicationList()[0].isEmpty()) {
                    // turn on switch option
                    if (sessionManager.getIsBlocked()){
                        // The block is treated as active while its length in minutes is at least
                        // the minutes elapsed since it started.
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        Date currentDate = new Date(currentTime);
                        long startTime = sessionManager.getBlockStartTime();
                        Date startingDate = new Date(startTime);
                        long differenceinMinutes = mUtils.getDifferenceInMinutes(startingDate, currentDate);
                        int blockedInMinutes = sessionManager.getBlockHours() * 60;
                        // For example, a 4-hour block gives 240 minutes. Started 90 minutes ago,
                        // 240 >= 90, so the end-block dialog shows. Started 300 minutes ago, the
                        // block has expired, so it is cleared and a new one is offered.
                        if (blockedInMinutes >= differenceinMinutes){
                            // Already in blocked time;
                            // show option to turn off
                            showRemoveBlockDialog(); // quit block
                            Log.i("Already in blocked", "blockedInMinutes >= differenceinMinutes");
                        } else {
                            // An expired block is cleared before the switch-on dialog appears, so
                            // the stored state is already off if the user declines.
                            sessionManager.setRemoveBlock();
                            showSwitchOnDialog();
                        }

                    } else {
                        showSwitchOnDialog();
                    }

                }
            }
        }

        /**
         * Builds one AppItem for each activity that can start from the launcher. An app with
         * several launcher activities therefore appears several times.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            // ACTION_MAIN with CATEGORY_LAUNCHER matches exactly the activities a home screen
            // would list.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = getPackageManager().queryIntentActivities(mainIntent, 0);
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                ResolveInfo info = infos.get(i);
                Drawable icon = info.loadIcon(getPackageManager());
                boolean added = false;
                // The saved list is read again for each app. An app is marked as locked only when
                // its package name exactly equals a saved entry.
                for (String p : sessionManager.getApplicationList()) {
                    if (info.activityInfo.packageName.equals(p)) {
                        added = true;
                        break;
                    }
                }
                // The label and icon are loaded here, off the main thread, because loading them
                // for many apps can be slow.
                items.add(new AppItem(info.activityInfo.loadLabel(getPackageManager()).toString(),
                        info.activityInfo.name, info.activityInfo.packageName, icon,
                        added, checkImportance(info.activityInfo.packageName)));
            }
            // The return value is not used. onPostExecute reads the collected items from the field
            // instead.
            return 0;
        }

        private int getImportItemCount() {
            int cnt = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).Important) {
                    cnt++;
                }
            }
            return cnt;
        }

        private boolean checkImportance(String packageName) {
            return false;
        }
    }

}
