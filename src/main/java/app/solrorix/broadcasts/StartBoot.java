/*
 * Schedules the backup alarm through Common for any broadcast it gets, without checking the
 * intent's action.
 */
package app.solrorix.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.solrorix.utils.Common;

public class StartBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Common.setAlarmForBackUp(context);
    }
}
