package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each Realm operation for the three time-zone models to that model's generated proxy.
 * Every method tests the same three classes. A model added to MODEL_CLASSES needs a branch in each
 * method here, or calls for it end in getMissingProxyClassException.
 */
@io.realm.annotations.RealmModule
class ExisitingClassMediator extends RealmProxyMediator {

    private static final java.util.Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The capacity of 3 matches the three models. The set is wrapped unmodifiable because
        // getModelClasses hands out this one shared instance.
        java.util.Set<Class<? extends RealmModel>> modelClasses = new java.util.HashSet<Class<? extends RealmModel>>(3);
        modelClasses.add(app.solrorix.model.MsTimeZone.class);
        modelClasses.add(app.solrorix.model.DlsTimeZone.class);
        modelClasses.add(app.solrorix.model.TimeZoneRealmObject.class);
        MODEL_CLASSES = java.util.Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A fresh map is built on every call. Its keys must be the same classes as MODEL_CLASSES.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(3);
        infoMap.put(app.solrorix.model.MsTimeZone.class, app_solrorix_model_MsTimeZoneRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(app.solrorix.model.DlsTimeZone.class, app_solrorix_model_DlsTimeZoneRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(app.solrorix.model.TimeZoneRealmObject.class, app_solrorix_model_TimeZoneRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any branch is tried. A class that no branch matches still ends in
        // the throw at the bottom.
        checkClass(clazz);

        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            return app_solrorix_model_MsTimeZoneRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            return app_solrorix_model_DlsTimeZoneRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            return app_solrorix_model_TimeZoneRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Each returned string equals the simple name of its model class.
        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            return "MsTimeZone";
        }
        if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            return "DlsTimeZone";
        }
        if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            return "TimeZoneRealmObject";
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The shared object context is filled before the proxy is constructed. It is cleared in
        // finally, so it is reset even when checkClass or the missing-proxy throw aborts the call.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
                return clazz.cast(new app_solrorix_model_MsTimeZoneRealmProxy());
            }
            if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
                return clazz.cast(new app_solrorix_model_DlsTimeZoneRealmProxy());
            }
            if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
                return clazz.cast(new app_solrorix_model_TimeZoneRealmObjectRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public java.util.Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The resolved class picks the proxy, and the schema's column info for that same class is
        // passed alongside the object, so the two cannot come from different models.
        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_MsTimeZoneRealmProxy.copyOrUpdate(realm, (app_solrorix_model_MsTimeZoneRealmProxy.MsTimeZoneColumnInfo) realm.getSchema().getColumnInfo(app.solrorix.model.MsTimeZone.class), (app.solrorix.model.MsTimeZone) obj, update, cache, flags));
        }
        if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_DlsTimeZoneRealmProxy.copyOrUpdate(realm, (app_solrorix_model_DlsTimeZoneRealmProxy.DlsTimeZoneColumnInfo) realm.getSchema().getColumnInfo(app.solrorix.model.DlsTimeZone.class), (app.solrorix.model.DlsTimeZone) obj, update, cache, flags));
        }
        if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            return clazz.cast(app_solrorix_model_TimeZoneRealmObjectRealmProxy.copyOrUpdate(realm, (app_solrorix_model_TimeZoneRealmObjectRealmProxy.TimeZoneRealmObjectColumnInfo) realm.getSchema().getColumnInfo(app.solrorix.model.TimeZoneRealmObject.class), (app.solrorix.model.TimeZoneRealmObject) obj, update, cache, flags));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
       @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The caller's cache is passed through unchanged, so repeated single inserts can share one
        // cache.
        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            app_solrorix_model_MsTimeZoneRealmProxy.insert(realm, (app.solrorix.model.MsTimeZone) object, cache);
        } else if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            app_solrorix_model_DlsTimeZoneRealmProxy.insert(realm, (app.solrorix.model.DlsTimeZone) object, cache);
        } else if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            app_solrorix_model_TimeZoneRealmObjectRealmProxy.insert(realm, (app.solrorix.model.TimeZoneRealmObject) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        java.util.Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the first-element insert and the bulk
        // insert of the rest.
        Map<RealmModel, Long> cache = new java.util.HashMap<RealmModel, Long>(objects.size());
        // An empty collection writes nothing. The first element alone picks the proxy, and the
        // remaining elements go to that same proxy, so every element must be of the first
        // element's class.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
                app_solrorix_model_MsTimeZoneRealmProxy.insert(realm, (app.solrorix.model.MsTimeZone) object, cache);
            } else if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
                app_solrorix_model_DlsTimeZoneRealmProxy.insert(realm, (app.solrorix.model.DlsTimeZone) object, cache);
            } else if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
                app_solrorix_model_TimeZoneRealmObjectRealmProxy.insert(realm, (app.solrorix.model.TimeZoneRealmObject) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The first element has already been taken from the iterator, so the bulk call covers
            // only the rest. With a single element it is skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
                    app_solrorix_model_MsTimeZoneRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
                    app_solrorix_model_DlsTimeZoneRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
                    app_solrorix_model_TimeZoneRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
       // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            app_solrorix_model_MsTimeZoneRealmProxy.insertOrUpdate(realm, (app.solrorix.model.MsTimeZone) obj, cache);
        } else if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            app_solrorix_model_DlsTimeZoneRealmProxy.insertOrUpdate(realm, (app.solrorix.model.DlsTimeZone) obj, cache);
        } else if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            app_solrorix_model_TimeZoneRealmObjectRealmProxy.insertOrUpdate(realm, (app.solrorix.model.TimeZoneRealmObject) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        java.util.Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the first-element call and the bulk
        // call on the rest.
        Map<RealmModel, Long> cache = new java.util.HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing. As in insert, the first element's class decides the
        // proxy for every element.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
           // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
                app_solrorix_model_MsTimeZoneRealmProxy.insertOrUpdate(realm, (app.solrorix.model.MsTimeZone) object, cache);
            } else if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
                app_solrorix_model_DlsTimeZoneRealmProxy.insertOrUpdate(realm, (app.solrorix.model.DlsTimeZone) object, cache);
            } else if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
                app_solrorix_model_TimeZoneRealmObjectRealmProxy.insertOrUpdate(realm, (app.solrorix.model.TimeZoneRealmObject) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator has already yielded the first element, so only the remaining ones are
            // passed here.
            if (iterator.hasNext()) {
                if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
                    app_solrorix_model_MsTimeZoneRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
                    app_solrorix_model_DlsTimeZoneRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
                    app_solrorix_model_TimeZoneRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The JSON methods get the class from the caller rather than from an object, so it is
        // checked before dispatch. The update flag is passed through untouched.
        checkClass(clazz);

        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_MsTimeZoneRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_DlsTimeZoneRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            return clazz.cast(app_solrorix_model_TimeZoneRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The reader is handed to the proxy as is, so the stream must be positioned at the object
        // to be read.
        checkClass(clazz);

        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_MsTimeZoneRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_DlsTimeZoneRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            return clazz.cast(app_solrorix_model_TimeZoneRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(app.solrorix.model.MsTimeZone.class)) {
            // Copying starts at depth 0 and is bounded by maxDepth. The caller's cache is passed
            // on so that objects reached more than once map to the same copy.
            return clazz.cast(app_solrorix_model_MsTimeZoneRealmProxy.createDetachedCopy((app.solrorix.model.MsTimeZone)realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(app.solrorix.model.DlsTimeZone.class)) {
            return clazz.cast(app_solrorix_model_DlsTimeZoneRealmProxy.createDetachedCopy((app.solrorix.model.DlsTimeZone)realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(app.solrorix.model.TimeZoneRealmObject.class)) {
            return clazz.cast(app_solrorix_model_TimeZoneRealmObjectRealmProxy.createDetachedCopy((app.solrorix.model.TimeZoneRealmObject)realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
