/*
 * Binder interface for the com.google.android.gms.dynamic.IObjectWrapper descriptor, declaring no
 * methods of its own. Stub.asInterface returns null for a null binder, the local object when the
 * binder lives in this process and implements a, and otherwise a Proxy that wraps the remote
 * binder under the same descriptor.
 */
package d.a.b.a.b;

import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {
    class Stub extends d.a.b.a.c.b.a implements a {
        public static a asInterface(IBinder object) {
            if (object == null) {
                return null;
            }

            // queryLocalInterface returns an object only for a same-process binder registered
            // under this exact descriptor.
            IInterface iface = object.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iface instanceof a) {
                return ((a) iface);
            }

            return new Proxy(object);
        }

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static final class Proxy extends d.a.b.a.c.b.b_2 implements a {
            Proxy(IBinder object) {
                super(object, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
