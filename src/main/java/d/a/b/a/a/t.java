package d.a.b.a.a;

/**
 * Holds the two fixed byte entries
 */
final class t {
    static final p[] a = {
        new s(p.toBytes("")),
        new u(p.toBytes(""))
    };
}
