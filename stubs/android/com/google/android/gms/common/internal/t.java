/*
 * Stand-in for a Play services piece that no registry serves under this name: the intents that
 * send the user to a store page or to an app's settings.
 */
package com.google.android.gms.common.internal;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public final class t {
    private static final String GMS = "com.google.android.gms";

    /** The store page of Play services, as a watch opens it. */
    public static Intent a() {
        return c(GMS, null);
    }

    /** The settings page of the package, where it can be enabled again. */
    public static Intent b(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }

    /** The store page of the package; the referrer tells the store who sent the user. */
    public static Intent c(String packageName, String referrer) {
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(referrer)) {
            uri.appendQueryParameter("pcampaignid", referrer);
        }
        return new Intent(Intent.ACTION_VIEW, uri.build()).setPackage("com.android.vending");
    }
}
