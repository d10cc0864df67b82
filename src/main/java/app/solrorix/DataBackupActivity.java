/*
 * Activity for data backup built on the Google sign-in base class. The base onCreate therefore
 * builds the API client and prepares the log folder before this layout is inflated.
 * onActivityResult defers to the base, which handles the sign-in request codes.
 */
package app.solrorix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.sql.Time;
import java.text.SimpleDateFormat;

public class DataBackupActivity extends GoogleSignInApiActivity {
    private static final String TAG = "DataBackupActivity";
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/calendar.readonly" };

    GoogleAccountCredential moCredential;
    LinearLayout liBackupDetail1;
    LinearLayout liBackupDetail2;
    TextView mTxtGoogleEmail;
    TextView mTxtLastBackupTime;
    private BroadcastReceiver mNetworkReceiver;
    private boolean login_status = false;
    int iCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enabled before setContentView so vector drawables referenced by the layout can be
        // inflated on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_data_backup);

    }

    void onClicks() {
        Button btnBackUp = findViewById(R.id.btnBackup);
    }

    /**
     * Builds a java.sql.Time from the hour and minute with zero seconds and formats it as 24-hour
     * text; for example, (9, 5) gives "09:05".
     */
    private String getTime(int i_Hour, int i_Min) {
        Time chosenTime = new Time(i_Hour, i_Min, 0);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(chosenTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to the base lets it reconnect the client after sign-in requests 73
        // and 74.
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void handleSignInResultDrive(GoogleSignInResult result){
    }
    private void setUpView(){

    }

}
