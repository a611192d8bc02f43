/*
 * Stand-in for a Play services piece that no registry serves under this name: whether Google Play
 * services is installed, enabled and recent enough, read from the package manager.
 */
package d.a.b.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

public class g {
    /** The lowest Play services version code this client works with. */
    public static final int a = 12451000;

    private static final String PACKAGE = "com.google.android.gms";

    public static int b(Context context) {
        return d(context, a);
    }

    /** SUCCESS when usable; else missing, older than clientVersion, or disabled. */
    @SuppressWarnings("deprecation")
    public static int d(Context context, int clientVersion) {
        PackageInfo info;
        try {
            info = d.a.b.a.a.l.c_2.a(context).d(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (info.versionCode < clientVersion) {
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        return ConnectionResult.SUCCESS;
    }

    /** Whether a missing Play services is being installed right now. */
    public static boolean e(Context context, int error) {
        if (error != ConnectionResult.SERVICE_MISSING) {
            return false;
        }
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (PACKAGE.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Throws f with the intent that mends the problem, or e_2 when nothing can mend it. */
    public static void a(Context context, int clientVersion) throws e_2, f {
        int code = d(context, clientVersion);
        if (code != ConnectionResult.SUCCESS) {
            Intent intent = d_2.c().b(context, code, "e");
            if (intent == null) {
                throw new e_2(code);
            }
            throw new f(code, "Google Play services is not available", intent);
        }
    }
}
