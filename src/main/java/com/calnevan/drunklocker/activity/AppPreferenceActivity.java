/*
 * Runs a four-page setup walkthrough in a pager whose pages are added in a fixed order, so page
 * indices 0 to 3 line up with the page names handled in changeFragment. Each page reports back
 * through the FragmentInteraction callback with a Bundle naming the page and saying whether next
 * was pressed. The activity then picks the next index, may skip a page, and opens SetMailActivity
 * when the walkthrough ends. Back jumps to the first page rather than one step back.
 */
package com.calnevan.drunklocker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.adapter.ViewPagerAdapter;
import com.calnevan.drunklocker.fragment.PreferenceFragment1;
import com.calnevan.drunklocker.fragment.PreferenceFragment2;
import com.calnevan.drunklocker.fragment.PreferenceFragment3;
import com.calnevan.drunklocker.fragment.PreferenceFragment4;
import com.calnevan.drunklocker.utils.FragmentInteraction;
import com.calnevan.drunklocker.utils.NonSwipeableViewPager;

public class AppPreferenceActivity extends BaseActivity implements FragmentInteraction {

    private NonSwipeableViewPager viewPager;
    private ViewPagerAdapter myViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied only on a fresh start; on recreation savedInstanceState is
        // non-null and this step is skipped, and if it fails the error is logged and the English
        // default stays.
        setDefaultLanguage("en");
        // Restore the saved language
        if (savedInstanceState == null) {
            try {
                setLanguage(sessionManager.getLanguageCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_preference);
        initComponent();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initComponent() {
        viewPager = findViewById(R.id.view_pager);
        // The order of the addFragment calls sets each page's index, and changeFragment hard-codes
        // those indices, so reordering here means changing that mapping too.
        myViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.addFragment(new PreferenceFragment1());
        myViewPagerAdapter.addFragment(new PreferenceFragment2());
        myViewPagerAdapter.addFragment(new PreferenceFragment3());
        myViewPagerAdapter.addFragment(new PreferenceFragment4());
        viewPager.setAdapter(myViewPagerAdapter);
    }

    /**
     * Opens the mail setup screen with a slide animation; this activity is not finished, so it
     * stays on the back stack.
     */
    private void walkthroughCompleted() {
        startActivity(new Intent(AppPreferenceActivity.this, SetMailActivity.class));
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    public void changeFragment(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(getString(R.string.page_flag))) {
                String pageName = bundle.getString(getString(R.string.page_flag));
                if (bundle.containsKey(getString(R.string.flag_next))) {
                    boolean nextClicked = bundle.getBoolean(getString(R.string.flag_next));
                    int pageIndex = -1;
                    switch (pageName) {
                        case "PreferenceFragment1":
                            pageIndex = 0;
                            break;
                        case "PreferenceFragment2":
                            pageIndex = 1;
                            break;
                        case "PreferenceFragment3":
                            pageIndex = 2;
                            break;
                        case "PreferenceFragment4":
                            pageIndex = 3;
                            break;
                    }
                    switch (pageIndex) {
                        case 0:
                            if(nextClicked) {
                                if (bundle.containsKey(getString(R.string.all_days_selected))) {
                                    boolean isAllSelected = bundle.getBoolean(getString(R.string.all_days_selected));
                                    if (isAllSelected) {
                                        viewPager.setCurrentItem(2);
                                    } else {
                                        viewPager.setCurrentItem(1);
                                    }
                                } else viewPager.setCurrentItem(2);
                            }
                            break;
                        case 1:
                            if (nextClicked) {
                                viewPager.setCurrentItem(2);
                            }
                            break;
                        case 2:
                            if (nextClicked) {
                                // With reminders on, the walkthrough goes on to page 4; with them
                                // off it ends here; if the reminder key is absent nothing happens.
                                if (bundle.containsKey(getString(R.string.should_remind))) {
                                    boolean enableReminder = bundle.getBoolean(getString(R.string.should_remind));
                                    if (enableReminder) {
                                        viewPager.setCurrentItem(3);
                                    } else walkthroughCompleted();
                                }
                            }
                            break;
                        case 3:
                            if (nextClicked) {
                                walkthroughCompleted();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From any later page, back goes straight to page 0 with no animation rather than one page
        // back; only on page 0 does it close the activity.
        if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0, false);
        else finish();
    }
}
