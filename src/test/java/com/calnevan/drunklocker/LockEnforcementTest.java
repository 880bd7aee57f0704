/*
 * Feeds WindowChangeDetectingService window-state events for a package and reads which activity it
 * starts in reply, if any. setUp stores a two-app lock list and a Logical-only check. Each test
 * then shapes the session: a weekday window placed around the local time by moving the default
 * time zone, all-days mode, a running or expired block, or an unlock broadcast. A passed quiz or a
 * verify broadcast stops further challenges until a screen-off broadcast arrives or sixty seconds
 * pass.
 */
package com.calnevan.drunklocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Switch;

import com.calnevan.drunklocker.activity.DrunkTestActivity;
import com.calnevan.drunklocker.activity.DrunkWarningActivity;
import com.calnevan.drunklocker.database.ApplicationDatabase;
import com.calnevan.drunklocker.database.Question;
import com.calnevan.drunklocker.model.HowToCheck;
import com.calnevan.drunklocker.model.WhenToWork;
import com.calnevan.drunklocker.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockEnforcementTest {
    private static final String APP = "com.example.chat";
    /**
     * Default zone as the test began; todayAt replaces it, and tearDown puts it back so later
     * tests keep the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private SessionManager session;
    private WindowChangeDetectingService service;

    @Before
    public void setUp() {
        session = new SessionManager(TestApp.app());
        session.saveApplicationList(new String[]{"com.example.mail", APP});
        check(false, true, false);
        service = Robolectric.setupService(WindowChangeDetectingService.class);
        // onServiceConnected is called by hand, as the system would after binding, before any
        // event is sent.
        service.onServiceConnected();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void lockedAppInTodaysWindowGetsTheQuizAndStaysOpenAfterAPassUntilScreenOff() throws Exception {
        // 12:30 falls inside today's 9 to 17 window, so opening the locked app starts the quiz of
        // the Logical type chosen in setUp.
        todayAt(12, t(9), t(17));
        Intent quiz = open(APP);
        assertEquals(DrunkTestActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("Logical", quiz.getStringExtra("type"));
        assertEquals(APP, quiz.getStringExtra("to_lock"));

        // One stored Logical question whose option 2 is right, so ticking answer 2 passes the
        // quiz.
        ApplicationDatabase.getInstance(TestApp.app()).getApplicationDAO().insertAndDeleteInTransaction(
                Collections.singletonList(new Question("7 + 8?", "14", "15", "16", "17", 2, "Logical")));
        final Activity test = TestApp.open(quiz);
        TestApp.await(() -> test.findViewById(R.id.layout_question).getVisibility() == View.VISIBLE);
        ((Switch) test.findViewById(R.id.toggle_onoff_answer2)).setChecked(true);
        test.findViewById(R.id.layout_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a pass the same app opens with no challenge.
        assertNull(open(APP));

        // Screen off ends the pass, so the next open is challenged again.
        TestApp.app().sendBroadcast(new Intent("android.intent.action.SCREEN_OFF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(open(APP));
    }

    @Test
    public void onlyInsideTodaysWindowIncludingOvernightOnes() throws Exception {
        // 7:30 and 20:30 fall before and after 9 to 17; 2:30 and 23:30 fall inside the overnight
        // window 22 to 6, and 12:30 falls outside it.
        todayAt(7, t(9), t(17));
        assertNull(open(APP));
        todayAt(20, t(9), t(17));
        assertNull(open(APP));
        todayAt(2, t(22), t(6));
        assertNotNull(open(APP));
        todayAt(23, t(22), t(6));
        assertNotNull(open(APP));
        todayAt(12, t(22), t(6));
        assertNull(open(APP));

        todayAt(12, t(9), t(17));
        // window replaces the whole schedule, so only tomorrow's weekday is on and today's 12:30
        // is not covered.
        window(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L)), t(9), t(17));
        assertNull(open(APP));
        // A package missing from the lock list is not challenged.
        assertNull(open("com.example.other"));
    }

    @Test
    public void allDaysChecksAnyTimeWithTheChosenCheck() {
        // All-days mode ignores the schedule, and the chosen check picks the screen: reminder
        // gives DrunkWarningActivity, general gives the quiz with type General.
        session.setAllDays(true);
        check(false, false, true);
        Intent reminder = open(APP);
        assertEquals(DrunkWarningActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals(APP, reminder.getStringExtra("to_lock"));

        check(true, false, false);
        Intent quiz = open(APP);
        assertEquals(DrunkTestActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("General", quiz.getStringExtra("type"));
    }

    @Test
    public void aBlockInForceOverridesTheWindowAndOneRunOutIsLifted() throws Exception {
        // 20:30 is outside today's window, yet a two-hour block begun 30 minutes ago still brings
        // the quiz even though reminder is the chosen check.
        todayAt(20, t(9), t(17));
        long now = System.currentTimeMillis();
        session.setBlockForNHours(now - 30 * 60000L, 2, false);
        check(false, false, true);
        assertEquals(DrunkTestActivity.class.getName(), open(APP).getComponent().getClassName());

        // A block begun three hours ago has run out: nothing starts and the service clears the
        // stored block.
        session.setBlockForNHours(now - 3 * 3600000L, 2, false);
        assertNull(open(APP));
        assertFalse(session.getIsBlocked());
    }

    @Test
    public void anUnlockHoldsForOneAppForSixtySeconds() {
        session.setAllDays(true);
        // The verify broadcast names the package to let through and is limited to this app's own
        // package.
        TestApp.app().sendBroadcast(new Intent("com.drunklock.verify").putExtra("unLock", APP)
                .setPackage(TestApp.app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(open(APP));
        // The unlock covers only the named app: mail is still challenged and chat stays open on a
        // second event.
        assertNotNull(open("com.example.mail"));
        assertNull(open(APP));
        // Moving the main looper 61 seconds ahead ends the unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull(open(APP));
    }

    /**
     * Sends one window-state change for pkg and returns the start it caused, or null; each call
     * takes the start off the shadow's queue, so the answer refers to this event only.
     */
    private Intent open(String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
        return shadowOf(service).getNextStartedActivity();
    }

    /**
     * Stores the check flags as the JSON form of HowToCheck that the session keeps.
     */
    private void check(boolean general, boolean logical, boolean remind) {
        HowToCheck check = new HowToCheck();
        check.setOnGeneral(general);
        check.setOnLogical(logical);
        check.setOnRemind(remind);
        session.setHowToCheck(new Gson().toJson(check));
    }

    /** Moves the default zone so the local clock reads hour:30, then sets today's window. */
    private void todayAt(int hour, String from, String to) throws Exception {
        // off is the distance in minutes from the current UTC time to hour:30, folded into
        // -720..719; adding 2160 makes Java's signed remainder positive before the second fold.
        // Example: UTC 22:00 with hour 2 gives 150 - 1320 = -1170, then (-1170 + 2160) % 1440 -
        // 720 = 270, zone GMT+04:30, local 02:30.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int off = ((hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 2160) % 1440 - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
        // Half past keeps the clock clear of whole-hour window edges, and the weekday is read
        // after the zone change because the local date may differ from the UTC date.
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        window(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()), from, to);
    }

    private void window(String day, String from, String to) throws Exception {
        WhenToWork when = new WhenToWork();
        // Calls setOn, setFromTime and setToTime for the English day name by reflection on a fresh
        // WhenToWork, so every other day stays off.
        WhenToWork.class.getMethod("setOn" + day, boolean.class).invoke(when, true);
        WhenToWork.class.getMethod("setFromTime" + day, String.class).invoke(when, from);
        WhenToWork.class.getMethod("setToTime" + day, String.class).invoke(when, to);
        session.setWhenToWork(new Gson().toJson(when));
    }

    /**
     * Today at hour:00 in the default zone and locale, as twelve-hour time with an AM/PM marker;
     * 17 gives 05:00 PM in an English locale.
     */
    private static String t(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("hh:mm a").format(c.getTime());
    }
}
