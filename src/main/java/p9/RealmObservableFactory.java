package p9;

import io.reactivex.BackpressureStrategy;
import io.realm.d1_2;
import io.realm.t0_2;
import io.realm.w0_2;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps per-thread identity-keyed counters for Realm instances.
 */
public class RealmObservableFactory implements b_2 {

    private static final BackpressureStrategy e = BackpressureStrategy.LATEST;

    /**
     * Each thread lazily gets its own d_2 on first get(), so counters are never shared across
     * threads.
     */
    private ThreadLocal<d_2<d1_2>> b = new ThreadLocal<d_2<d1_2>>() {
        @Override
        protected d_2<d1_2> initialValue() {
            return new d_2<>();
        }
    };

    private ThreadLocal<d_2<t0_2>> c = new ThreadLocal<d_2<t0_2>>() {
        @Override
        protected d_2<t0_2> initialValue() {
            return new d_2<>();
        }
    };

    private ThreadLocal<d_2<w0_2>> d = new ThreadLocal<d_2<w0_2>>() {
        @Override
        protected d_2<w0_2> initialValue() {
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
