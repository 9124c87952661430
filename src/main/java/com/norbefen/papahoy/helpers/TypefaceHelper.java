/*
 * Hands out system font families by style. Each getter calls Typeface.create with a family name
 * and a style, so no font file is read from the app's assets and nothing is kept between calls.
 */
package com.norbefen.papahoy.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Roboto styles the screens use, taken from the system's sans-serif families.
 */
public class TypefaceHelper {

    /** The families are the system's, so the context is not needed. */
    public TypefaceHelper(Context _context) {
    }

    public Typeface getRobotoLight() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public Typeface getRobotoMedium() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Bold comes from the plain family with the BOLD style, while light and medium are separate
     * families used with NORMAL.
     */
    public Typeface getRobotoBold() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public Typeface getRobotoCondensedBold() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
