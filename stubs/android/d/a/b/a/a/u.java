/*
 * Stand-in for a Play services piece that no registry serves under this name: the second
 * certificate entry, held like the first.
 */
package d.a.b.a.a;

final class u extends s {
    u(byte[] bytes) {
        super(bytes);
    }
}
