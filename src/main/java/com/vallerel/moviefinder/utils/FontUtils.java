/*
 * Caches three Roboto typefaces in static fields. Each one is created from assets on its first
 * request, and that same object is returned afterwards. The AssetManager is only used on that
 * first call.
 */
package com.vallerel.moviefinder.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Roboto typefaces from assets/fonts, each loaded once and then reused.
 */
public class FontUtils {

    /**
     * Static, so there is one typeface per style for the whole process, shared by every view that
     * asks for it.
     */
    private static Typeface robotoLight;
    private static Typeface robotoRegular;
    private static Typeface robotoBold;

    public static Typeface getFontRobotoLight(AssetManager assetManager) {
        if (robotoLight == null) {
            robotoLight = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
        }
        return robotoLight;
    }

    public static Typeface getFontRobotoRegular(AssetManager assetManager) {
        if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
        }
        return robotoRegular;
    }

    public static Typeface getFontRobotoBolt(AssetManager assetManager) {
        if (robotoBold == null) {
            robotoBold = Typeface.createFromAsset(assetManager, "fonts/Roboto-Bold.ttf");
        }
        return robotoBold;
    }
}
