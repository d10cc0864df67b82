/*
 * Stand-in for Realm's @RealmModule (Realm's native core cannot load on the JVM, so io.realm is
 * replaced by a small in-process object store). The store reads `classes` at run time to learn
 * which model classes a configuration holds.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {

    /** The model classes of the module. */
    Class<?>[] classes() default {};

    /** A library module is not part of a default module; every configuration names its module. */
    boolean library() default false;
}
