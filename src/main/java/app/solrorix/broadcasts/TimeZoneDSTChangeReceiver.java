package app.solrorix.broadcasts;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.solrorix.NewAppWidget;
import app.solrorix.model.TimeZoneInfoNew;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Refreshes the home-screen widgets when any saved zone keeps daylight time, whether or not it is
 * in it at the moment the broadcast arrives, so the refresh also follows the end of daylight time.
 */
public class TimeZoneDSTChangeReceiver extends BroadcastReceiver {
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Braodcast Called", "true");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        moSelectedTimeZoneList = new ArrayList<>();
        Gson gson = new Gson();
        // Saved zones are a Gson JSON list under key "Set". A missing key yields "" and the list
        // stays empty, so nothing is updated.
        String json = sharedPreferences.getString("Set", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<List<TimeZoneInfoNew>>() {
            }.getType();
            moSelectedTimeZoneList = gson.fromJson(json, type);
        }
        // Each zone that keeps daylight time sends its own update broadcast, so three such zones
        // send three identical broadcasts.
        for (int i = 0; i < moSelectedTimeZoneList.size(); i++) {
            TimeZone tz = TimeZone.getTimeZone(moSelectedTimeZoneList.get(i).getStTimeZoneId());
            if (tz.useDaylightTime()) {
                upDateWidget(context);
            }
        }
    }

    private void upDateWidget(Context context) {
        Log.i("DST TimeZone Change", "true");
        // Explicit broadcast to NewAppWidget with the standard update action and every current
        // widget id, so all instances are refreshed.
        Intent intent = new Intent(context, NewAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, NewAppWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
