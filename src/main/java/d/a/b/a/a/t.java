package d.a.b.a.a;

/**
 * Holds the two fixed byte entries
 */
final class t {
    static final p[] a;

    static {
        p[] entries = new p[2];
        entries[0] = new s(p.toBytes(""));
        entries[1] = new u(p.toBytes(""));
        a = entries;
    }
}
