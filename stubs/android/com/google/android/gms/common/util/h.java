/*
 * Stand-in for a Play services piece that no registry serves under this name: whether the device
 * is a watch.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class h {
    public static boolean e(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
