/*
 * Stand-in for the storage engine of Realm (io.realm), whose native core cannot load on the JVM.
 * One in-memory store per file, shared by every Realm handle of that file and guarded by its own
 * lock. It keeps the model instances themselves (one table per class of the configuration's
 * modules), so a setter on an object from a query changes the stored data.
 *
 * File format (Gson): {"schemaVersion": n, "schema": {class: {field: type}},
 * "objects": {class: [{field: value}]}}; a RealmList field is saved as the positions of its
 * elements in their class's table. commitTransaction writes the whole store (through a temporary
 * file) and remembers it as the last commit, to which cancelTransaction returns. Opening a file
 * whose stored version is below the configuration's runs the migration through a DynamicRealm,
 * then the stored schema must equal the models' fields, as in Realm.
 */
package io.realm;

import io.realm.annotations.Required;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each model as a plain Java instance shared by every handle and thread of a file, not as a
 * managed object bound to one Realm instance on one thread. So a field set outside a transaction,
 * or from another thread, changes the data without the IllegalStateException Realm throws. That
 * change is written out by the next commit, or undone by the next cancel.
 */
final class RealmStore {

    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();
    private static final Map<String, RealmStore> moStores = new HashMap<>();
    private static final Map<Class<?>, List<Field>> moFields = new HashMap<>();

    private final RealmConfiguration moConfig;
    /** Stored schema: class name to field name to type name ("int", "String", "RealmList<X>"). */
    final Map<String, Map<String, String>> moSchema = new LinkedHashMap<>();
    /** Stored objects by class name, in insertion order. */
    final Map<String, List<RealmObject>> moTables = new LinkedHashMap<>();
    private long mlVersion;
    private int miOpen;
    private Thread moWriter;
    /** The tables and field values as of the last commit (or load). */
    private Map<String, List<RealmObject>> moCommittedTables;
    private Map<RealmObject, Object[]> moCommittedValues;
    /** Length and time of the file as last read or written, to see a change made by someone else. */
    private String msStamp;

