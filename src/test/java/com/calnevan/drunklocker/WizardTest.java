/*
 * Robolectric tests that drive the four ViewPager pages of AppPreferenceActivity through their
 * fragments' views. They check the JSON each page saves in SessionManager, the page the pager
 * moves to and the next activity started. setUp opens a new wizard for each test, page(i) reaches
 * a page's view through the FragmentPagerAdapter, and tap clicks and then runs the main looper for
 * a second. Saved settings are read back by parsing the session strings with Gson. The two
 * incident tests wait on the server's reply: in one it must start SetMailActivity, and after the
 * wizard is destroyed nothing may start.
 */
package com.calnevan.drunklocker;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnevan.drunklocker.activity.AppPreferenceActivity;
import com.calnevan.drunklocker.activity.SetMailActivity;
import com.calnevan.drunklocker.model.HowToCheck;
import com.calnevan.drunklocker.model.WhenToWork;
import com.calnevan.drunklocker.utils.SessionManager;
import com.google.gson.Gson;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four wizard pages of AppPreferenceActivity. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    private SessionManager session;
    /**
     * Reassigned by the test that builds its own controller, so page() then reads that wizard.
     */
    private ViewPager pager;

    @Before
    public void setUp() {
        // Sets the server URL property before the activity is built, which the incident upload
        // needs.
        TestApp.server();
        session = new SessionManager(TestApp.app());
        pager = TestApp.open(new Intent(TestApp.app(), AppPreferenceActivity.class)).findViewById(R.id.view_pager);
    }

    @Test
    public void allDaysIsSavedAndSkipsToCheckPage() {
        // Chosen days is on by default, and the two switches work as a pair: turning on all days
        // turns the other off.
        assertTrue(((Switch) page(0).findViewById(R.id.switch_chosen_days)).isChecked());
        tap(page(0).findViewById(R.id.switch_all_days));
        assertFalse(((Switch) page(0).findViewById(R.id.switch_chosen_days)).isChecked());
        tap(page(0).findViewById(R.id.btn_next));
        assertTrue(session.isAllDays());
        // All days skips the time page at index 1 and lands on the check page at index 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void chosenDaysOpenTimePageWhichSavesTheCentredDay() {
        tap(page(0).findViewById(R.id.btn_next));
        assertFalse(session.isAllDays());
        assertEquals(1, pager.getCurrentItem());
        // The picker's first child is the row that holds one view per day, each with a txt_days
        // label.
        ViewGroup days = (ViewGroup) ((ViewGroup) page(1).findViewById(R.id.mHorizontalPickerView)).getChildAt(0);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.txt_days);
            // Tapping the TUE label makes the times set next apply to Tuesday only; Monday stays
            // off.
            if ("TUE".contentEquals(day.getText())) {
                tap(day);
            }
        }
        // 20:30 and 22:05 are saved in 12-hour form, as 8:30 PM and 10:05 PM.
        setTime(R.id.layout_select_start_time, 20, 30);
        setTime(R.id.layout_select_end_time, 22, 5);
        WhenToWork when = whenToWork();
        assertTrue(when.isOnTuesday());
        assertEquals("8:30 PM", when.getFromTimeTuesday());
        assertEquals("10:05 PM", when.getToTimeTuesday());
        assertFalse(when.isOnMonday());

        // Next asks in a dialog, and the assertions expect yes to switch on the other days too,
        // Monday and Sunday included, with Tuesday's end time.
        tap(page(1).findViewById(R.id.btn_next));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes));
        when = whenToWork();
        assertTrue(when.isOnMonday() && when.isOnSunday());
        assertEquals("10:05 PM", when.getToTimeSunday());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void endTimeBeforeStartIsRefused() {
        tap(page(0).findViewById(R.id.btn_next));
        // Only the end time is set, to 20:00, while the start keeps its default; the toast shows
        // it is refused, so the label keeps its default text and WhenToWork stays an empty JSON
        // object.
        setTime(R.id.layout_select_end_time, 20, 0);
        assertEquals(TestApp.app().getString(R.string.end_time_should_be_greater), ShadowToast.getTextOfLatestToast());
        assertEquals(TestApp.app().getString(R.string.default_end_time),
                ((TextView) page(1).findViewById(R.id.txt_end_time)).getText().toString());
        assertEquals("{}", session.getWhenToWork());
    }

    @Test
    public void quizChoiceIsSavedAndLeadsToEmail() {
        // Tapping both switches leaves only logical on, so general starts on and logical off; the
        // reminder stays off, so Next goes straight to SetMailActivity.
        toCheckPage();
        tap(page(2).findViewById(R.id.switch_onoff_general));
        tap(page(2).findViewById(R.id.switch_onoff_logical));
        tap(page(2).findViewById(R.id.btn_next));
        HowToCheck how = howToCheck();
        assertTrue(how.isOnLogical());
        assertFalse(how.isOnGeneral() || how.isOnRemind());
        assertEquals(SetMailActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void reminderLeadsToIncidentPageWhichUploadsIt() {
        toCheckPage();
        // With the reminder on, Next stays in the wizard and moves to the incident page instead of
        // starting the mail screen.
        tap(page(2).findViewById(R.id.switch_remind));
        tap(page(2).findViewById(R.id.btn_next));
        assertTrue(howToCheck().isOnRemind());
        assertEquals(3, pager.getCurrentItem());
        assertNull(TestApp.nextStarted());

        // nanoTime makes the text unique, because the server keeps its incident list across every
        // test in the JVM.
        String incident = "Drove home after the party " + System.nanoTime();
        ((EditText) page(3).findViewById(R.id.edt_incident)).setText(incident);
        tap(page(3).findViewById(R.id.btn_next));
        // The upload is asynchronous, so awaitStarted polls until the mail screen is requested.
        assertEquals(SetMailActivity.class.getName(), SetupFlowTest.awaitStarted().getComponent().getClassName());
        assertEquals(incident, session.getReminderText());
        // TestApp.server() returns the instance that is already running.
        assertTrue(TestApp.server().incidents().contains(incident));
    }

    @Test
    public void incidentUploadIsDroppedWhenTheWizardCloses() {
        // Has its own controller so the wizard can be destroyed mid-upload; pager is pointed at
        // this wizard.
        ActivityController<AppPreferenceActivity> wizard = Robolectric.buildActivity(AppPreferenceActivity.class).setup();
        pager = wizard.get().findViewById(R.id.view_pager);
        toCheckPage();
        tap(page(2).findViewById(R.id.switch_remind));
        tap(page(2).findViewById(R.id.btn_next));
        ((EditText) page(3).findViewById(R.id.edt_incident)).setText("Sang on the night bus");
        // Uses performClick rather than tap, so the looper does not run and the upload is still
        // pending when the wizard is destroyed.
        page(3).findViewById(R.id.btn_next).performClick();
        wizard.pause().stop().destroy();
        // Allows one real second for a late reply, which must not start the mail screen.
        TestApp.settle(1000);
        assertNull(TestApp.nextStarted());
    }

    private View page(int index) {
        // Relies on getItem returning the fragment already on screen, because that fragment's view
        // is what gets read.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private void toCheckPage() {
        // Turning on all days makes Next skip straight to the check page at index 2.
        tap(page(0).findViewById(R.id.switch_all_days));
        tap(page(0).findViewById(R.id.btn_next));
    }

    private void setTime(int field, int hour, int minute) {
        tap(page(1).findViewById(field));
        // The latest dialog is the time picker the tap opened; updateTime followed by the positive
        // button acts like a user's choice.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private WhenToWork whenToWork() {
        // An empty JSON object parses to a WhenToWork with default fields.
        return new Gson().fromJson(session.getWhenToWork(), WhenToWork.class);
    }

    private HowToCheck howToCheck() {
        return new Gson().fromJson(session.getHowToCheck(), HowToCheck.class);
    }

    private static void tap(View view) {
        view.performClick();
        // One second of main-looper time lets delayed page changes and dialogs finish after a
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
