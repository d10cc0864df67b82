/*
 * Fetches a push-messaging token for the configured sender id and stores it in shared preferences;
 * on failure it logs the error and stores nothing.
 */
package app.solrorix;

import android.app.IntentService;
import android.content.Intent;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.Log;

import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    private SharedPreferenceManager moSharedPreferenceManager;

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * IntentService runs this on a worker thread, so the blocking getToken call stays off the main
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        moSharedPreferenceManager = new SharedPreferenceManager(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            // Logs only whether a token arrived, not the token itself. It is kept for the device
            // registration, which sends it (RegisterDeviceManager).
            Log.i(TAG, "GCM Registration Token received: " + (token != null));
            moSharedPreferenceManager.setNotificationToken(token);
        } catch (Exception e) {
            // A failure is only logged, and the stored token stays as it was.
            Log.logException(TAG,e);
        }
    }
}
