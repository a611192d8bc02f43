package d.a.b.a.a;

import java.util.Arrays;

/**
 * Hands the first 25 bytes to the base class and returns the full array
 */

final class r extends p {
    private final byte[] fullBytes;

    r(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.fullBytes = bytes;
    }

    @Override
    final byte[] getBytes() {
        return fullBytes;
    }
}
