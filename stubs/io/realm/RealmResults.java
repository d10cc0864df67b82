/*
 * Stand-in for Realm's RealmResults (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). A read-only list of the stored objects a query
 * found, in the order they had then; its elements are the stored instances themselves.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmStore moStore;
    private final Class<E> moClass;
    private final List<E> moItems;

    RealmResults(RealmStore store, Class<E> clazz, List<E> items) {
        moStore = store;
        moClass = clazz;
        moItems = items;
    }

    @Override
    public E get(int location) {
        return moItems.get(location);
    }

    @Override
    public int size() {
        return moItems.size();
    }

    /**
     * A query over these results only.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(moStore, moClass, moItems);
    }

    /**
     * Returns new results sorted ascending by the field; these results keep their order.
     */
    public RealmResults<E> sort(String fieldName) {
        List<E> loItems = new ArrayList<>(moItems);
        RealmStore.sort(loItems, RealmStore.field(moClass, fieldName));
        return new RealmResults<>(moStore, moClass, loItems);
    }
}
