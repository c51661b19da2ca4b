package io.realm;

/** Stand-in for Realm's sort order (see {@link Realm}). */
public enum Sort {
    ASCENDING, DESCENDING
}
