// Stand-in for Play services (a host program this machine lacks): a client that connects at once
// and calls its connection callbacks; it keeps the APIs, options and scopes it was built with.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context moContext;
    private final String msAccountName;
    private final Map<Api<?>, Object> moApis;
    private final Set<Scope> moScopes;
    private final List<ConnectionCallbacks> moCallbacks;
    private boolean mbConnected;

    private GoogleApiClient(Builder builder) {
        moContext = builder.moContext;
        msAccountName = builder.msAccountName;
        moApis = builder.moApis;
        moScopes = builder.moScopes;
        moCallbacks = builder.moCallbacks;
    }

    /**
     * Nothing here can fail to connect, so the failure listeners are never called.
     */
    public void connect() {
        mbConnected = true;
        for (ConnectionCallbacks loCallbacks : new ArrayList<>(moCallbacks)) {
            loCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
        mbConnected = false;
    }

    public boolean isConnected() {
        return mbConnected;
    }

    /**
     * A callback registered while connected is told at once, as the caller waits for it.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        moCallbacks.add(callbacks);
        if (mbConnected) {
            callbacks.onConnected(null);
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        moCallbacks.remove(callbacks);
    }

    // The members below are for the other stand-ins (sign-in, credentials).
    public Context getContext() {
        return moContext;
    }

    public String getAccountName() {
        return msAccountName;
    }

    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) moApis.get(api);
    }

    public Set<Scope> getScopes() {
        return moScopes;
    }

    public static final class Builder {

        private final Context moContext;
        private String msAccountName;
        private final Map<Api<?>, Object> moApis = new HashMap<>();
        private final Set<Scope> moScopes = new HashSet<>();
        private final List<ConnectionCallbacks> moCallbacks = new ArrayList<>();
        private boolean mbAutoManage;

        public Builder(Context context) {
            moContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setAccountName(String accountName) {
            msAccountName = accountName;
            return this;
        }

        public Builder addApi(Api<?> api) {
            moApis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            moApis.put(api, options);
            return this;
        }

        public Builder addScope(Scope scope) {
            moScopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            moCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connection never fails here, so the listener is not kept.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * An auto-managed client is connected as soon as it is built.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mbAutoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient loClient = new GoogleApiClient(this);
            if (mbAutoManage) {
                loClient.connect();
            }
            return loClient;
        }
    }
}
