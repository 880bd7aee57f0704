package com.calnevan.drunklocker.utils;

import android.os.Bundle;

/**
 * Lets a wizard page ask its activity to move on; the bundle names the page and what was chosen.
 */
public interface FragmentInteraction {
    void changeFragment(Bundle bundle);
}
