/*
 * Robolectric check of a cold start. The launcher activity must finish after starting the next
 * screen. That screen, opened from the started intent, must be the language picker, and its grid
 * must be filled.
 */
package com.calnevan.drunklocker;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.drunklocker.activity.LanguageSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the app from its launcher entry, as the README's start command does, and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheLanguageGrid() {
        TestApp.server();
        Intent launch = TestApp.app().getPackageManager().getLaunchIntentForPackage(TestApp.app().getPackageName());
        Activity main = TestApp.open(launch);
        // The launcher screen only forwards, so it must already be finishing; the test then opens
        // the intent it started.
        assertTrue(main.isFinishing());

        Activity screen = TestApp.open(TestApp.nextStarted());
        System.out.println(TestApp.screen(screen));
        assertTrue(screen instanceof LanguageSelectionActivity);
        // The grid's adapter must hold exactly 16 languages; adding or removing a language changes
        // this number.
        assertEquals(16, ((RecyclerView) screen.findViewById(R.id.recyclerview_languages)).getAdapter().getItemCount());
    }
}
