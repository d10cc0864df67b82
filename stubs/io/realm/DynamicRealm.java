/*
 * Stand-in for Realm's DynamicRealm (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). What a migration gets: the file's stored schema,
 * to change by class name.
 */
package io.realm;

public class DynamicRealm {

    private final RealmStore moStore;

    DynamicRealm(RealmStore store) {
        moStore = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(moStore);
    }
}
