/*
 * Stand-in for a Play services piece that no registry serves under this name: the local side of a
 * binder interface, found again by its descriptor.
 */
package d.a.b.a.c.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class a extends Binder implements IInterface {
    protected a(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
