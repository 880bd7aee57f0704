package com.calnevan.drunklocker.utils;

import android.view.View;

public class ItemAnimation {

    private static final long DURATION = 300;

    /**
     * Fades the view in, each position starting a little later; a negative position starts at
     * once. Only one animation type exists, so type is not checked.
     */
    public static void animate(View view, int position, int type) {
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setStartDelay(position < 0 ? 0 : position * DURATION / 3)
                .setDuration(DURATION)
                .start();
    }
}
