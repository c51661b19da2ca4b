package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Realm's query results (see {@link Realm}): a snapshot of the rows found. */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> type;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, type, new ArrayList<>(rows));
    }

    public RealmResults<E> sort(String field, Sort sort) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, Schema.of(type).<E>order(field, sort));
        return new RealmResults<>(realm, type, sorted);
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        for (E row : rows) realm.store.delete((RealmObject) row);
        return !rows.isEmpty();
    }
}
