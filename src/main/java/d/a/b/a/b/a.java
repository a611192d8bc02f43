package d.a.b.a.b;

import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {
    class a_2 extends d.a.b.a.c.b.a implements a {
        public static a x1(IBinder object) {
            if (object == null) {
                return null;
            }

            IInterface iface = object.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iface instanceof a) {
                return ((a) iface);
            }

            return new a_3(object);
        }

        public a_2() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static final class a_3 extends d.a.b.a.c.b.b_2 implements a {
            a_3(IBinder object) {
                super(object, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
