package d.a.b.a.a;

import java.lang.ref.WeakReference;

/**
 * Bytes that are computed on demand and cached through a WeakReference
 */

abstract class q extends p {
    private WeakReference<byte[]> c;
    private static final WeakReference<byte[]> d_4 = new WeakReference<>(null);

    q(byte[] bytes) {
        super(bytes);
        c = d_4;
    }

    protected abstract byte[] l2();

    @Override
    final byte[] x1() {
        synchronized (this) {
            byte[] bytes = c.get();
            if (bytes == null) {
                bytes = l2();
                c = new WeakReference<>(bytes);
            }

            return bytes;
        }
    }
}