    private RealmStore(RealmConfiguration configuration) {
        moConfig = configuration;
    }

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (RealmStore.class) {
            String loKey = configuration.getFile().getAbsolutePath();
            RealmStore loStore = moStores.get(loKey);
            // As in Realm, a file no handle holds open is read again when it changed on disk or is
            // opened with another configuration (e.g. a higher schema version).
            if (loStore != null && loStore.isIdle()
                    && !(loStore.stamp().equals(loStore.msStamp) && loStore.moConfig.sameAs(configuration))) {
                moStores.remove(loKey);
                loStore = null;
            }
            if (loStore == null) {
                loStore = new RealmStore(configuration);
                synchronized (loStore) {
                    loStore.load();
                }
                moStores.put(loKey, loStore);
            }
            // While the store is in use, a handle opened with another configuration gets the store
            // built from the first one. Realm throws IllegalArgumentException instead when one
            // file is opened with differing configurations.
            loStore.attach();
            return loStore;
        }
    }

    static boolean delete(RealmConfiguration configuration) {
        synchronized (RealmStore.class) {
            File loFile = configuration.getFile();
            RealmStore loStore = moStores.get(loFile.getAbsolutePath());
            if (loStore != null && !loStore.isIdle()) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: " + loFile);
            }
            moStores.remove(loFile.getAbsolutePath());
            return !loFile.exists() || loFile.delete();
        }
    }

    private synchronized boolean isIdle() {
        return miOpen == 0 && moWriter == null;
    }

    private synchronized void attach() {
        miOpen++;
    }

    /**
     * Closing the last handle ends a write transaction this thread left open, without saving it.
     */
    synchronized void detach() {
        miOpen--;
        if (miOpen == 0 && moWriter == Thread.currentThread()) {
            cancelTransaction();
        }
    }

    synchronized void checkClass(Class<?> clazz) {
        if (!moConfig.getClasses().contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> table(Class<E> clazz) {
        return (List<E>) moTables.get(clazz.getSimpleName());
    }

    synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
        checkWriter("Changing Realm data can only be done from inside a transaction.");
        checkClass(clazz);
        E loObject = newObject(clazz);
        moTables.get(clazz.getSimpleName()).add(loObject);
        return loObject;
    }

    /**
     * The same field values in new objects; a list field gets a new list of the same elements.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> copy(Iterable<E> objects) {
        // List elements stay the stored instances and are not copied. Realm's copyFromRealm also
        // copies the objects a list refers to, to full depth by default.
        List<E> loCopies = new ArrayList<>();
        for (E loObject : objects) {
            E loCopy = newObject((Class<E>) loObject.getClass());
            for (Field loField : fields(loObject.getClass())) {
                Object loValue = get(loField, loObject);
                if (loValue instanceof RealmList) {
                    ((RealmList<Object>) get(loField, loCopy)).addAll((RealmList<Object>) loValue);
                } else {
                    set(loField, loCopy, loValue);
                }
            }
            loCopies.add(loCopy);
        }
        return loCopies;
    }

    /**
     * Waits while another thread writes, as Realm does.
     */
    synchronized void beginTransaction() {
        if (moWriter == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        while (moWriter != null) {
            try {
                wait();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(ex);
            }
        }
        moWriter = Thread.currentThread();
    }

    /**
     * If saving fails, the transaction stays open, so the caller can still cancel it.
     */
    synchronized void commitTransaction() {
        checkWriter("Can't commit a non-existing write transaction");
        save();
        snapshot();
        moWriter = null;
        notifyAll();
    }

    synchronized void cancelTransaction() {
        checkWriter("Can't cancel a non-existing write transaction");
        restore();
        moWriter = null;
        notifyAll();
    }

    synchronized boolean isInTransaction() {
        return moWriter == Thread.currentThread();
    }

    private void checkWriter(String message) {
        if (moWriter != Thread.currentThread()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Reads the file if it exists (or starts empty at the configuration's version), migrates it,
     * checks the stored schema against the models, and saves when anything changed.
     */
    private void load() {
        File loFile = moConfig.getFile();
        boolean lbExists = loFile.exists();
        long llTarget = moConfig.getSchemaVersion();
        for (Class<? extends RealmObject> loClass : moConfig.getClasses()) {
            moTables.put(loClass.getSimpleName(), new ArrayList<>());
        }
        mlVersion = llTarget;
        if (lbExists) {
            JsonObject loRoot;
            try {
                loRoot = JsonParser.parseString(new String(Files.readAllBytes(loFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot read " + loFile, ex);
            }
            mlVersion = loRoot.get("schemaVersion").getAsLong();
            for (Map.Entry<String, JsonElement> loClass : loRoot.getAsJsonObject("schema").entrySet()) {
                Map<String, String> loFields = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> loField : loClass.getValue().getAsJsonObject().entrySet()) {
                    loFields.put(loField.getKey(), loField.getValue().getAsString());
                }
                moSchema.put(loClass.getKey(), loFields);
            }
            readObjects(loRoot.getAsJsonObject("objects"));
        }
        if (mlVersion > llTarget) {
            throw new IllegalArgumentException("Provided schema version " + llTarget
                    + " is less than last set version " + mlVersion + ".");
        }
        boolean lbChanged = !lbExists;
        if (mlVersion < llTarget) {
            if (moConfig.getMigration() == null) {
                throw new IllegalStateException("Migration is required for " + loFile + ": version "
                        + mlVersion + " is stored, " + llTarget + " is asked for, and no migration is set.");
            }
            moConfig.getMigration().migrate(new DynamicRealm(this), mlVersion, llTarget);
            mlVersion = llTarget;
            lbChanged = true;
        }
        for (Class<? extends RealmObject> loClass : moConfig.getClasses()) {
            Map<String, String> loModel = modelSchema(loClass);
            Map<String, String> loStored = moSchema.get(loClass.getSimpleName());
            if (!lbExists) {
                moSchema.put(loClass.getSimpleName(), loModel);
            } else if (!loModel.equals(loStored)) {
                throw new IllegalStateException("Migration is required for " + loFile + ": class '"
                        + loClass.getSimpleName() + "' is stored as " + loStored + ", the model has " + loModel + ".");
            }
        }
        if (lbChanged) {
            save();
        } else {
            msStamp = stamp();
        }
        snapshot();
    }

    /**
     * Objects first, field values second, so a list can point at objects of any table.
     */
    private void readObjects(JsonObject objects) {
        Map<RealmObject, JsonObject> loRows = new IdentityHashMap<>();
        for (Class<? extends RealmObject> loClass : moConfig.getClasses()) {
            JsonElement loArray = objects.get(loClass.getSimpleName());
            if (loArray == null) {
                continue;
            }
            for (JsonElement loRow : loArray.getAsJsonArray()) {
                RealmObject loObject = newObject(loClass);
                moTables.get(loClass.getSimpleName()).add(loObject);
                loRows.put(loObject, loRow.getAsJsonObject());
            }
        }
        for (Map.Entry<RealmObject, JsonObject> loRow : loRows.entrySet()) {
            RealmObject loObject = loRow.getKey();
            for (Field loField : fields(loObject.getClass())) {
                JsonElement loValue = loRow.getValue().get(loField.getName());
                if (loValue == null || loValue.isJsonNull()) {
                    continue;
                }
                if (loField.getType() == RealmList.class) {
                    @SuppressWarnings("unchecked")
                    RealmList<RealmObject> loList = (RealmList<RealmObject>) get(loField, loObject);
                    List<RealmObject> loTable = moTables.get(elementClass(loField).getSimpleName());
                    for (JsonElement loPosition : loValue.getAsJsonArray()) {
                        loList.add(loTable.get(loPosition.getAsInt()));
                    }
                } else {
                    set(loField, loObject, GSON.fromJson(loValue, loField.getGenericType()));
                }
            }
        }
    }

    private void save() {
        Map<Object, Integer> loPositions = new IdentityHashMap<>();
        for (List<RealmObject> loTable : moTables.values()) {
            for (int i = 0; i < loTable.size(); i++) {
                loPositions.put(loTable.get(i), i);
            }
        }
        JsonObject loObjects = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> loTable : moTables.entrySet()) {
            JsonArray loRows = new JsonArray();
            for (RealmObject loObject : loTable.getValue()) {
                JsonObject loRow = new JsonObject();
                for (Field loField : fields(loObject.getClass())) {
                    Object loValue = get(loField, loObject);
                    // A null in a @Required field is caught only here, when a commit or an open
                    // saves, and the transaction then stays open. Realm throws at the setter
                    // itself.
                    if (loValue == null && loField.isAnnotationPresent(Required.class)) {
                        throw new IllegalArgumentException("Trying to set non-nullable field '" + loField.getName() + "' to null.");
                    }
                    if (loValue instanceof RealmList) {
                        JsonArray loList = new JsonArray();
                        for (Object loElement : (RealmList<?>) loValue) {
                            Integer loPosition = loPositions.get(loElement);
                            if (loPosition == null) {
                                throw new IllegalArgumentException("A RealmList may only hold objects stored in the same Realm.");
                            }
                            loList.add(loPosition);
                        }
                        loRow.add(loField.getName(), loList);
                    } else {
                        loRow.add(loField.getName(), GSON.toJsonTree(loValue));
                    }
                }
                loRows.add(loRow);
            }
            loObjects.add(loTable.getKey(), loRows);
        }
        JsonObject loRoot = new JsonObject();
        loRoot.addProperty("schemaVersion", mlVersion);
        loRoot.add("schema", GSON.toJsonTree(moSchema));
        loRoot.add("objects", loObjects);

        File loFile = moConfig.getFile();
        File loTemp = new File(loFile.getPath() + ".tmp");
        try {
            Files.write(loTemp.toPath(), GSON.toJson(loRoot).getBytes(StandardCharsets.UTF_8));
            Files.move(loTemp.toPath(), loFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot write " + loFile, ex);
        }
        msStamp = stamp();
    }

    private String stamp() {
        File loFile = moConfig.getFile();
        return loFile.exists() ? loFile.length() + ":" + loFile.lastModified() : "";
    }

    private void snapshot() {
        moCommittedTables = new LinkedHashMap<>();
        moCommittedValues = new IdentityHashMap<>();
        for (Map.Entry<String, List<RealmObject>> loTable : moTables.entrySet()) {
            moCommittedTables.put(loTable.getKey(), new ArrayList<>(loTable.getValue()));
            for (RealmObject loObject : loTable.getValue()) {
                List<Field> loFields = fields(loObject.getClass());
                Object[] loValues = new Object[loFields.size()];
                for (int i = 0; i < loValues.length; i++) {
                    Object loValue = get(loFields.get(i), loObject);
                    loValues[i] = loValue instanceof RealmList ? new ArrayList<>((RealmList<?>) loValue) : loValue;
                }
                moCommittedValues.put(loObject, loValues);
            }
        }
    }

    /**
     * Objects created since the last commit leave their tables; the others get back their values.
     */
    @SuppressWarnings("unchecked")
    private void restore() {
        for (Map.Entry<String, List<RealmObject>> loTable : moCommittedTables.entrySet()) {
            List<RealmObject> loCurrent = moTables.get(loTable.getKey());
            loCurrent.clear();
            loCurrent.addAll(loTable.getValue());
        }
        for (Map.Entry<RealmObject, Object[]> loEntry : moCommittedValues.entrySet()) {
            RealmObject loObject = loEntry.getKey();
            List<Field> loFields = fields(loObject.getClass());
            for (int i = 0; i < loFields.size(); i++) {
                Field loField = loFields.get(i);
                if (loField.getType() == RealmList.class) {
                    RealmList<Object> loList = (RealmList<Object>) get(loField, loObject);
                    if (loList == null) {
                        loList = new RealmList<>();
                        set(loField, loObject, loList);
                    }
                    loList.clear();
                    loList.addAll((List<Object>) loEntry.getValue()[i]);
                } else {
                    set(loField, loObject, loEntry.getValue()[i]);
                }
            }
        }
    }

    /**
     * A new object has empty lists and "" in its @Required String fields, as in Realm.
     */
    private static <E extends RealmObject> E newObject(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> loConstructor = clazz.getDeclaredConstructor();
            loConstructor.setAccessible(true);
            E loObject = loConstructor.newInstance();
            for (Field loField : fields(clazz)) {
                if (loField.getType() == RealmList.class) {
                    set(loField, loObject, new RealmList<>());
                } else if (loField.getType() == String.class && loField.isAnnotationPresent(Required.class)) {
                    set(loField, loObject, "");
                }
            }
            return loObject;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), ex);
        }
    }

    private static Map<String, String> modelSchema(Class<?> clazz) {
        Map<String, String> loFields = new LinkedHashMap<>();
        for (Field loField : fields(clazz)) {
            loFields.put(loField.getName(), loField.getType() == RealmList.class
                    ? "RealmList<" + elementClass(loField).getSimpleName() + ">" : loField.getType().getSimpleName());
        }
        return loFields;
    }

    private static Class<?> elementClass(Field listField) {
        return (Class<?>) ((ParameterizedType) listField.getGenericType()).getActualTypeArguments()[0];
    }

    /**
     * The stored fields of a model: its own fields that are neither static nor transient.
     */
    static List<Field> fields(Class<?> clazz) {
        synchronized (moFields) {
            List<Field> loFields = moFields.get(clazz);
            if (loFields == null) {
                loFields = new ArrayList<>();
                for (Field loField : clazz.getDeclaredFields()) {
                    int liModifiers = loField.getModifiers();
                    if (!Modifier.isStatic(liModifiers) && !Modifier.isTransient(liModifiers) && !loField.isSynthetic()) {
                        loField.setAccessible(true);
                        loFields.add(loField);
                    }
                }
                moFields.put(clazz, loFields);
            }
            return loFields;
        }
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field loField : fields(clazz)) {
            if (loField.getName().equals(fieldName)) {
                return loField;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Stable ascending sort on one field; null values come first.
     */
    @SuppressWarnings("unchecked")
    static <E> void sort(List<E> items, Field field) {
        items.sort((a, b) -> {
            Object loA = get(field, a);
            Object loB = get(field, b);
            if (loA == null || loB == null) {
                return loA == null ? (loB == null ? 0 : -1) : 1;
            }
            return ((Comparable<Object>) loA).compareTo(loB);
        });
    }
}
