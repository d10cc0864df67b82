/*
 * Stand-in for Realm's Sort (Realm's native core cannot load on the JVM, so io.realm is replaced
 * by a small in-process object store). Sort order of RealmQuery.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING
}
