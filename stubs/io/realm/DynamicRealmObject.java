/*
 * Stand-in for Realm's DynamicRealmObject (Realm's native core cannot load on the JVM, so io.realm
 * is replaced by a small in-process object store). One stored object handed to a migration's
 * transform callback; the callbacks of this app read and change nothing through it.
 */
package io.realm;

public class DynamicRealmObject {

    /** The stored object this one stands for. */
    final RealmObject moObject;

    DynamicRealmObject(RealmObject object) {
        moObject = object;
    }
}
