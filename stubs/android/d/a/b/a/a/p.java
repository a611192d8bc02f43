/*
 * Stand-in for a Play services piece that no registry serves under this name: a holder of the
 * certificate bytes handed to it.
 */
package d.a.b.a.a;

import java.nio.charset.StandardCharsets;

abstract class p {
    final byte[] bytes;

    p(byte[] bytes) {
        this.bytes = bytes;
    }

    abstract byte[] getBytes();

    static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
