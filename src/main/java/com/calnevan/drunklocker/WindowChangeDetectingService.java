/*
 * Watches foreground window changes through the accessibility framework and, when a package on the
 * saved application list comes to the front, starts a warning or quiz activity over it.
 * onAccessibilityEvent filters the events, handleLockEvent decides from the stored block period
 * and weekly schedule whether to intercept, and blockActivity picks which activity to start from
 * the stored check settings. The field lastRunningPackage is shared state: VerifyReceiver sets it
 * to the package named in the "unLock" extra so that returning to that package is not intercepted.
 * It is cleared 60 seconds later by forgetUnlockedPackage, or at once when the screen turns off.
 * Receivers are registered in onCreate and removed in onDestroy, while the session, utility and
 * Gson objects must exist from onServiceConnected before any event is handled.
 */
package com.calnevan.drunklocker;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevan.drunklocker.activity.DrunkTestActivity;
import com.calnevan.drunklocker.activity.DrunkWarningActivity;
import com.calnevan.drunklocker.model.HowToCheck;
import com.calnevan.drunklocker.model.WhenToWork;
import com.calnevan.drunklocker.utils.SessionManager;
import com.calnevan.drunklocker.utils.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WindowChangeDetectingService extends AccessibilityService {
    private Gson mGson;
    /**
     * Package exempted by the last verification; while an incoming package equals it,
     * handleLockEvent does nothing. Null means no package is exempt.
     */
    private String lastRunningPackage;
    private Utils utils;
    private SessionManager sessionManager;
    private ScreenStatusReceiver mScreenReceiver;
    private VerifyReceiver mVerifyReceiver;
    /**
     * Used only to schedule and cancel forgetUnlockedPackage.
     */
    private Handler handler = new Handler();
    // Forgets the last unlocked package once the grace period is over
    Runnable forgetUnlockedPackage = new Runnable() {
        @Override
        public void run() {
            lastRunningPackage = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both receivers registered here are unregistered in onDestroy; unregistering a receiver
        // that was never registered would throw, so the two methods must stay paired.
        registerVerify();
        registerScreenStatus();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // handleLockEvent and blockActivity dereference these three fields, so an event handled
        // before this point would meet null fields.
        this.sessionManager = new SessionManager(this);
        this.utils = new Utils(this);
        this.mGson = new Gson();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window state changes that carry a package name are considered; content changes and
        // other event types are ignored.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            String packageName = event.getPackageName().toString();
            // Empty names, the android system package, the system UI package and one further
            // listed package are never intercepted.
            if (!packageName.equals("") && !packageName.equals("android") && !packageName.equals("com.android.systemui") && !packageName.equals("com.bacco.drunkapp")) {
                handleLockEvent(packageName);
            }
        }
    }

    private void handleLockEvent(String packageName) {
        // Repeat events for the exempt package are dropped; any other package, or any package when
        // nothing is exempt, goes through the checks.
        if (this.lastRunningPackage == null || !packageName.equals(this.lastRunningPackage)) {
            // Packages not in the stored application list fall through without any action.
            List<String> appArrayList = Arrays.asList(this.sessionManager.getApplicationList());
            String activityName;
            long lockedTime = Calendar.getInstance().getTimeInMillis();
            if (appArrayList.contains(packageName)) {
                activityName = packageName;
                Log.i("Drunk Locker Detect:", "appArrayList.contains(packageName)");
                // An active block outranks the schedule: within the block period every guarded app
                // is intercepted and the method returns at once.
                if (this.sessionManager.getIsBlocked()) {
                    Date currentDate = new Date(lockedTime);
                    long preLockedTime = this.sessionManager.getBlockStartTime();
                    Date preDate = new Date(preLockedTime);
                    if (this.sessionManager.getIsBlocked()) {
                        Log.i("Current Date:", currentDate.toString());
                        Log.i("Block Start Date:", preDate.toString());
                        // Example: if the difference is 150 minutes and getBlockHours returns 3,
                        // blockedInMinutes is 180, so 180 >= 150 and the app is intercepted; at a
                        // difference of 181 the block is removed instead.
                        long differenceinMinutes = this.utils.getDifferenceInMinutes(preDate, currentDate);
                        Log.i("differenceinMinutes:", String.valueOf(differenceinMinutes));
                        int blockedInMinutes = this.sessionManager.getBlockHours() * 60;
                        Log.i("blockedInMinutes:", String.valueOf(blockedInMinutes));
                        // The comparison is inclusive, so a difference exactly equal to the block
                        // length still intercepts.
                        if (blockedInMinutes >= differenceinMinutes) {
                            Log.i("Drunk Locker Detect:", "blockedInMinutes >= differenceinMinutes");
                            blockActivity(activityName, packageName);
                            return;
                        } else {
                            Log.i("Drunk Locker Detect:", "sessionManager.setRemoveBlock()");
                            // Clearing the block flag makes later events skip this branch, and the
                            // schedule below still decides the current event.
                            this.sessionManager.setRemoveBlock();
                        }
                    } else {
                        Log.i("Drunk Locker Detect:", "sessionManager.setRemoveBlock()");
                        this.sessionManager.setRemoveBlock();
                    }
                }
                // With every day selected, a guarded app is intercepted at any hour; otherwise the
                // stored weekly schedule decides.
                if (!this.sessionManager.isAllDays()) {
                    Log.i("Drunk Locker Detect:", "!sessionManager.isAllDays()");
                    String workDays = this.sessionManager.getWhenToWork();
                    Type workDaysType = new TypeToken<WhenToWork>(){}.getType();
                    // A stored value of "{}" is treated as no schedule, so the app is let through
                    // on this path.
                    if (!workDays.equalsIgnoreCase("{}")) {
                        Log.i("Drunk Locker Detect:", "Empty {} String");
                        WhenToWork whenToWork = mGson.fromJson(workDays, workDaysType);
                        Date date = new Date();
                        // Locale.ENGLISH keeps the day name in English whatever the device
                        // language, so it matches the case labels below.
                        String day = new SimpleDateFormat("EEEE",
                                Locale.ENGLISH).format(date);
                        Log.i("Day of the week is : ", day);
                        // Each case intercepts only when that day is enabled and isDateBetween
                        // accepts that day's from and to times; otherwise the app stays open.
                        switch (day) {
                            case "Monday":
                                if (whenToWork.isOnMonday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeMonday(),
                                            whenToWork.getToTimeMonday())) {
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                            case "Tuesday":
                                if (whenToWork.isOnTuesday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeTuesday(),
                                            whenToWork.getToTimeTuesday())) {
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                            case "Wednesday":
                                if (whenToWork.isOnWednesday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeWednesday(),
                                            whenToWork.getToTimeWednesday())) {
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                            case "Thursday":
                                if (whenToWork.isOnThursday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeThursday(),
                                            whenToWork.getToTimeThursday())) {
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                            case "Friday":
                                Log.i("Drunk Locker Detect:", "Friday");
                                if (whenToWork.isOnFriday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeFriday(),
                                            whenToWork.getToTimeFriday())) {
                                        Log.i("Drunk Locker Detect:", "isTimeBetween");
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                            case "Saturday":
                                if (whenToWork.isOnSaturday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeSaturday(),
                                            whenToWork.getToTimeSaturday())) {
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                            case "Sunday":
                                if (whenToWork.isOnSunday()) {
                                    if (utils.isDateBetween(whenToWork.getFromTimeSunday(),
                                            whenToWork.getToTimeSunday())) {
                                        blockActivity(activityName, packageName);
                                    }
                                }
                                break;
                        }
                    }
                } else {
                    // In the every-day branch the package name fills both arguments.
                    blockActivity(packageName, packageName);
                }
            }
        }
    }

    /**
     * The stored check settings are JSON; "{}" means none are saved, and then no activity is
     * started, so the app stays usable.
     */
    private void blockActivity(String packageName, String activityName) {
        String howToCheck = this.sessionManager.getHowToCheck();
        if (!howToCheck.equalsIgnoreCase("{}")) {
            Type howToCheckType = new TypeToken<HowToCheck>(){}.getType();
            HowToCheck check = mGson.fromJson(howToCheck, howToCheckType);
            // A block in force always gets the quiz, whose block dialog holds the way out.
            if (check.isOnRemind() && !this.sessionManager.getIsBlocked()) {
                // When reminders are on and no block is in force, a warning screen is shown
                // instead of the quiz.
                Intent i = new Intent(this, DrunkWarningActivity.class);
                i.putExtra(getString(R.string.to_lock), packageName);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
                // the package goes under the to_lock key and under the two literal keys.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("locked activity name", activityName).putExtra("locked package name",
                        packageName);
                startActivity(i);
            } else {
                // The test type defaults to general; when both the logical and general flags are
                // set, logical wins.
                String type = getString(R.string.general);
                if (check.isOnLogical()) {
                    type = getString(R.string.logical);
                } else if (check.isOnGeneral()) {
                    type = getString(R.string.general);
                }
                Intent i = new Intent(this, DrunkTestActivity.class);
                i.putExtra(getString(R.string.type), type);
                i.putExtra(getString(R.string.to_lock), packageName);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("locked activity name", activityName).putExtra("locked package name",
                        packageName);
                startActivity(i);
            }
        }
    }

    private void registerScreenStatus() {
        this.mScreenReceiver = new ScreenStatusReceiver();
        // Only screen-off is listened for: turning the screen off drops the exemption, so the next
        // opening of a guarded app is checked again.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(this.mScreenReceiver, intentFilter);
    }

    private void registerVerify() {
        this.mVerifyReceiver = new VerifyReceiver();
        // On Android 13 and later the export state must be declared, and RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        IntentFilter intentFilter = new IntentFilter("com.drunklock.verify");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.mVerifyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.mVerifyReceiver, intentFilter);
        }
    }

    /**
     * Looks up the component through the package manager and returns null instead of throwing when
     * it is not installed.
     */
    private ActivityInfo tryGetActivity(ComponentName componentName) {
        try {
            return getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(AccessibilityService.class.getSimpleName(), "SERVICE UNBINDED");
        return super.onUnbind(intent);
    }

    @Override
    public void onInterrupt() {
        Log.d(AccessibilityService.class.getSimpleName(), "onInterrupt()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the two registrations made in onCreate.
        unregisterReceiver(this.mVerifyReceiver);
        unregisterReceiver(this.mScreenReceiver);
    }

    class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends any exemption as soon as the screen goes off, without waiting for the 60 second
            // timer.
            lastRunningPackage = null;
        }
    }

    class VerifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "unLock" extra yields null here, which clears any exemption.
            lastRunningPackage = intent.getStringExtra("unLock");
            // Removing the pending callback before reposting restarts the 60000 ms window, so an
            // earlier timer cannot cut the new exemption short.
            handler.removeCallbacks(forgetUnlockedPackage);
            handler.postDelayed(forgetUnlockedPackage, 60000L);
        }
    }
}
