package io.realm;

/** Stand-in for Realm's change listener (see {@link Realm}): called after each commit to the database. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
