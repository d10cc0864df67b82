/*
 * Stand-in for Realm's RealmList (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). A list field of a model; the store saves it as
 * the positions of its elements in their class's table and links them again on load.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
