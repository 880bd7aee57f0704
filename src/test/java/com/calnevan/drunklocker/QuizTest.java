/*
 * Runs the quiz and reminder screens against the test server and the app's Room database.
 * Questions are downloaded into the cleared database, the question on screen is matched against
 * stored rows, and results are read from the app's verify broadcasts and the session's block
 * state. Three wrong answers lead to a two-hour block with a dialog that offers going home or a
 * code sent to a trusted friend; the code is read from the server's sent messages. Server refusals
 * and missing questions close the screens with a toast.
 */
package com.calnevan.drunklocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.calnevan.drunklocker.activity.DrunkTestActivity;
import com.calnevan.drunklocker.activity.DrunkWarningActivity;
import com.calnevan.drunklocker.database.ApplicationDatabase;
import com.calnevan.drunklocker.database.Question;
import com.calnevan.drunklocker.model.Language;
import com.calnevan.drunklocker.network.APIClientBase;
import com.calnevan.drunklocker.network.ApiCallRetrofit;
import com.calnevan.drunklocker.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final String APP = "com.example.chat";
    /**
     * Answer switches in option order: option n is index n - 1.
     */
    private static final int[] SWITCHES = {R.id.toggle_onoff_answer1, R.id.toggle_onoff_answer2,
            R.id.toggle_onoff_answer3, R.id.toggle_onoff_answer4};
    /**
     * Keypad buttons indexed by the digit they enter.
     */
    private static final int[] DIGITS = {R.id.number_button_0, R.id.number_button_1, R.id.number_button_2,
            R.id.number_button_3, R.id.number_button_4, R.id.number_button_5, R.id.number_button_6,
            R.id.number_button_7, R.id.number_button_8, R.id.number_button_9};
    private ApplicationDatabase db;
    private SessionManager session;
    /**
     * Quiz opened by codeEntry, kept for tests that check it after the code is typed; other tests
     * use a local of the same name.
     */
    private Activity quiz;

    @Before
    public void setUp() {
        TestApp.server();
        db = ApplicationDatabase.getInstance(TestApp.app());
        // Each test starts with no stored questions or incidents, so what the database holds later
        // came from the screen under test.
        db.clearAllTables();
        session = new SessionManager(TestApp.app());
    }

    @Test
    public void downloadsQuestionsAndARightAnswerUnlocks() {
        Activity quiz = quiz("General");
        // Opening the General quiz stored three questions of that type.
        assertEquals(3, db.getApplicationDAO().getQuestionByType("General").size());
        answer(quiz, correct(quiz, "General"));
        assertEquals(APP, unlock().getStringExtra("unLock"));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void threeWrongAnswersBlockForTwoHours() {
        Activity quiz = quiz("Logical");
        // Done with no option ticked only shows a toast and uses no attempt.
        quiz.findViewById(R.id.layout_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(quiz.getString(R.string.please_select_option), ShadowToast.getTextOfLatestToast());
        assertEquals("First attempt", text(quiz, R.id.txt_attempt));

        String[] labels = {"Second attempt", "Last attempt"};
        for (String label : labels) {
            // correct % 4 + 1 is always a wrong option: 1 gives 2, 2 gives 3, 3 gives 4 and 4
            // gives 1.
            answer(quiz, correct(quiz, "Logical") % 4 + 1);
            assertEquals(label, text(quiz, R.id.txt_attempt));
            // Each wrong answer moves to the next attempt label and clears every switch.
            for (int id : SWITCHES) {
                assertFalse(((Switch) quiz.findViewById(id)).isChecked());
            }
        }
        assertFalse(session.getIsBlocked());
        // The third wrong answer stores a two-hour block starting now and shows the block dialog,
        // sends no unlock, and leaves the quiz open behind the dialog.
        answer(quiz, correct(quiz, "Logical") % 4 + 1);
        assertTrue(session.getIsBlocked());
        assertEquals(2, session.getBlockHours());
        assertTrue(System.currentTimeMillis() - session.getBlockStartTime() < 60000L);
        Dialog block = ShadowDialog.getLatestDialog();
        assertTrue(block.isShowing());
        assertNull(unlock());
        assertFalse(quiz.isFinishing());

        // Input code opens a second dialog with a Done button, while block stays reachable through
        // its reference.
        block.findViewById(R.id.txt_input_code).performClick();
        assertNotSame(block, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_done).isShown());
        // OK on the block dialog goes to the home screen and closes the quiz.
        block.findViewById(R.id.txt_ok).performClick();
        assertTrue(TestApp.nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void theFriendsCodeLiftsTheBlock() throws Exception {
        Dialog input = codeEntry();
        // The code is the last four characters of the newest message the server sent.
        String code = lastCode();
        type(input, code);
        // The unlock broadcast comes only after the server accepts the code, so the test waits for
        // it.
        TestApp.await(() -> unlock() != null);
        assertEquals(APP, unlock().getStringExtra("unLock"));
        assertFalse(session.getIsBlocked());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageThenGoesHome() throws Exception {
        Dialog input = codeEntry();
        // Adding one modulo 10000 and padding to four digits always gives a different code; 9999
        // becomes 0000.
        type(input, String.format("%04d", (Integer.parseInt(lastCode()) + 1) % 10000));
        TestApp.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(quiz.isFinishing());
        // Two seconds after the message the quiz goes home and closes, with the block kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestApp.nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(quiz.isFinishing());
        assertNull(unlock());
        assertTrue(session.getIsBlocked());
    }

    @Test
    public void aQuizWithNoQuestionsOfItsTypeClosesAfterOneDownload() {
        // Without a type extra the screen finds no questions to show and closes with the error
        // toast.
        Activity quiz = TestApp.open(new Intent(TestApp.app(), DrunkTestActivity.class).putExtra("to_lock", APP));
        TestApp.await(quiz::isFinishing);
        assertEquals(quiz.getString(R.string.error_response), ShadowToast.getTextOfLatestToast());
        assertNull(unlock());
    }

    @Test
    public void aServerRefusalShowsItsMessageAndClosesQuizAndReminder() {
        // Language id 9 is refused by the server with its own message, which both screens show as
        // a toast before closing.
        session.setLanguage(new Language("Chinese", "zh", 9, R.drawable.ic_chinese));
        Activity quiz = TestApp.open(new Intent(TestApp.app(), DrunkTestActivity.class)
                .putExtra("type", "General").putExtra("to_lock", APP));
        TestApp.await(quiz::isFinishing);
        assertEquals("No questions for language 9", ShadowToast.getTextOfLatestToast());
        assertNull(unlock());
        // Clears toasts so the check below sees the reminder's toast, not the quiz's.
        ShadowToast.reset();
        Activity reminder = TestApp.open(new Intent(TestApp.app(), DrunkWarningActivity.class).putExtra("to_lock", APP));
        TestApp.await(reminder::isFinishing);
        assertEquals("No questions for language 9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reminderShowsAnIncidentAndNextUnlocks() {
        final Activity reminder = TestApp.open(new Intent(TestApp.app(), DrunkWarningActivity.class).putExtra("to_lock", APP));
        TestApp.await(() -> reminder.findViewById(R.id.layout_incident).getVisibility() == View.VISIBLE);
        // The incident on screen must match exactly one stored row by title and text.
        assertEquals(1, db.query("SELECT * FROM incident WHERE title = ? AND incident = ?",
                new Object[]{text(reminder, R.id.txt_incident_title), text(reminder, R.id.txt_incident)}).getCount());
        reminder.findViewById(R.id.layout_next).performClick();
        assertEquals(APP, unlock().getStringExtra("unLock"));
        assertTrue(reminder.isFinishing());
    }

    /** A friend on the server, a block in force, the quiz's block dialog, then Send code. */
    private Dialog codeEntry() throws Exception {
        // Registers a trusted friend for this device through the API directly; status 1 is the
        // success the test expects.
        assertEquals(1, APIClientBase.getClient(TestApp.app()).create(ApiCallRetrofit.class)
                .addTrustedFriend(TestApp.DEVICE_ID, "Sam", "Alex", "5550100").execute().body().getStatus());
        // A two-hour block begun ten minutes ago is in force, so the quiz opens with the block
        // dialog.
        session.setBlockForNHours(System.currentTimeMillis() - 600000L, 2, false);
        quiz = quiz("General");
        final Dialog block = ShadowDialog.getLatestDialog();
        assertTrue(block.isShowing());
        // Counting messages first lets the wait tell the new code message from earlier ones.
        final int sent = TestApp.server().sentMessages().size();
        block.findViewById(R.id.btn_send_code).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() != block && TestApp.server().sentMessages().size() > sent);
        assertFalse(block.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String lastCode() {
        List<String> sms = TestApp.server().sentMessages();
        // Expects the newest message to end with the four-digit code.
        String last = sms.get(sms.size() - 1);
        return last.substring(last.length() - 4);
    }

    private static void type(Dialog input, String code) {
        for (char c : code.toCharArray()) {
            // Only digits can be typed: c - '0' indexes DIGITS, and any other character falls
            // outside it.
            input.findViewById(DIGITS[c - '0']).performClick();
        }
        input.findViewById(R.id.txt_done).performClick();
    }

    private static Activity quiz(String type) {
        final Activity quiz = TestApp.open(new Intent(TestApp.app(), DrunkTestActivity.class)
                .putExtra("type", type).putExtra("to_lock", APP));
        // The question layout becomes visible once questions are loaded, which is when the quiz
        // can be answered.
        TestApp.await(() -> quiz.findViewById(R.id.layout_question).getVisibility() == View.VISIBLE);
        return quiz;
    }

    private int correct(Activity quiz, String type) {
        // Finds the stored question whose text is on screen and returns its correct option,
        // numbered from 1 as answer takes it; text not in the database fails the test.
        String shown = text(quiz, R.id.prompt_question);
        for (Question q : db.getApplicationDAO().getQuestionByType(type)) {
            if (q.getQuestion().equals(shown)) {
                return q.getCorrectOption();
            }
        }
        throw new AssertionError("not a stored question: " + shown);
    }

    private static void answer(Activity quiz, int option) {
        ((Switch) quiz.findViewById(SWITCHES[option - 1])).setChecked(true);
        quiz.findViewById(R.id.layout_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last verify broadcast sent during the test, or null if none; broadcasts
     * accumulate, so earlier ones stay in the list.
     */
    private static Intent unlock() {
        Intent found = null;
        for (Intent i : shadowOf(TestApp.app()).getBroadcastIntents()) {
            if ("com.drunklock.verify".equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }
}
