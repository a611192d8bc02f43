package d.a.b.a.a;

import java.util.Arrays;

/**
 * Hands the first 25 bytes to the base class and returns the full array
 */

final class r extends p {
    private final byte[] c;

    r(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.c = bytes;
    }

    @Override
    final byte[] x1() {
        return c;
    }
}
