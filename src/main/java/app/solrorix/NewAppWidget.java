/*
 * Widget provider for a grid whose items come from WidgetService and open HomeActivity when
 * tapped. onUpdate builds the views for each widget id, and an update broadcast also tells every
 * instance of this provider to reload its grid data. On the first enable the selected time zones
 * are saved as JSON under "Set" in the default preferences; later enables save the widget list
 * there instead.
 */
package app.solrorix;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import app.solrorix.services.WidgetService;
import app.solrorix.utils.DatabaseManager;

import com.google.gson.Gson;

public class NewAppWidget extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager anManager, int anAppWidgetId) {

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        Intent i = new Intent(context,WidgetService.class);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,anAppWidgetId);

        // Using the widget id as the request code keeps one PendingIntent per widget; sending it
        // starts WidgetService directly, alongside the remote adapter that binds the grid to the
        // same intent.
        PendingIntent pi = PendingIntent.getService(context,anAppWidgetId,i,0);
        mRemoteViews.setRemoteAdapter(R.id.gridView1, i); //Associate the service intent with our GridView object

        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        //Create an intent for home activity.This will be added to the widget intent template
        Intent intentClick = new Intent(context,HomeActivity.class);
        // Serves as the template that the grid items' fill-in intents complete, so a tap on any
        // item launches HomeActivity.
        PendingIntent appIntent = PendingIntent.getActivity(context, 0, intentClick,PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setPendingIntentTemplate(R.id.gridView1, appIntent);
        anManager.updateAppWidget(anAppWidgetId, mRemoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        AppWidgetManager.getInstance(context);

        String action = intent.getAction();

        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // super.onReceive has already dispatched onUpdate for this broadcast; this call then
            // marks the grid data changed for every widget id of this provider so the collection
            // is fetched again.
            updateWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

        try {

            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean firstrun = defaultPrefs.getBoolean("flag", true);

            SharedPreferences.Editor editor = defaultPrefs.edit();

            if (firstrun) {

                editor.putString("Set", new Gson().toJson(DatabaseManager.getSelectedTimeZones()));
                editor.commit();

                // The flag is cleared only after the JSON commit, so if reading or serializing the
                // zones throws, the next enable takes the first-run path again.
                editor.putBoolean("flag", false);
                editor.commit();
            }
            else {
                editor.putString("Set",new Gson().toJson( DatabaseManager.getWidgetList()));
                editor.commit();
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void onDisabled(Context context) {


    }

    private void updateWidget(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        ComponentName cn = new ComponentName(context, NewAppWidget.class);

        mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.gridView1);
    }

}
