/*
 * Exercises the main screen end to end under Robolectric: each test launches the app's own
 * launcher intent, passes the passcode screen that MainActivity starts for a result, waits for the
 * installed-app list and then drives its rows, dialogs and links. setUp fakes a finished first run
 * with passcode 1234 and four launchable apps. The helpers share the stored SessionManager state
 * that the activities also read and write. Row switches are touched through tap, which drains the
 * main looper, so later assertions see the saved lock list and any dialog or toast.
 */
package com.calnevan.drunklocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.calnevan.drunklocker.activity.AppPreferenceActivity;
import com.calnevan.drunklocker.activity.LanguageSelectionActivity;
import com.calnevan.drunklocker.activity.LockScreenActivity;
import com.calnevan.drunklocker.activity.MainActivity;
import com.calnevan.drunklocker.utils.Constants;
import com.calnevan.drunklocker.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock screen, app list, purchase check, self-block and the settings link. */
@RunWith(RobolectricTestRunner.class)
public class LockAndAppListTest {
    /**
     * Built fresh in setUp; tests use it both to arrange state before an activity opens and to
     * check what the activity saved.
     */
    private SessionManager session;

    @Before
    public void setUp() {
        TestApp.server();
        session = new SessionManager(TestApp.app());
        // With first run and setup marked done the launch goes straight to the passcode check, and
        // the passcode set here is what each unlock call must type.
        session.setIsFirstTime(false);
        session.setPassword("1234");
        session.setIsSetupDone(true);
        // Sorted by label these become rows 0 Camera, 1 Clock, 2 Maps and 3 Notes, the indexes the
        // tests tap.
        install("Maps", "Camera", "Notes", "Clock");
    }

