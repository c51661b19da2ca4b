package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the app's helper that brings a Realm to its newest version. */
public class c1_2 {

    public static void a(Realm realm) {
        realm.refresh();
    }
}
