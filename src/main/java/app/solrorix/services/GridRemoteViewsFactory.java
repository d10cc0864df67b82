/*
 * Supplies the rows of a home-screen widget list, one per time zone stored as JSON under the "Set"
 * key in default SharedPreferences. onDataSetChanged reloads that list with Gson, and getCount and
 * getViewAt read it. Each row shows a name, a home marker and three clock views set to the zone's
 * id. A click fills in the row's position for the collection's pending-intent template.
 */
package app.solrorix.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.solrorix.R;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context mContext;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    SharedPreferences sharedPreferences;

    private int mAppWidgetId;

    public GridRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
        mAppWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {


    }





    @Override
    public void onDataSetChanged() {

        Log.e("onDataSerChanged", "Call");
        // Reread on every change. A missing key yields an empty string, so the list stays empty
        // and getCount returns 0.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        moSelectedTimeZoneList = new ArrayList<>();
        Gson gson = new Gson();
        String json = sharedPreferences.getString("Set", "");

        if (!json.isEmpty()) {
            // The TypeToken carries the generic List type to Gson, which raw List.class would
            // lose.
            moSelectedTimeZoneList = gson.fromJson(json, new TypeToken<List<TimeZoneInfoNew>>() {
            }.getType());

        }
        Log.e("size", "Service size" + moSelectedTimeZoneList.size());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return moSelectedTimeZoneList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.row_widget);
        // Only the 12-hour clock shows the tc_fomate view.
        if (Common.is24HourFormat()) {
            row.setViewVisibility(R.id.tc_fomate, View.GONE);
        } else {
            row.setViewVisibility(R.id.tc_fomate, View.VISIBLE);
        }


        try {
            TimeZoneInfoNew zone = moSelectedTimeZoneList.get(position);
            
            String timeZoneDisplayName = Common.getDisplayName(zone);
            // A non-empty custom name takes precedence over the display name derived by Common.
            if (!TextUtils.isEmpty(zone.getStCustomName())) {
                row.setTextViewText(R.id.appwidget_text, zone.getStCustomName());
                Log.i("TCTime", "if: "+zone.getStCustomName());
            } else {
                row.setTextViewText(R.id.appwidget_text, timeZoneDisplayName);
                Log.i("TCTime", "else: "+timeZoneDisplayName);
            }

            if (zone.isHome()) {
                row.setViewVisibility(R.id.iv_home, View.VISIBLE);
            } else {
                row.setViewVisibility(R.id.iv_home, View.GONE);
            }

            // The id string also goes to each clock view's setTimeZone, so the clocks render the
            // time in that zone.
            TimeZone tZone = TimeZone.getTimeZone(zone.getStTimeZoneId());
            boolean isDayLightSavingTime = tZone.inDaylightTime(new Date());

            Common.getGMTFormat(tZone, isDayLightSavingTime);
            row.setString(R.id.tc_time, "setTimeZone", zone.getStTimeZoneId());
            row.setString(R.id.tc_fomate, "setTimeZone", zone.getStTimeZoneId());
            row.setString(R.id.tc_date, "setTimeZone", zone.getStTimeZoneId());

            Log.i("TCTime", "value: "+zone.getStTimeZoneId());
            
            // Next, we set a fill-intent which will be used to fill-in the pending intent template
            // which is set on the collection view.
            Bundle extras = new Bundle();
            // The row position and edit=false are merged into the template intent set on the
            // collection view.
            extras.putInt("pos", position);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("edit", false);
            fillInIntent.putExtras(extras);
            // Make it possible to distinguish the individual on-click
            // action of a given item
            row.setOnClickFillInIntent(R.id.ll_main, fillInIntent);

            return (row);
        } catch (Exception e) {
            Log.e("Widget Exception", e.getMessage());
        }
        return row;

    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, and hasStableIds reports them stable even though reordering the
        // stored list changes them.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
