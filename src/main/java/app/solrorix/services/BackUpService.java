/*
 * Backs up the user's selected time zones as a JSON file in the Google Drive app folder each time
 * the service is started online with a signed-in account. onStartCommand builds the shared Drive
 * clients and calls syncData. syncData requests a Drive sync, then queries for the old backup,
 * deletes it if found and writes a new file from DatabaseManager. When offline it registers a
 * connectivity receiver instead. If creating the file fails, fixAppDataFolder uses the REST Drive
 * API to create and delete a throwaway file in appDataFolder. initializeDriveClient must run
 * before any other Drive method, because they all read the client fields.
 */
package app.solrorix.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.solrorix.AppGlobal;
import app.solrorix.R;
import app.solrorix.broadcasts.ConnectivityReceiver;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.ConnectionDetector;
import app.solrorix.utils.DatabaseManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackUpService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ServiceBackup";
    /**
     * Refreshed at each onStartCommand and may be null; the create-failure path reads its email.
     */
    GoogleSignInAccount signInAccount;
    /**
     * Filled in onStartCommand; being a set, repeated starts still leave only the two Drive
     * scopes.
     */
    public Set<Scope> requiredScopes = new HashSet<>(2);
    /**
     * Null until initializeDriveClient runs; getDriveResourceClient returns it as is.
     */
    public DriveResourceClient mDriveResourceClient;
    private DriveClient mDriveClient;
    int loDelaySecond = 100;
    /**
     * Created in onCreate without a looper argument, so it binds to the thread running onCreate,
     * and sync retries run on that thread.
     */
    Handler moHandlerSync;
    /**
     * Static so that a later start can unregister the receiver registered by an earlier offline
     * start.
     */
    private static BroadcastReceiver mNetworkReceiver;
    GoogleApiClient mGoogleApiClient;
    /**
     * Delay in seconds of the most recent sync retry, between 100 and 1000.
     */
    int randomNum;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is only reachable by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        moHandlerSync = new Handler();
        Log.e(TAG, "onCreate: "+AppGlobal.moSharedPreferenceManager.getAccountName() );
        // Its connection callbacks are this service's empty handlers, so the result of connect()
        // is not acted on; the backup itself goes through the Drive clients set in
        // initializeDriveClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .setAccountName(AppGlobal.moSharedPreferenceManager.getAccountName())
                .addApi(Auth.CREDENTIALS_API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: " );
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);

        // Null when no account has signed in, and then no backup is attempted in this start.
        signInAccount = GoogleSignIn.getLastSignedInAccount(this);

        ConnectionDetector connectionDetector = new ConnectionDetector(BackUpService.this);

        if (connectionDetector.isNetworkAvailable()) {

            // The clients must exist before syncData, which uses mDriveClient. Without a signed-in
            // account there is no Drive to back up to.
            if (signInAccount != null) {
                initializeDriveClient(signInAccount);
                syncData();
            }

            // Online again, so drop a receiver left from an offline start. The field is not
            // cleared, so a later online start unregisters it again; Android then throws
            // IllegalArgumentException, which the catch absorbs.
            try {
                if (mNetworkReceiver != null) {
                    unregisterReceiver(mNetworkReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "onStartCommand: ", e);
            }

        } else {
            // wait for connectivity before backing up
            mNetworkReceiver = new ConnectivityReceiver();

            // Both branches register the same filter; below API level M neither runs, so no
            // receiver is registered there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Asks Drive to sync so the following query reflects the server's copy. Success starts the
     * delete-then-create chain; failure issues the request again after 100 to 1000 seconds.
     */
    void syncData() {

                mDriveClient.requestSync().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        deleteFileFromAppFolder();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Random r = new Random();
                        // nextInt(901) yields 0 to 900, and adding 100 gives 100 to 1000; for
                        // example, 0 gives 100 s and 900 gives 1000 s.
                        randomNum = r.nextInt(1000 - 100 + 1) + 100;
                        // Each failure posts exactly one new attempt, so retries continue with no
                        // cap until a sync succeeds.
                        moHandlerSync.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncData();
                            }
                        }, randomNum * 1000L);
                    }
                }).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });

    }

        /**
         * Replaces both clients on every call and always returns true.
         */
        public boolean initializeDriveClient(GoogleSignInAccount signInAccount) {
            mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
            mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
            return true;
        }

        /**
         * Uses a contains filter on the title, so any file whose title includes the backup title
         * also matches.
         */
        public Query queryBackupFile() {
            Log.i(TAG, "BackUpCall....");
            return new Query.Builder()
                    .addFilter(Filters.contains(SearchableField.TITLE, "lK84MGcHtYEasy_data"))
                    .build();
        }

        void deleteFileFromAppFolder() {
            Task<MetadataBuffer> t = mDriveResourceClient.query(queryBackupFile());

            t.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                @Override
                public void onSuccess(MetadataBuffer metadataBuffer) {

                    // No earlier backup exists, so the new file is created straight away.
                    if (metadataBuffer == null || metadataBuffer.getCount() == 0) {
                        createFileInAppFolder();
                        Log.i("Empty", "Empty");

                    } else {
                        // Only the first match is deleted; any further matches stay in place.
                        Metadata mdata = metadataBuffer.get(0);
                        if (mdata != null)
                            deleteFileFromAppFolder(mdata.getDriveId().asDriveFile());
                    }
                }
            });

            t.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    app.solrorix.utils.Log.i(TAG, e.getMessage().toString());
                }
            });

        }

        /**
         * Success and failure both lead to createFileInAppFolder, so a failed delete still
         * produces a new backup, possibly beside the old one.
         */
        void deleteFileFromAppFolder(DriveFile file) {
            getDriveResourceClient()
                    .delete(file)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            createFileInAppFolder();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    createFileInAppFolder();
                }
            });

        }

        public void createFileInAppFolder() {
            Log.e(TAG, "createFileInAppFolder:service ");
            // The folder lookup and the empty-contents creation start in parallel. whenAll waits
            // for both, and getResult inside then throws if either failed. That fails the chained
            // task, which then reaches the failure listener below.
            final Task<DriveFolder> appFolderTask = getDriveResourceClient().getAppFolder();
            Log.e(TAG, "appFolderTask: "+appFolderTask );
            final Task<DriveContents> createContentsTask = getDriveResourceClient().createContents();

            Tasks.whenAll(appFolderTask, createContentsTask).continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                @Override
                public Task<DriveFile> then(Task<Void> task) throws Exception {
                    DriveFolder parent = appFolderTask.getResult();
                    DriveContents contents = createContentsTask.getResult();
                    OutputStream outputStream = contents.getOutputStream();
                    Writer writer = new OutputStreamWriter(outputStream);

                    // Each entry becomes one object whose values are all strings through ""+, so a
                    // home zone stores isHome as "true".
                    ArrayList<TimeZoneInfoNew> loSelectedTimeZoneList = DatabaseManager.getSelectedTimeZones();
                    Log.i(TAG, "loSelectedTimeZoneList: " + loSelectedTimeZoneList.size());

                    JSONArray jsonArray = new JSONArray();
                    // An empty list leaves the array empty, and "[]" is written.
                    if(loSelectedTimeZoneList.size() > 0) {
                        for(TimeZoneInfoNew loTimeZoneInfo : loSelectedTimeZoneList) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("timeZoneId", ""+loTimeZoneInfo.getTimeZoneId());
                                jsonObject.put("timeZoneName", ""+loTimeZoneInfo.getTimeZoneName());
                                jsonObject.put("isSelected", ""+loTimeZoneInfo.isSelected());
                                jsonObject.put("isHome", ""+loTimeZoneInfo.isHome());
                                jsonObject.put("stTimeZoneId", ""+loTimeZoneInfo.getStTimeZoneId());
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        String data = jsonArray.toString();
                        // toString of a JSONArray is at least "[]", so this check always passes
                        // and the writer is always closed here.
                        if (data.length() > 0) {
                            writer.write(data);
                            writer.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }

                    // The title matches queryBackupFile, so the next run finds and replaces this
                    // file.
                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                            .setTitle("lK84MGcHtYEasy_data")
                            .setMimeType("text/plain")
                            .build();

                    return getDriveResourceClient().createFile(parent,changeSet, contents);
                }
            }).addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                @Override
                public void onSuccess(DriveFile driveFile) {
                    // The last-backup time is stored only after the file has been created.
                    AppGlobal.moSharedPreferenceManager.setLastBackUpTime(Common.getCurrentDateTime("MMM dd' ,'HH:mm"));
                    Log.i(TAG, "LastBackUpData: "+AppGlobal.moSharedPreferenceManager.getLastBackUpData() );
                    Log.i(TAG, "LastBackUpTime: "+AppGlobal.moSharedPreferenceManager.getLastBackUpTime() );
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    try {
                        // Reads the email from the account fetched in onStartCommand; the failed
                        // backup is not retried here.
                        fixAppDataFolder(signInAccount.getEmail());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    Log.e(TAG, "onFailure: ", e);
                }
            });
        }

        /**
         * Builds a REST Drive client for the given account with the drive.appdata scope,
         * exponential back-off and the app name. It then creates a file in appDataFolder and
         * deletes it again.
         */
        private void fixAppDataFolder(String email) throws IOException {
            // Initialize credentials and service object.
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            this, Arrays.asList("https://www.googleapis.com/auth/drive.appdata"))
                            .setBackOff(new ExponentialBackOff());
            HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
            JacksonFactory mJsonFactory = JacksonFactory.getDefaultInstance();

            credential.setSelectedAccountName(email);

            final com.google.api.services.drive.Drive mDriveService = new com.google.api.services.drive.Drive.Builder(mTransport, mJsonFactory, credential)
                    .setApplicationName(getResources().getString(R.string.app_name))
                    .build();


            // Create a file in the app data folder and delete it again
            final File fileMetadata = new File();
            fileMetadata.setName("lK84MGcHtYEasy_data")
                    .setMimeType("text/plain")
                    .setParents(Collections.singletonList("appDataFolder"));

            // execute() blocks on the network, so both requests run on a new thread instead of the
            // caller's.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Only the id is requested, which is all the delete call needs.
                        File file = mDriveService.files().create(fileMetadata)
                                .setFields("id")
                                .execute();

                        mDriveService.files().delete(file.getId()).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };

            // The thread is not joined, so this returns before the requests finish; their errors
            // are only printed.
            thread.start();
        }


        public DriveResourceClient getDriveResourceClient() {
            return mDriveResourceClient;
        }

        /**
         * The three GoogleApiClient callbacks are empty; connection state does not affect the
         * backup chain.
         */
        @Override
        public void onConnected(Bundle bundle) {

        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }
}
