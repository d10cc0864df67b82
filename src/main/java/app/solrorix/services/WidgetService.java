/*
 * Hands the widget host a GridRemoteViewsFactory for each bound intent; that factory loads and
 * renders the rows.
 */
package app.solrorix.services;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import app.solrorix.model.TimeZoneInfoNew;

import java.util.ArrayList;

public class WidgetService extends RemoteViewsService {

    private Context mContext;
    private int mAppWidgetId;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    private static final int mCount = 10;

    public WidgetService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory gets the application context, so it does not hold this service instance.
        return new GridRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
