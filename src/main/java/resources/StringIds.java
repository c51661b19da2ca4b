/*
 * Two adjacent string resource ids, held as compile-time int constants.
 */
package resources;

/** Resource id constants. */
public final class StringIds {
    public static final int stringA = 2131755538;
    public static final int stringB = 2131755539;
}
