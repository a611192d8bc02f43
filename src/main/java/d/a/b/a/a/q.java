/*
 * Base for byte holders whose full bytes are produced on demand by computeBytes and cached through
 * a WeakReference, so the garbage collector may drop them and a later getBytes call recomputes
 * them. The constructor's bytes go to p.
 */
package d.a.b.a.a;

import java.lang.ref.WeakReference;

/**
 * Bytes that are computed on demand and cached through a WeakReference
 */

abstract class q extends p {
    private WeakReference<byte[]> bytesRef;
    /**
     * Shared reference whose get() is always null, so the first getBytes call always computes.
     */
    private static final WeakReference<byte[]> EMPTY = new WeakReference<>(null);

    q(byte[] bytes) {
        super(bytes);
        bytesRef = EMPTY;
    }

    protected abstract byte[] computeBytes();

    @Override
    final byte[] getBytes() {
        // Locking on this means concurrent callers compute at most once while the cached array is
        // still reachable.
        synchronized (this) {
            byte[] bytes = bytesRef.get();
            if (bytes == null) {
                bytes = computeBytes();
                bytesRef = new WeakReference<>(bytes);
            }

            return bytes;
        }
    }
}
