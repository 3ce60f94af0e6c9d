package com.kovacnicaCmsLibrary;

import android.app.Activity;

/**
 * Stand-in for the ad library's base activity (an ad service, not rebuilt here). The library
 * calls these when an ad becomes available or closes; this stand-in has no ads, so it never does.
 */
public class CMSActivity extends Activity {

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void fullScreenADclosedForActionID(String actionID) {
    }

    public void stickeezAvaiableForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }
}
