/*
 * Stand-in for Realm's Case (Realm's native core cannot load on the JVM, so io.realm is replaced
 * by a small in-process object store). Whether a string condition of RealmQuery tells upper and
 * lower case apart; the conditions without a Case argument are SENSITIVE.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
