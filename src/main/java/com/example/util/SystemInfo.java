package com.example.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * utility class for information regarding the android system.
 */
public class SystemInfo {

    /**
     * Returns the language for the android system in the
     * standard format for the API.
     *
     * @return - The string representation of the language;
     *     Traditional Chinese is zh-tw, Simplified Chinese is zh-cn
     *     all else is en.
     */
    public static String getLanguage() {
        String lang;
        Locale local = Locale.getDefault();
        // Any zh locale whose country is not CN, including one with no country, maps to zh-tw.
        if (local.getLanguage().equals(new Locale("zh").getLanguage())) {
            if (local.getCountry().toLowerCase().equals("cn")){
                lang = "zh-cn";
            } else {
                lang = "zh-tw";
            }
        } else {
            lang = "en";
        }
        return lang;
    }

    /**
     * Changes device orientation based on physical inches diagonally. Screens of 8 inches or more
     * use user landscape mode, smaller screens use user portrait mode.
     *
     * @param activity - The activity whose orientation is set.
     */
    public static void setOrientation(Activity activity){

        //how big is the screen?
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // densityDpi is the generalized density bucket rather than the exact panel dpi, so the
        // size is approximate; 1080x1920 at 480 gives 2.25 by 4 inches.
        double wi = (double)width / (double)dens;
        double hi = (double)height / (double)dens;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        // Formatted with ENGLISH so the decimal point is a dot and Double.valueOf can parse it
        // back; 2.25 by 4 gives 4.59.
        String screenInches = String.format(Locale.ENGLISH, "%.2f", Math.sqrt(x+y));

        // The rounded value is compared, so 7.996 becomes 8.00 and counts as a tablet.
        if (Double.valueOf(screenInches) >= 8){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }
}
