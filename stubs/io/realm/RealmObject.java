/*
 * Stand-in for Realm's RealmObject (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). Base class of the models: the store keeps the
 * model instances themselves, and reads and writes their fields by reflection.
 */
package io.realm;

public abstract class RealmObject {
}