    @After
    public void tearDown() {
        // Purchases are recorded on BillingClient itself, so without this a bought ten-app option
        // would stay in place for later tests.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void rightPasscodeShowsSortedAppList() {
        // With d as delete, 1 9 d 2 3 4 leaves 1234 in the entry, so the code is still accepted
        // after a correction.
        MainActivity main = unlock("19d234");
        // The list is sorted by label and also holds Sober Lock, an entry besides the four apps
        // installed in setUp.
        assertEquals("Camera,Clock,Maps,Notes,Sober Lock", labels(main));
        assertNotNull(((ImageView) row(main, 0).findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void wrongPasscodeToastsAndCloses() {
        MainActivity main = TestApp.open(launch());
        // 1235 differs from the stored 1234 only in its last digit.
        finishLock(main, "1235");
        assertEquals(TestApp.app().getString(R.string.incorrect_passcode), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchesLockAndUnlockAndSurviveRestart() {
        serviceOn();
        MainActivity main = unlock("1234");
        // With nothing locked yet, no hour-picker dialog comes up after the unlock.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.mHorizontalPickerView));
        // Rows 2 and 3 are Maps and Notes; tapping Maps twice turns it on and off again, leaving
        // Notes as the one saved entry.
        tap(main, 2);
        tap(main, 3);
        tap(main, 2);
        assertArrayEquals(new String[]{pkg("Notes")}, session.getApplicationList());

        // A fresh MainActivity reads the switch states back from the saved list.
        main = unlock("1234");
        assertFalse(toggle(main, 2).isChecked());
        assertTrue(toggle(main, 3).isChecked());
    }

    @Test
    public void serviceOffPromptsAndAllowOpensSettings() {
        // The accessibility service is not enabled here, so the unlock is followed by the dialog
        // with the Allow button.
        MainActivity main = unlock("1234");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt.findViewById(R.id.txt_allow));
        prompt.dismiss();

        // Without the service a switch cannot be turned on: it falls back off, the saved list is
        // unchanged and the prompt shows again.
        tap(main, 0);
        assertFalse(toggle(main, 0).isChecked());
        assertArrayEquals(new String[]{""}, session.getApplicationList());
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Allow starts the system accessibility settings screen and closes the prompt.
        prompt.findViewById(R.id.txt_allow).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void fourthAppNeedsPurchaseAndUnpaidFails() {
        serviceOn();
        MainActivity main = unlock("1234");
        // The first three taps are saved and the fourth is refused, so three is the limit without
        // a purchase.
        for (int i = 0; i < 4; i++) {
            tap(main, i);
        }
        assertEquals(3, session.getApplicationList().length);
        assertFalse(toggle(main, 3).isChecked());
        Dialog buy = ShadowDialog.getLatestDialog();
        ((RadioButton) buy.findViewById(R.id.radio_button_lock_upto_10apps)).setChecked(true);
        buy.findViewById(R.id.txt_done).performClick();
        assertEquals(TestApp.app().getString(R.string.unable_to_process_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals(3, session.getApplicationList().length);
    }

    @Test
    public void tenAppPurchaseLocksUpToTen() {
        // Records the ten-app product as bought, which raises the limit from three to ten.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.INAPP, "drunlock_unlock_upto10apps");
        // Seven more apps make eleven installed, so row 10 exists to try an eleventh lock.
        install("Books", "Drive", "Files", "Games", "Music", "Photos", "Radio");
        serviceOn();
        MainActivity main = unlock("1234");
        // Rows 0 to 9 are saved; the tap on row 10 is refused with the toast for the unlimited
        // option.
        for (int i = 0; i < 11; i++) {
            tap(main, i);
        }
        assertEquals(10, session.getApplicationList().length);
        assertTrue(toggle(main, 9).isChecked());
        assertFalse(toggle(main, 10).isChecked());
        assertEquals("Purchase unlimited to unlock more than 10 application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByLabelAndLocksTheShownApp() {
        // With three apps already locked, one more needs a purchase, as in the fourth-app test.
        session.saveApplicationList(new String[]{pkg("Camera"), pkg("Clock"), pkg("Notes")});
        serviceOn();
        MainActivity main = unlock("1234");
        ((EditText) main.findViewById(R.id.textSearch)).setText("MAP");
        TestApp.await(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("Maps", labels(main));
        // Maps is now row 0; locking it would be a fourth app, so the switch stays off and the
        // purchase dialog with its Done button appears.
        tap(main, 0);
        assertFalse(toggle(main, 0).isChecked());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_done));
        assertEquals(3, session.getApplicationList().length);
    }

    @Test
    public void switchOnDialogRecordsChosenHours() {
        // With one app locked and the service on, the unlock ends with the dialog holding the hour
        // picker and Switch on.
        session.saveApplicationList(new String[]{pkg("Maps")});
        serviceOn();
        unlock("1234");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView hours = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.mHorizontalPickerView)).getChildAt(0);
        // Picks the hour item at adapter position 2, which this test expects to be stored as 4
        // hours, and waits for the picker to stop scrolling before Switch on is pressed.
        hours.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestApp.await(() -> hours.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        dialog.findViewById(R.id.txt_switch_on).performClick();
        assertTrue(session.getIsBlocked());
        assertTrue(session.getIsBlockedByUser());
        assertEquals(4, session.getBlockHours());
    }

    @Test
    public void blockInForceCanBeLiftedAndRunOutBlockIsRemoved() {
        session.saveApplicationList(new String[]{pkg("Maps")});
        serviceOn();
        // 30 * 60000 ms is 30 minutes and 3 * 3600000 ms is 3 hours, counted back from now.
        long now = Calendar.getInstance().getTimeInMillis();
        // A two-hour block begun 30 minutes ago is still running, so the unlock shows the dialog
        // with Switch off, which lifts it.
        session.setBlockForNHours(now - 30 * 60000, 2, true);
        unlock("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_switch_off).performClick();
        assertFalse(session.getIsBlocked());

        // A two-hour block begun three hours ago has run out; the unlock alone clears it and
        // offers the hour picker for a new block.
        session.setBlockForNHours(now - 3 * 3600000, 2, true);
        unlock("1234");
        assertFalse(session.getIsBlocked());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mHorizontalPickerView));
    }

    @Test
    public void changeSettingsLinkLeadsToPreferences() {
        MainActivity main = unlock("1234");
        TextView link = main.findViewById(R.id.txt_change_settings);
        // The settings text must hold exactly one clickable span, and calling its onClick does
        // what a tap on the link does.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(link);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started screen gets a true user_action extra, and opening it gives the language
        // list.
        assertTrue(intent.getBooleanExtra(TestApp.app().getString(R.string.user_action), false));
        LanguageSelectionActivity languages = TestApp.open(intent);
        RecyclerView grid = languages.findViewById(R.id.recyclerview_languages);
        // The row at position 6 of the language grid leads on to AppPreferenceActivity; the test
        // waits until a start is recorded before checking it.
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.parent).performClick();
        TestApp.await(() -> shadowOf(languages).peekNextStartedActivity() != null);
        assertEquals(AppPreferenceActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Launch intent of the app's own package, which opens MainActivity.
     */
    private static Intent launch() {
        return TestApp.app().getPackageManager().getLaunchIntentForPackage(TestApp.app().getPackageName());
    }

    /**
     * Registers each label as a package with one activity answering MAIN with LAUNCHER, so the app
     * sees it as a launchable app.
     */
    private static void install(String... labels) {
        ShadowPackageManager pm = shadowOf(TestApp.app().getPackageManager());
        for (String label : labels) {
            String pkg = pkg(label);
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            pm.installPackage(info);
            ComponentName activity = new ComponentName(pkg, pkg + ".Launcher");
            pm.addActivityIfNotPresent(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(activity, filter);
        }
    }

    /**
     * Derives the package from the label's hash, so install and later checks agree on one name per
     * label; Math.abs leaves Integer.MIN_VALUE negative, the one hash that would give a minus
     * sign.
     */
    private static String pkg(String label) {
        return "com.ex.a" + Math.abs(label.hashCode());
    }

    /** Types the code on the lock screen MainActivity asked for and hands its result back. */
    private static void finishLock(MainActivity main, String code) {
        // Takes the start-for-result MainActivity made on launch; the request code check below
        // confirms it is the passcode lock.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The same start also stands in the plain started list: take it there too, so later
        // checks of started screens see only what comes after the lock screen.
        shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.REQUEST_CODE_FOR_PASSWORD_LOCK, request.requestCode);
        Activity lock = TestApp.open(request.intent);
        assertTrue(lock instanceof LockScreenActivity);
        // Digits press number_button_<digit>, looked up by resource name, and d presses delete; no
        // other character maps to a button.
        for (char c : code.toCharArray()) {
            lock.findViewById(c == 'd' ? R.id.btn_delete : TestApp.app().getResources().getIdentifier(
                    "number_button_" + c, "id", TestApp.app().getPackageName())).performClick();
        }
        // The lock screen finishes after the code whether it is right or wrong, and its result
        // code and data are then delivered to MainActivity as an activity result.
        assertTrue(lock.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    /**
     * Each call builds a new MainActivity, so repeated calls within a test act like a restart over
     * the same stored state.
     */
    private static MainActivity unlock(String code) {
        MainActivity main = TestApp.open(launch());
        finishLock(main, code);
        // Waits until the adapter has rows, since the list may still be empty when the result is
        // delivered.
        TestApp.await(() -> list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recyclerview_languages);
    }

    private static View row(MainActivity main, int pos) {
        RecyclerView list = list(main);
        // Scrolls first and drains the main looper so the row is laid out, because
        // findViewHolderForAdapterPosition returns null for rows that are not.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Switch toggle(MainActivity main, int pos) {
        return row(main, pos).findViewById(R.id.toggle_onoff);
    }

    /** A touch on the row's switch: the adapter only counts pressed changes. */
    private static void tap(MainActivity main, int pos) {
        Switch toggle = toggle(main, pos);
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        // Drains posted work so the saved list, dialogs and toasts are in place before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void serviceOn() {
        ContentResolver cr = TestApp.app().getContentResolver();
        // Turns accessibility on and lists this app's WindowChangeDetectingService as enabled, the
        // state in which the tests see no permission prompt and switches that stay on.
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                TestApp.app().getPackageName() + "/com.calnevan.drunklocker.WindowChangeDetectingService");
    }

    private static String labels(MainActivity main) {
        StringBuilder out = new StringBuilder();
        // Joins each row's label in adapter order with commas, scrolling each into view through
        // row; an empty list gives an empty string.
        for (int i = 0; i < list(main).getAdapter().getItemCount(); i++) {
            out.append(i > 0 ? "," : "").append(((TextView) row(main, i).findViewById(R.id.app_text)).getText());
        }
        return out.toString();
    }
}
