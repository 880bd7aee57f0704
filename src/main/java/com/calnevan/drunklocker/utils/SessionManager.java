/*
 * Wraps one private SharedPreferences file so the rest of the app reads and writes its settings
 * through typed getters and setters instead of raw keys. Each setter writes through a single
 * editor created in the constructor. Each getter reads straight from the preferences, with a fixed
 * default for keys never written. Related values, such as a lock period's flag, start time, hours
 * and origin, are put in one batch so a reader sees all or none of them. logout() wipes the whole
 * file and then starts MainActivity in a fresh task.
 */
package com.calnevan.drunklocker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calnevan.drunklocker.activity.MainActivity;
import com.calnevan.drunklocker.model.Language;

public class SessionManager {

    // Shared Preferences
    SharedPreferences sharedPreferences;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "drunklocker";

    // All Shared Preferences Keys

    private static final String IS_PASSWORD_SET = "is_password_set";
    private static final String IS_SETUP_DONE = "is_setup_done";
    private static final String IS_FIRST_TIME = "is_first_time";
    private static final String APP10_PURHCASE = "10_app_purchase";
    private static final String UNLIMITED_PURHCASE = "unlimited_purchase";
    private static final String USER_EMAIL = "user_email";

    private static final String APP_PASSWORD = "app_password";
    private static final String SHOULD_BLOCK_UPTO = "should_block_upto";
    private static final String BLOCK_START_TIME = "block_start_time";
    private static final String BLOCK_HOURS = "block_hours";
    private static final String BLOCKED_BY_USER = "blocked_by_user";
    private static final String ISAPP_TUTORIAL_SHOWN = "is_app_tutorial_shown";
    private static final String ISTIME_TUTORIAL_SHOWN = "is_time_tutorial_shown";


    private static final String LANGUAGE_CODE = "language_code";
    private static final String LANGUAGE_ID = "language_id";

    private static final String PREF_APPLICATION_LIST = "pref_app_list";
    private static final String PREF_RELOCK_TIMEOUT = "relock_timeout";
    private static final String PREF_RELOCK_POLICY = "relock_policy";
    private static final String PREF_RELOCK_TIMEOUT_RECENTLY = "relock_timeout_recently";
    private static final String KEY_TRUST_A_FRIEND = "trust_friend";
    private static final String KEY_WHEN_TO_WORK = "when_to_work";
    private static final String KEY_HOW_TO_CHECK = "how_to_check";
    private static final String KEY_REMINDER_TEXT = "reminder_text";
    private static final String KEY_REMINDER_TITLE_TEXT = "reminder_title_text";
    private static final String KEY_ALL_DAYS = "all_days";
    private static final String KEY_ATTMEPT = "key_attempt";
    private static final String KEY_ATTMEPT_TIME = "key_attempt_time";

    private int mLastRelockTimeout;
    private int mRelockTimeout;
    private boolean mRelockPolice;
    Utils utils;

