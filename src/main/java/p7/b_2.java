/*
 * Final implementation of the marker interface a_2 with no members of its own.
 */
package p7;

public final class b_2 implements a_2 { }
