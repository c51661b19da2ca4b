/*
 * Four consecutive integer color resource ids, held as compile-time constants.
 */
package resources;

/** Resource id constants. */
public final class ColorIds {
    public static final int colorA = 2131427372;
    public static final int colorB = 2131427373;
    public static final int colorC = 2131427374;
    public static final int colorD = 2131427375;
}
