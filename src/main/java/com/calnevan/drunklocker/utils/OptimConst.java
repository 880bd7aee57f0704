/*
 * Holds screen density scale factors, with mdpi as the 1x base and higher buckets as multiples of
 * it.
 */
package com.calnevan.drunklocker.utils;

public class OptimConst {

    public static final float DENSITY_SCALE_MDPI = 1f;
    public static final float DENSITY_SCALE_HDPI = 1.5f;
    public static final float DENSITY_SCALE_XHDPI = 2f;
    public static final float DENSITY_SCALE_XXHDPI = 3f;

}
