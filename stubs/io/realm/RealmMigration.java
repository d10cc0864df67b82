/*
 * Stand-in for Realm's RealmMigration (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). Run by the store when a file's stored schema
 * version is below the configuration's.
 */
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
