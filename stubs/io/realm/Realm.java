/*
 * Stand-in for Realm (io.realm.Realm), whose native core cannot load on the JVM. A handle on the
 * in-process object store of one configuration (RealmStore): queries, createObject and write
 * transactions go to the store, which all handles of that file share and which saves itself to
 * the configuration's file on every commit. Realm.init picks the folder (the app's files dir).
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.List;

public class Realm {

    private static volatile File moFolder;
    private static volatile RealmConfiguration moDefaultConfiguration;

    private final RealmStore moStore;
    private boolean mbClosed;

    private Realm(RealmStore store) {
        moStore = store;
    }

    public static void init(Context context) {
        moFolder = context.getFilesDir();
    }

    static File getFolder() {
        if (moFolder == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return moFolder;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        moDefaultConfiguration = configuration;
    }

    public static void removeDefaultConfiguration() {
        moDefaultConfiguration = null;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration loConfiguration = moDefaultConfiguration;
        if (loConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration before calling this method.");
        }
        return getInstance(loConfiguration);
    }

    /**
     * Every call returns a new handle that counts as open until close().
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration));
    }

    /**
     * Deletes the configuration's file. Refused while a handle on it is open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        moStore.checkClass(clazz);
        return new RealmQuery<>(moStore, clazz, null);
    }

    /**
     * Adds a new object to its table; it must be called inside a write transaction.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        return moStore.createObject(clazz);
    }

    /**
     * Copies of stored objects that no table holds, so they stay readable after close().
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        return moStore.copy(realmObjects);
    }

    public void beginTransaction() {
        checkOpen();
        moStore.beginTransaction();
    }

    public void commitTransaction() {
        checkOpen();
        moStore.commitTransaction();
    }

    public void cancelTransaction() {
        checkOpen();
        moStore.cancelTransaction();
    }

    public boolean isInTransaction() {
        checkOpen();
        return moStore.isInTransaction();
    }

    public boolean isClosed() {
        return mbClosed;
    }

    /**
     * Closing an already closed handle does nothing.
     */
    public void close() {
        if (!mbClosed) {
            mbClosed = true;
            moStore.detach();
        }
    }

    private void checkOpen() {
        if (mbClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
