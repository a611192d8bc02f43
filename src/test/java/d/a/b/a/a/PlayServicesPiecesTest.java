/*
 * Robolectric tests of this package's Play services availability checks, resolution intents, byte
 * holders and binder helpers, run against Robolectric's shadow package manager.
 * installPlayServices adds a package named com.google.android.gms with a chosen version code to
 * that shadow. The availability test therefore checks the missing state before it installs
 * anything. Putting the install first would leave no missing state to observe.
 */
package d.a.b.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesPiecesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * PackageInfo.versionCode is the deprecated int field, and writing it is what this suppression
     * covers.
     */
    @SuppressWarnings("deprecation")
    private void installPlayServices(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = versionCode;
        // After this, the shadow package manager answers getPackageInfo for the name instead of
        // throwing NameNotFoundException.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void availabilityFollowsTheInstalledPlayServices() throws Exception {
        // Nothing of that name is installed yet, so the expected code is SERVICE_MISSING.
        assertEquals(ConnectionResult.SERVICE_MISSING, d_2.c().d(app));
        try {
            d_2.c().f(app, d_2.a);
            // Getting here means f returned normally, which counts as a failure of the test.
            throw new AssertionError("no exception while missing");
        } catch (f repairable) {
            assertTrue(repairable.getMessage().contains("not available"));
        }

        // The installed version code is d_2.a, the same value passed to f below, so that call is
        // expected to return without throwing.
        installPlayServices(d_2.a);
        assertEquals(ConnectionResult.SUCCESS, d_2.c().a(app));
        assertEquals(ConnectionResult.SUCCESS, d_2.c().d(app));
        d_2.c().f(app, d_2.a);
    }

    @Test
    public void resolutionIntentsSendToTheStoreOrTheSettings() {
        Intent store = d_2.c().b(app, ConnectionResult.SERVICE_MISSING, "reason");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        Uri page = store.getData();
        assertEquals("market", page.getScheme());
        assertEquals("com.google.android.gms", page.getQueryParameter("id"));
        assertEquals("gcore_" + d_2.a + "-reason-com.zenmedor.horoscope-1", page.getQueryParameter("pcampaignid"));

        Intent settings = d_2.c().b(app, ConnectionResult.SERVICE_DISABLED, null);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.google.android.gms"), settings.getData());
        // A code the test gives no resolution for is expected to yield no intent at all.
        assertNull(d_2.c().b(app, 42, null));

        // With FEATURE_WATCH on, the store link is expected to drop its pcampaignid parameter even
        // though a reason is passed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        assertNull("a watch gets the plain store page", d_2.c().b(app, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, "reason").getData().getQueryParameter("pcampaignid"));
    }

    @Test
    public void certificateHoldersHandOutTheirBytes() {
        byte[] bytes = new byte[30];
        bytes[29] = 7;
        // assertSame shows that the very array passed in comes back, not a copy.
        assertSame(bytes, new r(bytes).getBytes());
        assertEquals(2, t.a.length);
        byte[] first = t.a[0].getBytes();
        assertArrayEquals(new byte[0], first);
        // Asking a second time is expected to return the identical array instance, not a new empty
        // one.
        assertSame("kept while in use", first, t.a[0].getBytes());
    }

    @Test
    public void objectWrapperGivesTheLocalObjectOrAProxy() {
        d.a.b.a.b.a.Stub local = new d.a.b.a.b.a.Stub();
        // A local stub is expected to come back as itself, while a plain Binder is expected to get
        // a Proxy that wraps it.
        assertSame(local, d.a.b.a.b.a.Stub.asInterface(local));
        Binder remote = new Binder();
        d.a.b.a.b.a proxy = d.a.b.a.b.a.Stub.asInterface(remote);
        assertTrue(proxy instanceof d.a.b.a.b.a.Stub.Proxy);
        assertSame(remote, proxy.asBinder());
        assertNull(d.a.b.a.b.a.Stub.asInterface(null));
    }
}
