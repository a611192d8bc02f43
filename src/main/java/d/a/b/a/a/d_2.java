/*
 * Singleton helper around Google Play services availability. It reports an availability status for
 * a context, maps certain ConnectionResult codes to an Intent the user can follow to resolve them,
 * and builds a referrer string for store links. The status checks delegate to g, using g.a as the
 * client version unless a caller passes its own to e.
 */
package d.a.b.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;

public class d_2 {
    /**
     * Created eagerly and returned by c(); the package-private constructor keeps outside code from
     * making other instances.
     */
    private static final d_2 INSTANCE = new d_2();
    public static final int a = g.a;

    d_2() {}

    public static d_2 c() {
        return INSTANCE;
    }

    /**
     * Produces "gcore_<a>-<reason>-<package>-<versionCode>"; a part is left empty when reason is
     * empty or context is null, but every dash stays, so a null context with reason "x" gives
     * "gcore_" plus a, then "-x--".
     */
    private static String buildReferrer(Context context, String reason) {
        StringBuilder referrer = new StringBuilder();
        referrer.append("gcore_");
        referrer.append(a);
        referrer.append("-");
        if (!TextUtils.isEmpty(reason)) {
            referrer.append(reason);
        }
        referrer.append("-");
        if (context != null) {
            referrer.append(context.getPackageName());
        }
        referrer.append("-");
        if (context != null) {
            try {
                // If the package cannot be found, the exception is swallowed and the last field
                // stays empty.
                PackageInfo packageInfo = d.a.b.a.a.l.c_2.a(context).d(context.getPackageName(), 0);
                referrer.append(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // the version code is left out
            }
        }

        return referrer.toString();
    }

    public int a(Context context) { return g.b(context); }

    /**
     * Only missing, outdated and disabled service codes get an Intent; every other code returns
     * null. For the first two, the result depends on h.e(c), and a null context always takes the
     * referrer branch.
     */
    public Intent b(Context c, int code, String reason) {
        switch (code) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                if (c != null && com.google.android.gms.common.util.h.e(c)) {
                    return com.google.android.gms.common.internal.t.a();
                } else {
                    return com.google.android.gms.common.internal.t.c("com.google.android.gms", buildReferrer(c, reason));
                }
            case ConnectionResult.SERVICE_DISABLED:
                return com.google.android.gms.common.internal.t.b("com.google.android.gms");
        }
        return null;
    }

    public int d(Context context) { return e(context, a); }

    /**
     * An error for which g.e reports true is replaced by SERVICE_UPDATING; otherwise the code from
     * g.d passes through unchanged.
     */
    public int e(Context context, int clientVersion) {
        int error = g.d(context, clientVersion);
        if (g.e(context, error)) {
            error = ConnectionResult.SERVICE_UPDATING;
        }
        return error;
    }

    public void f(Context context, int requestCode) throws e_2, f {
        g.a(context, requestCode);
    }
}
