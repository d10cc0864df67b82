/*
 * Stand-in for Realm's RealmQuery (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). Conditions on the model's fields, read by
 * reflection, over a class's table or over earlier results. Conditions are joined by AND; or()
 * starts another AND group, so "a.or().b.c" means a OR (b AND c), as in Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final RealmStore moStore;
    private final Class<E> moClass;
    /** The objects searched; null means the class's whole table, read when the query runs. */
    private final List<E> moSource;
    /** The query matches an object when every condition of any one group holds. */
    private final List<List<Predicate<E>>> moGroups = new ArrayList<>();
    private Field moSortField;

    RealmQuery(RealmStore store, Class<E> clazz, List<E> source) {
        moStore = store;
        moClass = clazz;
        moSource = source;
        moGroups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, false, loValue -> sameNumber(loValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, true, loValue -> Objects.equals(loValue, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, false, loValue -> !sameNumber(loValue, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, false, loValue -> loValue != null && ((Number) loValue).doubleValue() > value);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::startsWith);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, String::endsWith);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> or() {
        if (moGroups.get(moGroups.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        moGroups.add(new ArrayList<>());
        return this;
    }

    /**
     * Ascending, the only order the callers ask for; null values come first.
     */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        moSortField = RealmStore.field(moClass, fieldName);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> loItems = matches();
        if (moSortField != null) {
            RealmStore.sort(loItems, moSortField);
        }
        return new RealmResults<>(moStore, moClass, loItems);
    }

    /**
     * Returns null when nothing matches.
     */
    public E findFirst() {
        List<E> loItems = findAll();
        return loItems.isEmpty() ? null : loItems.get(0);
    }

    public long count() {
        return matches().size();
    }

    /**
     * Returns a Long for an integer field and a Double otherwise, or null when nothing matches.
     */
    public Number max(String fieldName) {
        Field loField = numericField(fieldName);
        boolean lbDecimal = loField.getType() == double.class || loField.getType() == float.class
                || loField.getType() == Double.class || loField.getType() == Float.class;
        Number loMax = null;
        for (E loObject : matches()) {
            Number loValue = (Number) RealmStore.get(loField, loObject);
            if (loValue != null && (loMax == null || loValue.doubleValue() > loMax.doubleValue())) {
                loMax = loValue;
            }
        }
        if (loMax == null) {
            return null;
        }
        return lbDecimal ? (Number) loMax.doubleValue() : (Number) loMax.longValue();
    }

    private List<E> matches() {
        List<E> loItems = new ArrayList<>();
        synchronized (moStore) {
            List<E> loSource = moSource != null ? moSource : moStore.table(moClass);
            for (E loObject : loSource) {
                for (List<Predicate<E>> loGroup : moGroups) {
                    if (loGroup.stream().allMatch(loCondition -> loCondition.test(loObject))) {
                        loItems.add(loObject);
                        break;
                    }
                }
            }
        }
        return loItems;
    }

    /**
     * A null field never matches a string condition, and an empty value matches every other one.
     */
    private RealmQuery<E> text(String fieldName, String value, Case casing, BiPredicate<String, String> test) {
        boolean lbIgnoreCase = casing == Case.INSENSITIVE;
        String loValue = lbIgnoreCase ? value.toLowerCase(Locale.ROOT) : value;
        return add(fieldName, true, loField -> loField != null
                && test.test(lbIgnoreCase ? ((String) loField).toLowerCase(Locale.ROOT) : (String) loField, loValue));
    }

    private RealmQuery<E> add(String fieldName, boolean isText, Predicate<Object> test) {
        Field loField = isText ? RealmStore.field(moClass, fieldName) : numericField(fieldName);
        if (isText && loField.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String field.");
        }
        moGroups.get(moGroups.size() - 1).add(loObject -> test.test(RealmStore.get(loField, loObject)));
        return this;
    }

    private Field numericField(String fieldName) {
        Field loField = RealmStore.field(moClass, fieldName);
        Class<?> loType = loField.getType();
        if (!(Number.class.isAssignableFrom(loType) || (loType.isPrimitive() && loType != boolean.class && loType != char.class))) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number field.");
        }
        return loField;
    }

    private static boolean sameNumber(Object fieldValue, Integer value) {
        if (fieldValue == null || value == null) {
            return fieldValue == value;
        }
        return ((Number) fieldValue).doubleValue() == value;
    }
}
