/*
 * Stand-in for Realm's RealmSchema (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). The classes stored in a file, by class name.
 */
package io.realm;

public class RealmSchema {

    private final RealmStore moStore;

    RealmSchema(RealmStore store) {
        moStore = store;
    }

    /**
     * Returns null when the file holds no class of that name.
     */
    public RealmObjectSchema get(String className) {
        return moStore.moSchema.containsKey(className) ? new RealmObjectSchema(moStore, className) : null;
    }
}
