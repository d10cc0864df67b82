package app.solrorix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, so network work is only started when it can
 * run.
 */
public class ConnectionDetector {

    private Context moContext;

    public ConnectionDetector(Context context) {
        this.moContext = context;
    }

    /**
     * True when the active network is connected. This needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager loConnectivityManager = (ConnectivityManager) moContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (loConnectivityManager == null) {
            return false;
        }
        NetworkInfo loNetworkInfo = loConnectivityManager.getActiveNetworkInfo();
        return loNetworkInfo != null && loNetworkInfo.isConnected();
    }
}
