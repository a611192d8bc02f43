/*
 * Stand-in for a Play services piece that no registry serves under this name: certificate bytes,
 * handed out as a fresh copy when first asked for.
 */
package d.a.b.a.a;

class s extends q {
    s(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return bytes.clone();
    }
}
