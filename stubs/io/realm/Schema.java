/*
 * Keeps a stored row as the very object that was inserted: copyInto writes the inserted object's
 * fields onto the stored row and puts the caller's own linked objects into the store, where Realm
 * copies every linked object into a managed one.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part of the Realm stand-in (see {@link Realm}): the stored fields of a class, by Java and {@code @RealmField} name. */
final class Schema {

    private static final Map<Class<?>, Schema> schemas = new HashMap<>();

    private final List<Field> fields = new ArrayList<>();
    private final Map<String, Field> names = new HashMap<>();
    final Field primaryKey;

    static synchronized Schema of(Class<?> type) {
        Schema schema = schemas.get(type);
        if (schema == null) schemas.put(type, schema = new Schema(type));
        return schema;
    }

    private Schema(Class<?> type) {
        Field key = null;
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
                names.put(field.getName(), field);
                if (field.isAnnotationPresent(PrimaryKey.class)) key = field;
            }
        }
        for (Field field : fields) {
            RealmField name = field.getAnnotation(RealmField.class);
            if (name != null) names.put(name.value().isEmpty() ? name.name() : name.value(), field);
        }
        primaryKey = key;
    }

    Field field(String name) {
        Field field = names.get(name);
        if (field == null) throw new IllegalArgumentException("Invalid field name: '" + name + "'");
        return field;
    }

    Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    Object get(Object object, String name) {
        return get(object, field(name));
    }

    /** Copies every stored field, adding the objects it links to to the store as well. */
    @SuppressWarnings("unchecked")
    void copyInto(RealmObject from, RealmObject to, Realm.Store store, boolean update) {
        for (Field field : fields) {
            Object value = get(from, field);
            if (value instanceof RealmObject) {
                value = store.insert((RealmObject) value, update);
            } else if (value instanceof RealmList) {
                RealmList<Object> managed = new RealmList<>();
                for (Object item : (RealmList<Object>) value) {
                    managed.add(item instanceof RealmObject ? store.insert((RealmObject) item, update) : item);
                }
                value = managed;
            }
            try {
                field.set(to, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Realm's order: nulls first, then numbers, dates, booleans and strings by their natural order. */
    <E> Comparator<E> order(final String name, final Sort sort) {
        final Field field = field(name);
        return new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Comparable x = (Comparable) get(a, field);
                Comparable y = (Comparable) get(b, field);
                int result = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                return sort == Sort.DESCENDING ? -result : result;
            }
        };
    }
}
