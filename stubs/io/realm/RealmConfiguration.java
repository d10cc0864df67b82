/*
 * Stand-in for Realm's RealmConfiguration (Realm's native core cannot load on the JVM, so io.realm
 * is replaced by a small in-process object store). Names the file (in the folder Realm.init chose),
 * its schema version, its migration and its model classes, read from the modules' @RealmModule.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {

    private final File moFile;
    private final long mlSchemaVersion;
    private final RealmMigration moMigration;
    private final Set<Class<? extends RealmObject>> moClasses;

    private RealmConfiguration(Builder builder) {
        moFile = new File(builder.moFolder, builder.msName);
        mlSchemaVersion = builder.mlSchemaVersion;
        moMigration = builder.moMigration;
        moClasses = Collections.unmodifiableSet(builder.moClasses);
    }

    File getFile() {
        return moFile;
    }

    long getSchemaVersion() {
        return mlSchemaVersion;
    }

    RealmMigration getMigration() {
        return moMigration;
    }

    Set<Class<? extends RealmObject>> getClasses() {
        return moClasses;
    }

    /**
     * Whether both describe the same file in the same way, so a store opened with one serves the
     * other.
     */
    boolean sameAs(RealmConfiguration other) {
        return moFile.equals(other.moFile) && mlSchemaVersion == other.mlSchemaVersion
                && moMigration == other.moMigration && moClasses.equals(other.moClasses);
    }

    public static class Builder {

        private final File moFolder;
        private String msName = "default.realm";
        private long mlSchemaVersion;
        private RealmMigration moMigration;
        private final Set<Class<? extends RealmObject>> moClasses = new LinkedHashSet<>();

        public Builder() {
            moFolder = Realm.getFolder();
        }

        public Builder name(String filename) {
            msName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mlSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            moMigration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            addModule(baseModule);
            for (Object loModule : additionalModules) {
                addModule(loModule);
            }
            return this;
        }

        private void addModule(Object module) {
            RealmModule loAnnotation = module.getClass().getAnnotation(RealmModule.class);
            if (loAnnotation == null) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName()
                        + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            for (Class<?> loClass : loAnnotation.classes()) {
                moClasses.add(loClass.asSubclass(RealmObject.class));
            }
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
