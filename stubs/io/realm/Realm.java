/*
 * Keeps all data in memory for the life of the process and never checks which thread uses an
 * instance, unlike Realm, which throws when an instance is used on a thread other than the one
 * that opened it.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm, whose native core can't run on the JVM. One in-memory store per database file name in the
 * folder given to {@link #init} (the app's files folder; the file itself is created there, empty), instances
 * counted per thread as Realm counts them, write transactions, change listeners called on commit, upserts by
 * {@code @PrimaryKey}, and queries whose results are snapshots.
 */
public class Realm implements Closeable {

    private static File folder;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> instances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    final Store store;
    private final Handler handler;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private int references;

    private Realm(Store store) {
        this.store = store;
        this.handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
    }

    public static synchronized void init(Context context) {
        folder = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (folder == null) throw new IllegalStateException("Call Realm.init(Context) first");
        File file = new File(folder, configuration.getRealmFileName());
        String path = file.getAbsolutePath();
        Store store = stores.get(path);
        if (store == null || !file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException("Can't create " + path, e);
            }
            store = new Store();
            stores.put(path, store);
        }
        Realm realm = instances.get().get(path);
        if (realm == null) {
            realm = new Realm(store);
            instances.get().put(path, realm);
            store.open.add(realm);
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        checkOpen();
        if (--references > 0) return;
        // A transaction left open ends with the last reference (its changes are kept: the stand-in has no rollback).
        while (store.lock.isHeldByCurrentThread()) store.lock.unlock();
        store.open.remove(this);
        instances.get().values().remove(this);
    }

    public boolean isClosed() {
        return references <= 0;
    }

    void checkOpen() {
        if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed");
    }

    void checkInTransaction() {
        checkOpen();
        store.checkInTransaction();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(this, type, store.rows(type));
    }

    public void beginTransaction() {
        checkOpen();
        // A ReentrantLock lets the same thread begin again while already in a transaction, and a
        // commit releases only one hold; Realm throws when beginTransaction is called inside an
        // open write transaction.
        store.lock.lock();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.lock.unlock();
        for (Realm realm : store.open) realm.notifyListeners();
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    /** Realm brings a thread's instance to the newest version here; the stand-in's data always is. */
    public void refresh() {
        checkOpen();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        // The caller's object itself becomes the stored row, so later changes to it reach the
        // store even outside a transaction; Realm instead returns a managed copy and leaves the
        // argument unmanaged.
        return store.insert(object, false);
    }

    /** Replaces the stored object with the same primary key; an object whose class has none is added. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Realm throws IllegalArgumentException here for a class without a primary key.
        checkInTransaction();
        return store.insert(object, true);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (final RealmChangeListener<Realm> listener : listeners) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    if (!isClosed() && listeners.contains(listener)) listener.onChange(Realm.this);
                }
            };
            if (handler == null || handler.getLooper() == Looper.myLooper()) call.run();
            else handler.post(call);
        }
    }

    /** The objects of one database file, by class, in the order they were added. */
    static class Store {
        final ReentrantLock lock = new ReentrantLock();
        final List<Realm> open = new CopyOnWriteArrayList<>();
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        synchronized <E> List<E> rows(Class<E> type) {
            List<RealmObject> table = tables.get(type);
            List<E> rows = new ArrayList<>();
            if (table != null) for (RealmObject row : table) rows.add(type.cast(row));
            return rows;
        }

        synchronized <E extends RealmModel> E insert(E model, boolean update) {
            RealmObject object = (RealmObject) model;
            if (object.store == this) return model;
            Schema schema = Schema.of(object.getClass());
            List<RealmObject> table = tables.get(object.getClass());
            if (table == null) tables.put(object.getClass(), table = new ArrayList<>());
            RealmObject existing = null;
            if (schema.primaryKey != null) {
                Object key = schema.get(object, schema.primaryKey);
                for (RealmObject row : table) {
                    if (key != null && key.equals(schema.get(row, schema.primaryKey))) existing = row;
                }
                if (existing != null && !update) {
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                }
            }
            RealmObject managed = existing != null ? existing : object;
            if (existing == null) {
                object.store = this;
                table.add(object);
            }
            schema.copyInto(object, managed, this, update);
            @SuppressWarnings("unchecked") E result = (E) managed;
            return result;
        }

        synchronized void delete(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) table.remove(object);
            object.store = null;
        }
    }
}
