/*
 * Robolectric tests for the email screen and the trusted-friend screen. setUp calls
 * TestApp.server() and opens a SessionManager on the app context to read what the screens stored.
 * The helpers drive the views directly. tap clicks a view and then runs the main looper until
 * idle, so toasts, errors and started activities are visible to the asserts. fill sets text, and
 * form opens the friend screen and waits for the country list before pressing Next.
 * TestApp.nextStarted() gives the next started intent and is null when nothing was started.
 */
package com.calnevan.drunklocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnevan.drunklocker.activity.LockScreenActivity;
import com.calnevan.drunklocker.activity.MainActivity;
import com.calnevan.drunklocker.activity.SetMailActivity;
import com.calnevan.drunklocker.activity.TrustAFriendActivity;
import com.calnevan.drunklocker.model.Country;
import com.calnevan.drunklocker.model.TrustAFriend;
import com.calnevan.drunklocker.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email and trusted friend, which ends setup. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Read after each action to check what the screens stored.
     */
    private SessionManager session;

    @Before
    public void setUp() {
        TestApp.server();
        session = new SessionManager(TestApp.app());
    }

    @Test
    public void validEmailIsSavedAndLeadsToFriend() {
        // Two valid addresses in a row are tried, the second with a dot, a hyphen and a domain of
        // several parts. Each must be saved and must start the friend screen.
        Activity screen = TestApp.open(new Intent(TestApp.app(), SetMailActivity.class));
        ((EditText) screen.findViewById(R.id.edt_email)).setText("me@example.com");
        tap(screen, R.id.btn_next);
        assertEquals("me@example.com", session.getEmail());
        assertEquals(TrustAFriendActivity.class.getName(), started());
        ((EditText) screen.findViewById(R.id.edt_email)).setText("jo.doe-x@mail.example.co.uk");
        tap(screen, R.id.btn_next);
        assertEquals("jo.doe-x@mail.example.co.uk", session.getEmail());
        assertEquals(TrustAFriendActivity.class.getName(), started());
    }

    @Test
    public void invalidEmailIsRefusedButSkipGoesOn() {
        Activity screen = TestApp.open(new Intent(TestApp.app(), SetMailActivity.class));
        ((EditText) screen.findViewById(R.id.edt_email)).setText("me@example");
        // An address whose domain has no dot must be refused with the toast and must start
        // nothing.
        tap(screen, R.id.btn_next);
        assertEquals("Email pattern error, Please check email", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.nextStarted());
        tap(screen, R.id.txt_skip);
        // Skip stores an empty email rather than the refused address, and still moves on.
        assertEquals("", session.getEmail());
        assertEquals(TrustAFriendActivity.class.getName(), started());
    }

    @Test
    public void friendIsSentSavedAndShownAgainThenTheAppAsksForThePasscode() {
        // Marks the app as past its first run with passcode 1234, so that opening MainActivity at
        // the end starts the passcode screen.
        session.setIsFirstTime(false);
        session.setPassword("1234");
        Activity screen = form();
        Spinner spinner = screen.findViewById(R.id.country_code_spinner);
        // Position 0 is the select entry, so no country is chosen until the test picks one.
        assertEquals(0, spinner.getSelectedItemPosition());
        fill(screen, R.id.edt_name, "Ann");
        fill(screen, R.id.edt_friend_name, "Bob");
        // Picks the entry whose calling code is 44; position fails the test if none exists.
        spinner.setSelection(position(spinner, 44));
        fill(screen, R.id.edt_phone, "7700900123");
        tap(screen, R.id.btn_done);
        // Done sends the friend to the server before moving on, so the test waits with
        // SetupFlowTest.awaitStarted instead of reading the next start once.
        Intent main = SetupFlowTest.awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The server records what it received under the device id.
        Map<String, String> sent = TestApp.server().friendOf(TestApp.DEVICE_ID);
        assertEquals("Ann", sent.get("name"));
        assertEquals("Bob", sent.get("friend_name"));
        // The server gets the calling code and the number joined without a plus: 44 and 7700900123
        // give 447700900123. The session keeps the two apart.
        assertEquals("447700900123", sent.get("phonenumber"));
        TrustAFriend saved = new Gson().fromJson(session.getTrustAFriend(), TrustAFriend.class);
        assertEquals("Bob", saved.getFriendName());
        assertEquals("44", saved.getCountry());
        assertEquals("7700900123", saved.getPhoneNumber());
        assertTrue(session.isSetupDone());

        // Once setup is done and a passcode is set, opening MainActivity must start
        // LockScreenActivity for a result.
        Activity app = TestApp.open(main);
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Opening the form again must fill both names and the spinner from the saved friend.
        screen = form();
        assertEquals("Bob", text(screen, R.id.edt_friend_name));
        assertEquals("Ann", text(screen, R.id.edt_name));
        assertEquals(44, ((Country) ((Spinner) screen.findViewById(R.id.country_code_spinner)).getSelectedItem()).getCountryCode());
    }

    /**
     * Done checks the fields in order (friend name, country, phone, then own name) and stops at
     * the first one that fails. Each step fills only that field, so the next failure shows.
     */
    @Test
    public void doneNamesEachEmptyFieldInTurn() {
        Activity screen = form();
        tap(screen, R.id.btn_done);
        assertEquals(TestApp.app().getString(R.string.invalid_name), error(screen, R.id.edt_friend_name));
        fill(screen, R.id.edt_friend_name, "Bob");
        tap(screen, R.id.btn_done);
        // A missing country is reported by toast, not as a field error.
        assertEquals(TestApp.app().getString(R.string.invalid_country_code), ShadowToast.getTextOfLatestToast());
        Spinner spinner = screen.findViewById(R.id.country_code_spinner);
        // Code 1 is enough to pass the country check.
        spinner.setSelection(position(spinner, 1));
        tap(screen, R.id.btn_done);
        assertEquals(TestApp.app().getString(R.string.invalid_phone), error(screen, R.id.edt_phone));
        fill(screen, R.id.edt_phone, "5550100");
        tap(screen, R.id.btn_done);
        assertEquals(TestApp.app().getString(R.string.invalid_name), error(screen, R.id.edt_name));
        // None of the four refused presses starts an activity.
        assertNull(TestApp.nextStarted());
        assertTrue(session.isSetupDone());
    }

    @Test
    public void notNowOpensTheAppAndMarksSetupDone() {
        Activity screen = TestApp.open(new Intent(TestApp.app(), TrustAFriendActivity.class));
        // Not now opens MainActivity and marks setup done without any friend being entered.
        tap(screen, R.id.txt_not_now);
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(session.isSetupDone());
    }

    /** Opens the screen, waits for the country list and shows the form with Next. */
    private static Activity form() {
        Activity screen = TestApp.open(new Intent(TestApp.app(), TrustAFriendActivity.class));
        // The spinner gets its adapter once the country list has loaded, so Next is pressed only
        // after that.
        TestApp.await(() -> ((Spinner) screen.findViewById(R.id.country_code_spinner)).getAdapter() != null);
        tap(screen, R.id.btn_next);
        // Next must swap the confirmation card for the form card.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trust_friend_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.confirmation_container).getVisibility());
        return screen;
    }

    /**
     * Returns the index of the first entry with the given calling code, so the test needs no
     * knowledge of the list's order.
     */
    private static int position(Spinner spinner, int code) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Country) spinner.getItemAtPosition(i)).getCountryCode() == code) {
                return i;
            }
        }
        throw new AssertionError("no +" + code);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the main-thread work queued by the click before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    private static String started() {
        // If nothing was started, this throws NullPointerException, which fails the test.
        return TestApp.nextStarted().getComponent().getClassName();
    }
}
