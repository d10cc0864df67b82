/*
 * Stand-in for Realm's @Required (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). A String field marked with it starts as "" in a
 * new object, and a commit refuses null in it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
