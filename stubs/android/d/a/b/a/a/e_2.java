/*
 * Stand-in for a Play services piece that no registry serves under this name: Play services can't
 * be used and nothing the user does can mend it.
 */
package d.a.b.a.a;

public final class e_2 extends Exception {
    public e_2(int errorCode) {
        super("Google Play services is not available: " + errorCode);
    }
}
