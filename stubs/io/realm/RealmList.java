package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's list field (see {@link Realm}): a plain list whose objects are stored with their owner. */
public class RealmList<E> extends ArrayList<E> {

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }
}
