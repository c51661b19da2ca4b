package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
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
        return sort(new String[]{field}, new Sort[]{sort});
    }

    public RealmResults<E> sort(String[] fields, Sort[] sorts) {
        RealmQuery<E> query = where();
        for (int i = 0; i < fields.length; i++) query.sort(fields[i], sorts[i]);
        return query.findAll();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        // The snapshot still holds the deleted rows, so size() is unchanged afterwards, whereas
        // Realm's live results are empty once their rows are deleted.
        for (E row : rows) realm.store.delete((RealmObject) row);
        return !rows.isEmpty();
    }
}
