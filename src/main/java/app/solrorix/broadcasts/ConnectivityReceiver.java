/*
 * Reschedules the backup alarm once connectivity changes, then switches itself off; callers turn
 * it back on with enableReceiver when they next want a connectivity-triggered reschedule. Any
 * other broadcast is only logged.
 */
package app.solrorix.broadcasts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import app.solrorix.utils.Common;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // check if the action is "CONNECTIVITY_CHANGE"
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Common.setAlarmForBackUp(context);
            // Disabling the component right after scheduling means later connectivity changes do
            // not reschedule again until enableReceiver runs.
            disableReceiver(context);
        } else {
            Log.i(TAG, "onReceive: no action");
        }
    }

    /**
     * The component's enabled state persists across restarts, and DONT_KILL_APP keeps the running
     * app process alive while the change applies.
     */
    public static void enableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
