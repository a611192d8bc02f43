/*
 * Holds one int constant, a, referenced from elsewhere in the package.
 */
package d.a.b.a.a;

public final class i {
    public static final int a = 2131689521;
}
