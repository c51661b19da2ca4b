/*
 * Fixes the rows when the query is created and tests each condition as soon as it is added, so a
 * row stored after where() but before findAll is never seen; Realm runs the whole query against
 * the current data when findAll is called.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Realm's query (see {@link Realm}): conditions joined left to right by "and", or by "or" after
 * {@link #or()}, over the rows the query started from.
 */
public class RealmQuery<E> {

    interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> type;
    private final Schema schema;
    private final List<E> rows;
    private final boolean[] matches;
    private boolean or;
    private boolean first = true;
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
        this.schema = Schema.of(type);
        this.rows = rows;
        this.matches = new boolean[rows.size()];
        Arrays.fill(matches, true);
    }

    private RealmQuery<E> add(String name, Condition condition) {
        Field field = schema.field(name);
        for (int i = 0; i < rows.size(); i++) {
            boolean test = condition.test(schema.get(rows.get(i), field));
            matches[i] = or ? matches[i] || test : matches[i] && test;
        }
        or = false;
        first = false;
        return this;
    }

    private static int compare(Object value, Object to) {
        if (value instanceof Number) return Double.compare(((Number) value).doubleValue(), ((Number) to).doubleValue());
        return ((Date) value).compareTo((Date) to);
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                if (v == null || value == null) return v == value;
                return casing == Case.INSENSITIVE ? ((String) v).equalsIgnoreCase(value) : v.equals(value);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, final Boolean value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> contains(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                if (v == null) return false;
                return casing == Case.INSENSITIVE ? ((String) v).toLowerCase().contains(value.toLowerCase())
                        : ((String) v).contains(value);
            }
        });
    }

    public RealmQuery<E> in(String field, final String[] values) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return Arrays.asList(values).contains(v);
            }
        });
    }

    public RealmQuery<E> isNotNull(String field) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null;
            }
        });
    }

    public RealmQuery<E> between(String field, final Date from, final Date to) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, from) >= 0 && compare(v, to) <= 0;
            }
        });
    }

    public RealmQuery<E> greaterThan(String field, final double value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, value) > 0;
            }
        });
    }

    public RealmQuery<E> greaterThan(String field, final Date value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, value) > 0;
            }
        });
    }

    public RealmQuery<E> lessThan(String field, final double value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, value) < 0;
            }
        });
    }

    public RealmQuery<E> lessThan(String field, final Date value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, value) < 0;
            }
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, final Date value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, value) <= 0;
            }
        });
    }

    public RealmQuery<E> or() {
        if (first) throw new IllegalStateException("or() needs a condition before it");
        or = true;
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<E> next = schema.order(field, sort);
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> result = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) if (matches[i]) result.add(rows.get(i));
        if (order != null) Collections.sort(result, order);
        return new RealmResults<>(realm, type, result);
    }

    public E findFirst() {
        RealmResults<E> result = findAll();
        return result.isEmpty() ? null : result.get(0);
    }
}
