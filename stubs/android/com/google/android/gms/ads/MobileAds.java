/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service is not
 * rebuilt). It only lets the app's code run: no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in talks to no ad service. */
    public static void initialize(Context context, String applicationId) {
    }
}