    /**
     * The private mode means only this app can read the file. The editor is created once
     * and reused for the object's whole life.
     */
    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
        utils = new Utils(context);
    }

    public void setWhenToWork(String whenToWorkList) {
        editor.putString(KEY_WHEN_TO_WORK, whenToWorkList);
        // apply() updates the in-memory values at once, so getters see the change immediately.
        // commit() is the blocking variant and returns only after its own write finishes. Every
        // setter in this class uses the same pair.
        editor.apply();
        editor.commit();
    }

    /**
     * Returns the two-character text {} until setWhenToWork runs; the how-to-check and
     * trust-a-friend getters share that default.
     */
    public String getWhenToWork() {
        return sharedPreferences.getString(KEY_WHEN_TO_WORK, "{}");
    }

    public void setHowToCheck(String howToCheck) {
        editor.putString(KEY_HOW_TO_CHECK, howToCheck);
        editor.apply();
        editor.commit();
    }

    public void setTrustAFriend(String trustAFriend) {
        editor.putString(KEY_TRUST_A_FRIEND, trustAFriend);
        editor.apply();
        editor.commit();
    }

    public String getTrustAFriend() {
        return sharedPreferences.getString(KEY_TRUST_A_FRIEND, "{}");
    }

    public String getHowToCheck() {
        return sharedPreferences.getString(KEY_HOW_TO_CHECK, "{}");
    }

    public void setReminderText(String reminderString) {
        editor.putString(KEY_REMINDER_TEXT, reminderString);
        editor.apply();
        editor.commit();
    }

    public void setReminderTitleText(String reminderTitleString) {
        editor.putString(KEY_REMINDER_TITLE_TEXT, reminderTitleString);
        editor.apply();
        editor.commit();
    }

    public String getReminderText() {
        // Empty text, not null, when never set; the title getter below behaves the same.
        return sharedPreferences.getString(KEY_REMINDER_TEXT, "");
    }
    public String getReminderTitleText() {
        return sharedPreferences.getString(KEY_REMINDER_TITLE_TEXT, "");
    }

    public void setIsFirstTime(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME, isFirstTime);
        editor.apply();
        editor.commit();
    }


    public void setIsSetupDone(boolean isSetupDone) {
        editor.putBoolean(IS_SETUP_DONE, isSetupDone);
        editor.apply();
        editor.commit();
    }
    public void setIsPasswordSet(boolean isPasswordSet) {
        editor.putBoolean(IS_PASSWORD_SET, isPasswordSet);
        editor.apply();
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install, or one whose file logout() has cleared, reads as a
     * first run.
     */
    public boolean isFirstTime() {
        return sharedPreferences.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * Both default to false until their setters run; setPassword also turns the password flag on.
     */
    public boolean isSetupDone() {
        return sharedPreferences.getBoolean(IS_SETUP_DONE, false);
    }
    public boolean isPasswordSet() {
        return sharedPreferences.getBoolean(IS_PASSWORD_SET, false);
    }



    /**
     * Clear session details
     */
    public void logout() {

        // Clearing all data from Shared Preferences
        editor.clear();
        // commit() is used alone here, so the wipe of every key is written before the new task
        // starts, including password, language, lock state and tutorial flags.
        editor.commit();

        // After logout redirect user to MainActivity
        Intent i = new Intent(context, MainActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK only takes effect together with NEW_TASK, which also lets a non-Activity
        // context start the activity; the pair leaves MainActivity as the only activity in its
        // task.
        context.startActivity(i);


    }

    /**
     * Joins entries with a trailing ;, so {a, b} is stored as a;b;. Entries must not contain ;
     * themselves, or they come back split into several.
     */
    public void saveApplicationList(String[] strings) {
        StringBuilder list = new StringBuilder();
        for (String string : strings) {
            list.append(string).append(";");
        }
        editor.putString(PREF_APPLICATION_LIST, list.toString());
        editor.apply();
        editor.commit();
    }

    public String[] getApplicationList() {
        // split drops trailing empty strings, so a;b; reads back as {a, b}. With nothing stored,
        // the result is a one-element array holding an empty string, not an empty array.
        return sharedPreferences.getString(PREF_APPLICATION_LIST, "").split(";");
    }

    /**
     * Puts the password and the is-password-set flag in the same batch, so isPasswordSet() turns
     * true together with it.
     */
    public void setPassword(String password) {
        editor.putString(APP_PASSWORD, password);
        editor.putBoolean(IS_PASSWORD_SET, true);
        editor.apply();
        editor.commit();
    }

    public String getAppPassword() {
        // Null, not empty text, when no password was ever stored; callers must check for null
        // before comparing.
        return sharedPreferences.getString(APP_PASSWORD, null);
    }

    public String getEmail(){
        return sharedPreferences.getString(USER_EMAIL, "");
    }

    public void setEmail(String email){
        editor.putString(USER_EMAIL, email);
        editor.apply();
        editor.commit();
    }

    /**
     * Always returns false; no stored value is read.
     */
    public boolean isRandomKeyboard() {
        return false;
    }

    /**
     * Code and id are written in one batch; until then the getters return en and 1.
     */
    public void setLanguage(Language item) {
        editor.putString(LANGUAGE_CODE, item.getLanguageCode());
        editor.putInt(LANGUAGE_ID, item.getId());
        editor.apply();
        editor.commit();
    }

    public String getLanguageCode() {
        return sharedPreferences.getString(LANGUAGE_CODE, "en");
    }

    public int getLanguageId() {
        return sharedPreferences.getInt(LANGUAGE_ID, 1);
    }

    public void setAllDays(boolean allDays) {
        editor.putBoolean(KEY_ALL_DAYS, allDays);
        editor.apply();
        editor.commit();
    }

    public boolean isAllDays() {
        return sharedPreferences.getBoolean(KEY_ALL_DAYS, false);
    }

    public void setAttempt(int attemptValue){
        editor.putInt(KEY_ATTMEPT, attemptValue);
        editor.apply();
        editor.commit();
    }
    /**
     * Both attempt values read 0 until first written, and setRemoveBlock() does not reset them.
     */
    public int getAttempt() {
        return sharedPreferences.getInt(KEY_ATTMEPT, 0);
    }
    public void setAttemptTime(long attemptTime){
        editor.putLong(KEY_ATTMEPT_TIME, attemptTime);
        editor.apply();
        editor.commit();
    }
    public long getAttemptTime() {
        return sharedPreferences.getLong(KEY_ATTMEPT_TIME, 0);
    }

    /**
     * Records a lock period as four values put in one batch: the on flag, the start time, the
     * length in hours and whether the user asked for it. The start time is stored as given, and no
     * unit is checked here.
     */
    public void setBlockForNHours(long startTime, int hours, boolean blockedByUser) {
        editor.putBoolean(SHOULD_BLOCK_UPTO, true);
        editor.putLong(BLOCK_START_TIME, startTime);
        editor.putInt(BLOCK_HOURS, hours);
        editor.putBoolean(BLOCKED_BY_USER, blockedByUser);
        editor.apply();
        editor.commit();
    }

    /**
     * Writes the same values the getters return for missing keys, so a removed block reads exactly
     * like one never set.
     */
    public void setRemoveBlock() {
        editor.putBoolean(SHOULD_BLOCK_UPTO, false);
        editor.putLong(BLOCK_START_TIME, 0);
        editor.putInt(BLOCK_HOURS, 0);
        editor.putBoolean(BLOCKED_BY_USER, false);
        editor.apply();
        editor.commit();
    }

    /**
     * Only the stored flag is read; whether start time plus hours has already passed is left to
     * the caller.
     */
    public boolean getIsBlocked(){
        return sharedPreferences.getBoolean(SHOULD_BLOCK_UPTO, false);
    }
    public long getBlockStartTime() {
        return sharedPreferences.getLong(BLOCK_START_TIME, 0);
    }
    public int getBlockHours() {
        return sharedPreferences.getInt(BLOCK_HOURS, 0);
    }

    public boolean getIsBlockedByUser() {
        return sharedPreferences.getBoolean(BLOCKED_BY_USER, false);
    }

    /**
     * Each tutorial flag defaults to false and is stored independently of the other.
     */
    public boolean isAppTutorialShown(){
        return sharedPreferences.getBoolean(ISAPP_TUTORIAL_SHOWN, false);
    }

    public void setAppTutorialShown(boolean isShown){
        editor.putBoolean(ISAPP_TUTORIAL_SHOWN, isShown);
        editor.apply();
        editor.commit();
    }
    public boolean isTimeTutorialShown(){
        return sharedPreferences.getBoolean(ISTIME_TUTORIAL_SHOWN, false);
    }

    public void setTimeTutorialShown(boolean isShown){
        editor.putBoolean(ISTIME_TUTORIAL_SHOWN, isShown);
        editor.apply();
        editor.commit();
    }
}
