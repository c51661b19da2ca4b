package p9;

import io.reactivex.BackpressureStrategy;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.rx.RxObservableFactory;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps per-thread identity-keyed counters for Realm instances.
 */
public class RealmObservableFactory implements RxObservableFactory {

    private static final BackpressureStrategy e = BackpressureStrategy.LATEST;

    /**
     * Each thread lazily gets its own d_2 on first get(), so counters are never shared across
     * threads.
     */
    private ThreadLocal<d_2<RealmResults>> b = new ThreadLocal<d_2<RealmResults>>() {
        @Override
        protected d_2<RealmResults> initialValue() {
            return new d_2<>();
        }
    };

    private ThreadLocal<d_2<RealmList>> c = new ThreadLocal<d_2<RealmList>>() {
        @Override
        protected d_2<RealmList> initialValue() {
            return new d_2<>();
        }
    };

    private ThreadLocal<d_2<RealmModel>> d = new ThreadLocal<d_2<RealmModel>>() {
        @Override
        protected d_2<RealmModel> initialValue() {
            return new d_2<>();
        }
    };

    private final boolean a;

    public RealmObservableFactory(boolean autoUpdate) {
        this.a = autoUpdate;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, even when their autoUpdate flags differ.
        return (o instanceof RealmObservableFactory);
    }


    @Override
    public int hashCode() {
        // Constant hash, consistent with equals treating all instances alike.
        return 37;
    }

    private static class d_2<K> {
        /**
         * Keys are compared by reference, so two equal but distinct instances get separate
         * counters.
         */
        private final Map<K, Integer> a = new IdentityHashMap<>();
    }
}
