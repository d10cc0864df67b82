package app.solrorix;

import android.Manifest;
import android.accounts.Account;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.Common;
import app.solrorix.utils.ConnectionDetector;
import app.solrorix.utils.DatabaseManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * This screen handles renaming time zones, the Drive backup prompt, restoring from Drive, and
 * loading calendar events through Google sign-in.
 */
public class HomeActivity extends GoogleSignInApiActivity implements  View.OnClickListener {
    /**
     * Calendar access is read-only.
     */
    private static final String[] SCOPES = {CalendarScopes.CALENDAR_READONLY};
    private boolean mIsResolving = false;
    private Dialog moDialogAddTZone, moDialogChangeTZone;
    private SharedPreferenceManager moSharedPreferenceManager;
    int height,width,randomNum;
    GoogleAccountCredential moCredential;
    private ProgressDialog mProgressDialog;
    RelativeLayout moProgressLayout;
    private boolean moWidgetflag;
    /**
     * This is the first retry delay for a failed Drive sync, in milliseconds. It doubles after
     * each retry.
     */
    int loDelaySecond = 10;
    Handler moHandlerSync;
    String foContentsAsString = null;

    /* Used to show rateus dialog before when backup ask permission */
    public void dialogBackupPermission() {

        // While either time zone dialog is open, the prompt is skipped and the launch count is
        // decremented, so this launch does not count toward showing it. Both dialogs must already
        // exist, because isShowing is called on each.
        if (moDialogAddTZone.isShowing() || moDialogChangeTZone.isShowing()) {
            moSharedPreferenceManager.setLaunchCount(moSharedPreferenceManager.getLaunchCount() - 1);
            return;
        }
        final Dialog loAlertDialog = new Dialog(this);
        loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loAlertDialog.setContentView(R.layout.dialog_rate_app);
        loAlertDialog.setTitle(null);
        loAlertDialog.setCancelable(false);

        final Button btnLater = (Button) loAlertDialog.findViewById(R.id.btnLater);
        final TextView Title = (TextView) loAlertDialog.findViewById(R.id.title_text);
        final Button btnRateNow = (Button) loAlertDialog.findViewById(R.id.btnRateNow);
        TextView tvMessage = (TextView) loAlertDialog.findViewById(R.id.tvMessage);
        RelativeLayout rLTitle = (RelativeLayout) loAlertDialog.findViewById(R.id.rlTitle);
        tvMessage.setText(getResources().getString(R.string.backup_permission_message));
        btnLater.setText(getResources().getString(R.string.no));
        btnRateNow.setText(getResources().getString(R.string.yes));
        Title.setText("Google Drive Permission");
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loAlertDialog.dismiss();
            }
        });

        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loAlertDialog.dismiss();
                signInDrive();
            }
        });
        if (!isFinishing()) {
            loAlertDialog.show();
        }

        // The current window attributes are copied first, so only width, height and gravity
        // change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loAlertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

    }


 /* It is used to get sync data from drive */
 void syncData() {
     if (mDriveClient != null) {
         mDriveClient.requestSync().addOnSuccessListener(new OnSuccessListener<Void>() {
             @Override
             public void onSuccess(Void aVoid) {
                 GetEventsAsync loGetEventsAsync = new GetEventsAsync(moCredential);
                 loGetEventsAsync.execute();
                 checkFileExistance(); // check file exist or nor on google drive
                 // Status 1 is written as soon as the sync succeeds, before the events task or the
                 // Drive query has finished.
                 moSharedPreferenceManager.setRestoreStatus(1);
                 app.solrorix.utils.Log.i("ServiceBackup", "SyncDataSuccess: " + moSharedPreferenceManager.getRestoreStatus());

             }
         }).addOnFailureListener(new OnFailureListener() {
             @Override
             public void onFailure(@NonNull Exception e) {
                 // Each failure schedules one retry and then doubles the delay for the next one.
                 // postDelayed counts milliseconds, so with randomNum at 0 the waits run 10, 20,
                 // 40, 80 ms and keep growing while the sync fails. moHandlerSync must be set
                 // before the first failure.
                 moHandlerSync.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         syncData();
                         loDelaySecond = loDelaySecond * 2;

                         app.solrorix.utils.Log.i("ServiceBackup", "SyncDataFail: " + moSharedPreferenceManager.getRestoreStatus());
                     }
                 }, loDelaySecond + randomNum);
                 // Status 2 marks a failed sync, and the retry scheduled above still runs. A later
                 // success overwrites it with 1.
                 moSharedPreferenceManager.setRestoreStatus(2);

                 Toast.makeText(HomeActivity.this, getResources().getString(R.string.backup_error), Toast.LENGTH_LONG).show();
             }
         }).addOnCompleteListener(new OnCompleteListener<Void>() {
             @Override
             public void onComplete(@NonNull Task<Void> task) {

             }
         });
     } else {
         // Without a Drive client this call only initializes one from the last signed-in account.
         // It does not sync, so syncData has to be called again afterwards.
         initializeDriveClient(GoogleSignIn.getLastSignedInAccount(this));

     }
 }

    /* It is used for checkfile exist or not on drive. If it is exist
      than show dialog else start alarm for backup*/
   Boolean checkFileExistance() {
       Task<MetadataBuffer> result = mDriveResourceClient.query(queryBackupFile());
       result.addOnSuccessListener(this,
                       new OnSuccessListener<MetadataBuffer>() {
                           @Override
                           public void onSuccess(final MetadataBuffer Fetchhedmetadata) {
                               if (Fetchhedmetadata != null) {
                                   // Only the first matching file is offered for restore. An empty
                                   // result schedules the backup alarm instead, and a null buffer
                                   // does nothing.
                                   if (Fetchhedmetadata.getCount() != 0) {
                                       final Metadata loMetaData = Fetchhedmetadata.get(0);
                                       app.solrorix.utils.Log.i("BAckUpCheck", "loMetaData: " + loMetaData);
                                       if (loMetaData != null) {
                                           dialogBackUp(loMetaData);
                                      }
                                   } else {
                                       Common.setAlarmForBackUp(HomeActivity.this);
                                   }
                               }
                           }

                       });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                app.solrorix.utils.Log.i("MainActivity", e.getMessage());
            }
        });
        return mblFileExist;
    }


    /* It is used for show dialog for backup ask*/
    void dialogBackUp(final Metadata loMetadata) {
        app.solrorix.utils.Log.i("MainActivity", "BackUp_Dialogue");
        final Dialog loAlertDialog = new Dialog(HomeActivity.this);
        loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loAlertDialog.setContentView(R.layout.dialogue_backup_ask);
        loAlertDialog.setTitle(null);
        loAlertDialog.setCancelable(false);
        Button btnLater = (Button) loAlertDialog.findViewById(R.id.btnLater);
        Button btnNow = (Button) loAlertDialog.findViewById(R.id.btnNow);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loAlertDialog.dismiss();
            }
        });

        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(HomeActivity.this);
                // The file is read only when the last signed-in account holds every scope in
                // requiredScopes. The dialog is dismissed either way.
                if (account != null && account.getGrantedScopes().containsAll(requiredScopes)) {
                    readFileFromAppFolder(loMetadata);
                }
                loAlertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            loAlertDialog.show();
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loAlertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

    }

   /* It is used for read file from drive*/
    public void readFileFromAppFolder(Metadata loMetadata) {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            getDataCall(loMetadata);
            app.solrorix.utils.Log.i("BAckUpCheck", "foContentsAsString: " + foContentsAsString);

        } else {
            getDataCall(loMetadata);

        }
    }

    // read file to get data from drive
   void getDataCall(Metadata loMetadata) {
        DriveId loDriveid = loMetadata.getDriveId();
        finalcall(loDriveid);
    }

    String finalcall(DriveId loDriveid) {
        final DriveFile loDriveFile = loDriveid.asDriveFile();
        OpenFileCallback openCallback = new OpenFileCallback() {

            @Override
            public void onContents(DriveContents driveContents) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(driveContents.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                try {
                    // readLine drops line terminators, so the lines are joined with no separator
                    // between them.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    foContentsAsString = builder.toString();
                    app.solrorix.utils.Log.i("FinalCall", "foContentsAsString: " + foContentsAsString);
                    moProgressLayout.setVisibility(View.GONE);
                    // Empty content never reaches UpdateDbFromBackup, so the database is left
                    // unchanged.
                    if (!TextUtils.isEmpty(foContentsAsString)) {
                        UpdateDbFromBackup(foContentsAsString);
                    } else {
                        app.solrorix.utils.Log.i("Empty_data_is_here", "empty data is here");
                    }
                } catch (IOException e) {
                    Log.e("MainActivity", "readFileFromDrive: IOException while reading from the stream, ", e);
                }


            }

            @Override
            public void onError(@NonNull Exception e) {

            }

            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {
                // The progress layout appears on the first progress callback and is hidden in
                // onContents once the stream has been read.
                moProgressLayout.setVisibility(View.VISIBLE);


            }
        };
        getDriveResourceClient().openFile(loDriveFile, DriveFile.MODE_READ_ONLY, openCallback);

        return foContentsAsString;
    }

    /* Shows a dialog to rename a time zone */
    public void dialogEditTimezoneName(final TextView foTvTimeZoneName, CharSequence foTimeZoneName,
                                       final int fiTimeZoneId) {
        final Dialog loAlertDialog = new Dialog(this);
        loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loAlertDialog.setContentView(R.layout.dialog_edit_timezone_name);
        loAlertDialog.setTitle(null);
        loAlertDialog.setCancelable(false);
        final EditText loEtTimeZoneName = (EditText) loAlertDialog.findViewById(R.id.etTimeZoneName);
        loEtTimeZoneName.setText(foTimeZoneName);
        loEtTimeZoneName.setSelection(loEtTimeZoneName.getText().length());
        Button btnCancel = (Button) loAlertDialog.findViewById(R.id.btnCancel);
        Button btnDone = (Button) loAlertDialog.findViewById(R.id.btnDone);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loAlertDialog.dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A name that is blank after trimming is rejected and the dialog stays open.
                if (TextUtils.isEmpty(loEtTimeZoneName.getText().toString().trim())) {
                    loEtTimeZoneName.setError("Can't save blank title.");
                } else {
                    loAlertDialog.dismiss();
                    // The label shows the trimmed text, while setTimeZoneName receives the text
                    // exactly as typed.
                    foTvTimeZoneName.setText(loEtTimeZoneName.getText().toString().trim());
                    DatabaseManager.setTimeZoneName(fiTimeZoneId,
                            loEtTimeZoneName.getText().toString());
                    updateWidget(moWidgetflag);

                }
            }
        });

        if (!isFinishing()) {
            loAlertDialog.show();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loAlertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.CENTER;
        // Margins are fixed pixel amounts, not density-scaled. For example, on a 1080 px wide
        // portrait screen the dialog is 1040 px wide, and in landscape it is the width minus 240.
        if (getRotation().equalsIgnoreCase("portrait")) {
            lp.width = displaymetrics.widthPixels - 40;

        } else {
            lp.width = displaymetrics.widthPixels - 240;
        }

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

    }

    /**
     * This maps Surface rotation, which is measured from the display's natural orientation.
     * Rotations 0 and 180 count as portrait, 90 and 270 as landscape, and any other value as
     * landscape. On a device whose natural orientation is landscape the labels are reversed.
     */
    public String getRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return "landscape";
            case Surface.ROTATION_180:
                return "portrait";
            case Surface.ROTATION_0:
                return "portrait";
            case Surface.ROTATION_270:
                return "landscape";
        }
        return "landscape";
    }


    /* This method is used to rate app. */
    private void rateThisApp() {
        if (Common.isAppInstalled(HomeActivity.this, "com.android.vending")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(HomeActivity.this, "Play store is not installed on your device", Toast.LENGTH_LONG).show();
        }
    }

    private void showProgressDialog() {

        // The dialog is built once and reused on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Dismissal is skipped while the activity is finishing.
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
       }




    /**
     * Builds the calendar credential for the saved account and either loads events or asks for the
     * GET_ACCOUNTS permission / saved credentials first.
     */
    private void initializeGoogleSignIn() {
        Log.e("Size intializestart"," "+moSharedPreferenceManager.getAccountName());
        // Nothing happens until an account name has been saved.
        if (moSharedPreferenceManager.getAccountName() != null) {
            moCredential = GoogleAccountCredential.usingOAuth2(
                    getApplicationContext(), Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff())
                    .setSelectedAccount(new Account(moSharedPreferenceManager.getAccountName(),getApplicationContext().getString(R.string.app_name)));
            Log.e("Size intializestart1"," "+moCredential.getSelectedAccountName());

            if (moCredential.getSelectedAccountName()==null) {

                Log.e("Size intializestart1 if"," "+moCredential.getSelectedAccountName());
                // On M and above, a request is made only when GET_ACCOUNTS is missing. If it is
                // already granted, this branch does nothing further. The request code 10 must
                // match the check in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS);

                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {

                        Log.e("MainActivity", "GET_ACCOUNTS permissions has NOT been granted. Requesting permissions.");
                        // Get Package PERMISSION_GRANTED/PERMISSION_DENIED
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                                10);
                    }
                } else {
                    // Default permissions granted and request credentials
                    if (!mIsResolving) {
                        Log.e("Size resolving"," "+mIsResolving);
                    }
                    // Below M the permission is granted at install time, so credentials are
                    // requested directly and the picker may be shown.
                    requestCredentials(true, false);
                }
            }else {
                // Events are loaded only when a network is available. Otherwise a toast is the
                // only result.
                if (new ConnectionDetector(this).isNetworkAvailable()) {
                    Log.e("Size credentials Else"," "+mIsResolving);

                    GetEventsAsync loGetEventsAsync = new GetEventsAsync(moCredential);
                    loGetEventsAsync.execute();
                } else {
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }
        }

     }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Code 10 is the GET_ACCOUNTS request made in initializeGoogleSignIn. Any other code is
        // passed to the superclass.
        if (requestCode == 10) {
            app.solrorix.utils.Log.i("MainActivity", "Received response for "
                    + "REQUEST_PERMISSION_GET_ACCOUNTS permissions request.");
            // Check if the only required permission has been granted
            if (Common.verifyPermissions(grantResults)) {
                app.solrorix.utils.Log.i("MainActivity", "permissions were granted.");
                // The mIsResolving check keeps a second credential picker from opening while one
                // is already shown.
                if (!mIsResolving) {
                    requestCredentials(true, false);
                }
            } else {
                //Permission not granted
                app.solrorix.utils.Log.i("MainActivity", "Permissions were NOT granted.");
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Request saved credentials for the user. Unless only passwords are wanted, Google account
     * identifiers are requested as well.
     */
    private void requestCredentials(final boolean shouldResolve, boolean onlyPasswords) {
        // Password credentials are always included. Google account types are added unless
        // onlyPasswords is true.
        CredentialRequest.Builder builder = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true);
        if (!onlyPasswords) {

            builder.setAccountTypes(IdentityProviders.GOOGLE);
        }
        Auth.CredentialsApi.request(getGoogleApiClient(), builder.build()).setResultCallback(new ResultCallback<CredentialRequestResult>() {
            @Override
            public void onResult(CredentialRequestResult credentialRequestResult) {
                Status status = credentialRequestResult.getStatus();
                if (status.isSuccess()) {
                    // Successfully read the credential without any user interaction, this
                    // means the user only has one credential and they have previously
                    // consented to automatic sign-in.

                    // Automatically sign in to the Google back-end.
                    Credential credential = credentialRequestResult.getCredential();
                    handleCredential(credential);
                } else {
                    // A picker is shown only when shouldResolve is true, under request code 11.
                    // Status codes other than RESOLUTION_REQUIRED and SIGN_IN_REQUIRED are
                    // ignored.
                    if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                        // This is most likely the case where the user has multiple saved
                        // credentials and needs to pick one. This requires showing UI to
                        // resolve the read request.
                        if (shouldResolve) {
                            // Request has no credentials or requires account picker,
                            // prompt the user.
                            resolveResult(status, 11);
                        }
                    } else if (status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED){
                        // Sign-in is required, so try a silent Google sign-in.
                        googleSilentSignIn();
                    }
                }
            }
        });
    }
    /**
     * Use the credential retrieved from the Credentials API to silently sign the user into the
     * Google back-end.
     */
    private void handleCredential(Credential credential) {
        app.solrorix.utils.Log.i("MainActivity", "handleCredential:" + credential.getAccountType() + ":" + credential.getId());
        // Only Google-type credentials lead to a rebuilt client and a silent sign-in. Other types
        // stop here.
        if (IdentityProviders.GOOGLE.equals(credential.getAccountType())) {
            // Google account, rebuild GoogleApiClient to set account name and then try to
            // silently sign in.
            buildGoogleApiClient(credential.getId());
            googleSilentSignIn();
        } else {
            // Unknown or email/password sign-in: the credential cannot be used to sign in to any APIs.
            String.format("Signed in as %s", credential.getId());
        }
    }

    /**
     * Try silently signing in to the Google Sign-In API. If a previous valid Credential was saved,
     * then the user will not need to enter their password and will be signed in immediately.
     */
    private void googleSilentSignIn() {
        OptionalPendingResult<GoogleSignInResult> pendingResult =
                Auth.GoogleSignInApi.silentSignIn(getGoogleApiClient());
        // A cached result is handled synchronously, so handleSignInResult may run before this
        // method returns.
        if (pendingResult.isDone()) {
            // There's an immediate result available.
            app.solrorix.utils.Log.i("MainActivity", "Got cached sign-in");
            handleSignInResult(pendingResult.get());
        } else {
            // There's no immediate result ready, wait for the async callback.

            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult result) {

                    handleSignInResult(result);

                }
            });
        }
    }

    /**
     * Starts the resolution for a Credentials request, or handles failures. If the failure is
     * resolvable the result is resolved, otherwise the failure is ignored.
     */
    private void resolveResult(Status status, int requestCode) {
        // mIsResolving is set only after the resolution has started, and it is cleared if the
        // intent cannot be sent, so a later request can try again.
        if (!mIsResolving) {
            try {
                status.startResolutionForResult(this, requestCode);
                mIsResolving = true;
            } catch (IntentSender.SendIntentException e) {
                Log.e("MainActivity", "Failed to send Credentials intent.", e);
                mIsResolving = false;
            }
        }
    }
}
