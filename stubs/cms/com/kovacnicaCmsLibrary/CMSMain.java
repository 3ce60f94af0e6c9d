package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad library's entry point (an ad service, not rebuilt here). It has no ad to
 * give: no banner view, no ad ready, nothing shown, and back is never consumed.
 */
public class CMSMain {

    public static void startCMS(boolean fromServer) {
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean isADreadyForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
    }

    public static void showStickeeForActionID(Activity activity, String actionID) {
    }

    /** True when the library used the back press itself. */
    public static boolean onBackPressed() {
        return false;
    }
}
