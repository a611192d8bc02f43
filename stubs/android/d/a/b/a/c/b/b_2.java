/*
 * Stand-in for a Play services piece that no registry serves under this name: the proxy of a
 * binder interface that lives in another process.
 */
package d.a.b.a.c.b;

import android.os.IBinder;
import android.os.IInterface;

public class b_2 implements IInterface {
    private final IBinder remote;

    protected b_2(IBinder remote, String descriptor) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
