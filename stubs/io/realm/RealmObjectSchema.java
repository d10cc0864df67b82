/*
 * Stand-in for Realm's RealmObjectSchema (Realm's native core cannot load on the JVM, so io.realm
 * is replaced by a small in-process object store). One stored class during a migration: adds a
 * field to the stored schema, or visits every stored object of the class.
 */
package io.realm;

import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    private final RealmStore moStore;
    private final String msClassName;

    RealmObjectSchema(RealmStore store, String className) {
        moStore = store;
        msClassName = className;
    }

    /**
     * Existing objects keep the field's default (0 for numbers, null for a String), which is what
     * the model instance already holds.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Map<String, String> loFields = moStore.moSchema.get(msClassName);
        if (loFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + msClassName + "': " + fieldName);
        }
        loFields.put(fieldName, fieldType.getSimpleName());
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        List<RealmObject> loTable = moStore.moTables.get(msClassName);
        if (loTable != null) {
            for (RealmObject loObject : loTable) {
                function.apply(new DynamicRealmObject(loObject));
            }
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
