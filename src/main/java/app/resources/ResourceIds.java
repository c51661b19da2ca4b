/*
 * Holds a single integer constant, drawableId, as a compile-time value.
 */
package app.resources;

public final class ResourceIds {

    public static final int drawableId =
            2131231659;
}
