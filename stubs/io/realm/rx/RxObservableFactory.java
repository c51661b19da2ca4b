package io.realm.rx;

/** Part of the Realm stand-in (see {@code io.realm.Realm}): the factory of Realm's RxJava observables. */
public interface RxObservableFactory {
}
