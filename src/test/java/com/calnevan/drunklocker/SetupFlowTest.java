/*
 * Robolectric tests of the first-run screens: each test opens an activity through TestApp, drives
 * its views with performClick, then checks SessionManager, the Room tables and the next intent the
 * app started. setUp starts the shared local server, sets the device id and empties every table,
 * so each test begins with no downloaded questions. A language tap goes to the server off the main
 * thread, so those tests poll with awaitStarted, TestApp.await or TestApp.settle. Keypad and
 * button taps finish on the main looper. The helpers find views by id and by shown text, not by
 * position.
 */
package com.calnevan.drunklocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevan.drunklocker.activity.AppPreferenceActivity;
import com.calnevan.drunklocker.activity.GetStartedActivity;
import com.calnevan.drunklocker.activity.LanguageSelectionActivity;
import com.calnevan.drunklocker.activity.SetPasswordActivity;
import com.calnevan.drunklocker.database.ApplicationDAO;
import com.calnevan.drunklocker.database.ApplicationDatabase;
import com.calnevan.drunklocker.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start routing before the lock screen, language, get started and passcode. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    /**
     * Built on the test application, so its getters read what the screens saved.
     */
    private SessionManager session;

    @Before
    public void setUp() {
        // Called for its side effects: the first call in the JVM starts the server and sets the
        // URL property, and every call sets ANDROID_ID to TestApp.DEVICE_ID.
        TestApp.server();
        session = new SessionManager(TestApp.app());
        // Emptying the database means the question counts asserted below can only come from this
        // test's download.
        ApplicationDatabase.getInstance(TestApp.app()).clearAllTables();
    }

    @Test
    public void startRoutesToPasscodeThenToWizard() {
        // With first run over and no password, the launcher activity should finish and hand on to
        // the passcode screen; once a password is stored, the same launch goes to the wizard.
        session.setIsFirstTime(false);
        assertEquals(SetPasswordActivity.class.getName(), launch());
        session.setPassword("1234");
        assertEquals(AppPreferenceActivity.class.getName(), launch());
    }

    @Test
    public void languageTapDownloadsItsDataAndOpensGetStarted() {
        // The download runs on a network thread, so awaitStarted keeps polling until
        // GetStartedActivity is requested.
        tapLanguage("English");
        assertEquals(GetStartedActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("en", session.getLanguageCode());
        assertEquals(1, session.getLanguageId());
        // The reply is expected to have been written into the Room tables before the next screen
        // opens.
        ApplicationDAO dao = ApplicationDatabase.getInstance(TestApp.app()).getApplicationDAO();
        assertEquals(3, dao.getQuestionByType("General").size());
        assertEquals(3, dao.getQuestionByType("Logical").size());
        assertNotNull(dao.getRandomIncident());
    }

    @Test
    public void languageWithoutServerDataShowsTheServersMessage() {
        tapLanguage("Chinese");
        // A language the server has no data for gets a status 0 reply, whose msg is shown as the
        // toast word for word; the language code is still saved even though no screen starts.
        TestApp.await(() -> "No questions for language 9".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestApp.nextStarted());
        assertEquals("zh", session.getLanguageCode());
    }

    @Test
    public void leavingDuringTheDownloadDropsIt() {
        // Built by hand rather than through TestApp.open, so the controller can later drive the
        // activity to destroy.
        ActivityController<LanguageSelectionActivity> screen = Robolectric.buildActivity(LanguageSelectionActivity.class).setup();
        tapLanguage(screen.get(), "English");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays up while the request is in flight.
        assertTrue(progress.isShowing());
        // Destroying before the reply arrives must close the dialog and drop the reply: settle
        // waits a real second so a late answer would have come in, and then neither a started
        // activity nor saved questions may follow.
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
        TestApp.settle(1000);
        assertNull(TestApp.nextStarted());
        assertEquals(0, ApplicationDatabase.getInstance(TestApp.app()).getApplicationDAO().getQuestionByType("General").size());
    }

    @Test
    public void getStartedEndsFirstRunAndOpensPasscodeOrWizard() {
        // The button clears the first-run flag and picks its target from whether a password is
        // stored, the same rule the launch route uses.
        Activity screen = TestApp.open(new Intent(TestApp.app(), GetStartedActivity.class));
        screen.findViewById(R.id.btn_get_started).performClick();
        assertFalse(session.isFirstTime());
        assertEquals(SetPasswordActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        session.setPassword("1234");
        screen.findViewById(R.id.btn_get_started).performClick();
        assertEquals(AppPreferenceActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void passcodeTypedTwiceIsSavedAndOpensWizard() {
        Activity screen = TestApp.open(new Intent(TestApp.app(), SetPasswordActivity.class));
        // '<' deletes the 9, so 129<34 enters 1234 and the screen asks for a retype; in 9c1234,
        // 'c' clears the extra 9 before 1234 is typed again.
        type(screen, "129<34");
        assertEquals(TestApp.app().getString(R.string.retype_4_digit_passcode), message(screen));
        type(screen, "9c1234");
        assertEquals("1234", session.getAppPassword());
        assertTrue(screen.isFinishing());
        assertEquals(AppPreferenceActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void mismatchedRetypeShowsErrorAndStartsOver() {
        Activity screen = TestApp.open(new Intent(TestApp.app(), SetPasswordActivity.class));
        // Eight digits in one go: 1234 as the first entry, then 5678 as a retype that does not
        // match, which should return to the first prompt and save nothing.
        type(screen, "12345678");
        assertEquals("Password error", ShadowToast.getTextOfLatestToast());
        assertEquals(TestApp.app().getString(R.string.select_4_digit_passcode), message(screen));
        assertFalse(session.isPasswordSet());
        assertNull(TestApp.nextStarted());
        // After the reset, a matching pair is accepted.
        type(screen, "56785678");
        assertEquals("5678", session.getAppPassword());
    }

    /**
     * Also used by WizardTest. The one-slot array keeps the intent the lambda polled, because
     * nextStarted removes each intent it returns and a second call after await would give null.
     */
    static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        TestApp.await(() -> (next[0] = TestApp.nextStarted()) != null);
        return next[0];
    }

    private static String launch() {
        // Uses the package's launcher intent, so the test follows whichever activity is the entry
        // point; that activity must finish right after it routes.
        Intent intent = TestApp.app().getPackageManager().getLaunchIntentForPackage(TestApp.app().getPackageName());
        assertTrue(TestApp.open(intent).isFinishing());
        return TestApp.nextStarted().getComponent().getClassName();
    }

    private static void tapLanguage(String name) {
        tapLanguage(TestApp.open(new Intent(TestApp.app(), LanguageSelectionActivity.class)), name);
    }

    /**
     * Searches only the RecyclerView's children that are laid out, so the language row must be on
     * screen.
     */
    private static void tapLanguage(Activity screen, String name) {
        ViewGroup grid = screen.findViewById(R.id.recyclerview_languages);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.txt_language)).getText())) {
                row.findViewById(R.id.parent).performClick();
                return;
            }
        }
        // Fails with the name instead of quietly tapping nothing.
        throw new AssertionError(name + " not shown");
    }

    /** Taps digits, '<' (delete) and 'c' (clear) on the keypad. */
    private static void type(Activity screen, String keys) {
        for (char key : keys.toCharArray()) {
            // A digit maps to the id named number_button_ plus that digit through getIdentifier,
            // which returns 0 for a name with no resource.
            int id = key == '<' ? R.id.btn_delete : key == 'c' ? R.id.btn_clear
                    : screen.getResources().getIdentifier("number_button_" + key, "id", screen.getPackageName());
            screen.findViewById(id).performClick();
            // Runs the main looper 250 ms after each key, so delayed handling ends before the next
            // key is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * The prompt is compared with string resources to tell which step the passcode screen is on.
     */
    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_msg)).getText().toString();
    }
}
