/*
 * Pairs a fixed auto-update flag with three thread-confined reference counters, one each for Realm
 * results, lists and model objects. Each counter maps an instance to an Integer count. The factory
 * itself carries no per-instance identity in equality.
 */
package io.realm.rx;

import io.reactivex.BackpressureStrategy;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps per-thread identity-keyed counters for Realm instances.
 */
public class RealmObservableFactory implements RxObservableFactory {

    /**
     * LATEST keeps only the newest pending item when a consumer falls behind.
     */
    private static final BackpressureStrategy BACK_PRESSURE_STRATEGY = BackpressureStrategy.LATEST;

    /**
     * Each thread lazily gets its own counter on first get(), so counters are never shared across
     * threads.
     */
    private ThreadLocal<StrongReferenceCounter<RealmResults>> resultsRefs = new ThreadLocal<StrongReferenceCounter<RealmResults>>() {
        @Override
        protected StrongReferenceCounter<RealmResults> initialValue() {
            return new StrongReferenceCounter<>();
        }
    };

    private ThreadLocal<StrongReferenceCounter<RealmList>> listRefs = new ThreadLocal<StrongReferenceCounter<RealmList>>() {
        @Override
        protected StrongReferenceCounter<RealmList> initialValue() {
            return new StrongReferenceCounter<>();
        }
    };

    private ThreadLocal<StrongReferenceCounter<RealmModel>> objectRefs = new ThreadLocal<StrongReferenceCounter<RealmModel>>() {
        @Override
        protected StrongReferenceCounter<RealmModel> initialValue() {
            return new StrongReferenceCounter<>();
        }
    };

    /**
     * Fixed at construction and not considered by equals or hashCode.
     */
    private final boolean autoUpdate;

    public RealmObservableFactory(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * Any two factories compare equal, even with different autoUpdate values.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof RealmObservableFactory);
    }


    /**
     * A constant hash keeps equal factories hashing alike, as the equals contract requires.
     */
    @Override
    public int hashCode() {
        return 37;
    }

    private static class StrongReferenceCounter<K> {
        /**
         * Keys are compared by reference, not equals(), so two distinct but equal Realm objects
         * keep separate counts.
         */
        private final Map<K, Integer> references = new IdentityHashMap<>();
    }
}
