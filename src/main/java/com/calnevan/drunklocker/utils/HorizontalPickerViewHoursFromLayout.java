package com.calnevan.drunklocker.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same picker, used for the hours of a self-block.
 */
public class HorizontalPickerViewHoursFromLayout extends HorizontalPickerViewFromLayout {

    public HorizontalPickerViewHoursFromLayout(Context context) {
        super(context);
    }

    public HorizontalPickerViewHoursFromLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
