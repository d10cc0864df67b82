/*
 * Base activity that sign-in screens extend. onCreate builds the client with no account name,
 * starts the registration service when the Play services check passes, and makes sure the log
 * folder exists while pruning old logs. Sign-in intents return under request code 73 or 74, and
 * onActivityResult stores the backup-dialogue flag and reconnects. Connection failures either show
 * an error dialog or start a resolution that also returns under 73. initializeDriveClient creates
 * Drive clients for an account and falls back to a new sign-in when that fails. signOut waits for
 * a connection when none exists.
 */
package app.solrorix;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.Common;
import app.solrorix.utils.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * A base class to handle authentication with Google APIs, and provide
 * subclasses with an {@link #mGoogleApiClient}.
 */
public abstract class GoogleSignInApiActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Each subclass activity builds its own GoogleApiClient, managed with that activity.
     */
    private static final String TAG = "GoogleSignInApiActivity";

    /**
     * Request code used to invoke sign in user interactions.
     */
    protected static final int REQUEST_CODE_RESOLUTION = 73;
    /**
     * Unlike code 73, which onActivityResult accepts with any result code, this Drive code only
     * counts when the result is RESULT_OK.
     */
    protected static final int REQUEST_CODE_RESOLUTION_DRIVE = 74;

    /**
     * Google API client.
     */
    public GoogleApiClient mGoogleApiClient;

    /**
     * The initial capacity of 2 fits the two Drive scopes added in buildGoogleApiClient. Because
     * it is a set, adding them again keeps two entries.
     */
    public Set<Scope> requiredScopes = new HashSet<>(2);

    /**
     * Set, together with mDriveClient, only by initializeDriveClient.
     */
    public DriveResourceClient mDriveResourceClient;

    public DriveClient mDriveClient;

    public GoogleSignInAccount signInAccount;

    private SharedPreferenceManager moSharedPreferenceManager;

    Boolean mblFileExist = false;

    Boolean loSyncStatus = false;

    int randomNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moSharedPreferenceManager = new SharedPreferenceManager(this);
        Log.i("GooglePlayApi", "Activity Started");
        // A null account name leaves the choice of account to the sign-in flow.
        buildGoogleApiClient(null);

        if (Common.checkPlayServices(this)) {
            // Start the registration service.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        try {
            // Log here is the app's own log class, whose PATH names the folder holding log files.
            File folder = new File(Log.PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // If list() returns null, the resulting exception is caught below and logged.
            if (folder.list().length > 0) {
                Log.deleteOldLogFiles(folder);
            }
        } catch (Exception e) {
            Log.logException(TAG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the Google API client, which handles sign-in and connecting to
     * Google's servers.
     */
    public void buildGoogleApiClient(String accountName) {
        // The client is built once per activity. Later calls, even with another account name, do
        // nothing while it exists.
        if (mGoogleApiClient == null) {
            // The sign-in options ask for both Drive scopes and the user's email.
            GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Drive.SCOPE_FILE)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .requestEmail();
            requiredScopes.add(Drive.SCOPE_FILE);
            requiredScopes.add(Drive.SCOPE_APPFOLDER);

            if (accountName != null) {
                gso.setAccountName(accountName);
            }
            // enableAutoManage ties the client's connection to this activity's lifecycle. Failures
            // are reported to this activity's onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addScope(Drive.SCOPE_FILE)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso.build())
                    .build();

            Log.i(TAG, "Is Connected: " + String.valueOf(mGoogleApiClient.isConnected()));
            // A freshly built client is not connected, so a connection is requested right away.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Builds the Google Sign In Client with the Drive scopes.
     */
    public GoogleSignInClient buildGoogleSignInClient() {
        // Returns a new client on each call, using the newer GoogleSignIn API. It asks for the
        // same Drive scopes but not for email.
        return GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, code 73 with RESULT_CANCELED still enters this block, while code 74 with
        // RESULT_CANCELED does not.
        if (requestCode == REQUEST_CODE_RESOLUTION || (requestCode == REQUEST_CODE_RESOLUTION_DRIVE && resultCode == RESULT_OK)) {
            moSharedPreferenceManager.setBackupDialogueStatus(true);
            Log.i("Connection_Request", "" + requestCode);
            Log.i("Connection_Result", "" + resultCode);
            // Relies on the client built in onCreate and only reconnects when it is not already
            // connected.
            if (!mGoogleApiClient.isConnected())
                mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "GoogleApiClient connected");
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "GoogleApiClient connection failed: " + result.toString());
        // With no resolution, the platform's error dialog is shown with request code 0, and
        // nothing is retried.
        if (!result.hasResolution()) {

            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
            return;
        }
        // The failure has a resolution. Resolve it.
        try {
            // The resolution's result comes back to onActivityResult under code 73, which then
            // reconnects the client.
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);

        } catch (IntentSender.SendIntentException e) {
            Log.logException(TAG, e);

        }
    }

    /**
     * Sign in the user.
     */
    public void signIn() {
        // Uses the client's sign-in intent; the result arrives under code 73.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(intent, REQUEST_CODE_RESOLUTION);
        android.util.Log.e("SignIn", "Activity Started");
    }

    /**
     * Sign in the user for Drive access.
     */
    public void signInDrive() {
        // Same intent as signIn, but under code 74, so onActivityResult reconnects only when the
        // user completes sign-in.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(intent, REQUEST_CODE_RESOLUTION_DRIVE);
        Log.i("SignIn", "Activity Started");
    }

    /**
     * Initializes the Drive client.
     */
    public boolean initializeDriveClient(GoogleSignInAccount signInAccount) {

        try {
            // If either call throws, a Drive sign-in is started and false is returned, so callers
            // should only use the Drive clients after a true result.
            mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
            mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
        } catch (Exception e) {
            signInDrive();
            return false;
        }
        return true;
    }

    /**
     * Sign out the user.
     */
    public void signOut() {
        // Sign out now if connected, otherwise once the connection is made.
        if (mGoogleApiClient.isConnected()) {
            logout();
        } else {
            // When not connected, logout waits until this callback sees the connection come up;
            // the callback then removes itself, so later connections do not sign out again.
            mGoogleApiClient.connect();

            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                    if (mGoogleApiClient.isConnected()) {
                        logout();
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            });
        }
    }

    /**
     * Signs out through the current client; the result callback ignores the returned status.
     */
    private void logout() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
    }


    /**
     * Both getters return the fields directly, so they are null until the client is built or
     * initializeDriveClient succeeds.
     */
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
    public DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    public Query queryBackupFile() {
        // Matches any Drive file whose title contains the fixed text, not only an exact title.
        Query query = new Query.Builder()
                .addFilter(Filters.contains(SearchableField.TITLE, "lK84MGcHtYEasy_data"))
                .build();
        return query;
    }
}
