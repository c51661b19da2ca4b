package io.realm;

/** Stand-in for Realm's base class of stored objects (see {@link Realm}): a stored object is the one in the store. */
public abstract class RealmObject implements RealmModel {

    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("This object is not stored in a Realm.");
        store.checkInTransaction();
        store.delete(this);
    }
}
