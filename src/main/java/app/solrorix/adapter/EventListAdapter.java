/*
 * Lists calendar events in a RecyclerView for one chosen time zone. Each start and end is
 * formatted through a single offset string worked out in the constructor. Binding splits each
 * start and end into a date part and a time part, then compares the dates. An event spanning
 * several days shows the from/to block, and a same-day event shows one date with a time range.
 * Each card carries its event as a tag, so a tap opens TimeZoneEventActivity with that event
 * serialized in the extras.
 */
package app.solrorix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.solrorix.AppGlobal;
import app.solrorix.R;
import app.solrorix.TimeZoneEventActivity;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.DataObjectHolder> {
    private static String TAG = EventListAdapter.class.getSimpleName();
    /**
     * Filled by copying the caller's events in the constructor, so later changes to the caller's
     * list do not reach the rows.
     */
    private ArrayList<GoogleEvents> moEventList = new ArrayList<>();
    private String msGMTFormat;
    private Context moContext;

    /**
     * Caches one row's views; llEventDateTime and llLongEvent are alternative blocks, and binding
     * shows exactly one of them when the dates parse.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView loTvEventTitle, loTvEventTime, loTvEventDate;
        CardView loCvEvent;
        LinearLayout llEventDateTime, llLongEvent;

        TextView loTvEventTimeFrom,loTvEventDateFrom,loTvEventTimeTo,loTvEventDateTo;

        public DataObjectHolder(View itemView) {
            super(itemView);

            loTvEventTitle = itemView.findViewById(R.id.tvEventTitle);
            loTvEventTime = itemView.findViewById(R.id.tvEventTime);
            loTvEventDate = itemView.findViewById(R.id.tvEventDate);
            loCvEvent = itemView.findViewById(R.id.cvEvent);

            llEventDateTime=itemView.findViewById(R.id.llEventDateTime);
            llLongEvent =itemView.findViewById(R.id.llLongEvent);

            loTvEventTimeFrom=itemView.findViewById(R.id.tvEventTimeFrom);
            loTvEventDateFrom=itemView.findViewById(R.id.tvEventDateFrom);

            loTvEventTimeTo=itemView.findViewById(R.id.tvEventTimeTo);
            loTvEventDateTo=itemView.findViewById(R.id.tvEventDateTo);

            // Only the card reacts to taps; the event it opens comes from the tag set at the end
            // of onBindViewHolder.
            loCvEvent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is reset on every bind, so in a recycled row it is always the event
            // currently shown.
            GoogleEvents loGoogleEvents = (GoogleEvents)v.getTag();

            Intent loIntentEventDetail = new Intent(moContext, TimeZoneEventActivity.class);

            Bundle loBundle = new Bundle();
            // The detail screen reads the event from the extras under the key "eventObject", so
            // sender and receiver must agree on this key.
            loBundle.putSerializable("eventObject",loGoogleEvents);

            loIntentEventDetail.putExtras(loBundle);
            moContext.startActivity(loIntentEventDetail);
        }
    }

    public EventListAdapter(Context loContext, ArrayList<GoogleEvents> moEvents,TimeZoneInfoNew tzinfo){
        this.moEventList.addAll(moEvents);

        this.moContext = loContext;

        // The offset format is computed once from the zone id and whether that zone is in daylight
        // time on the shown day, whose events are listed; it is reused for every row.
        this.msGMTFormat = Common.getGMTFormat(TimeZone.getTimeZone(tzinfo.getStTimeZoneId()),
                TimeZone.getTimeZone(tzinfo.getStTimeZoneId()).inDaylightTime(Common.getDatefromXDayForEvents(tzinfo,
                        AppGlobal.moSharedPreferenceManager.getDayDifference())));
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_list, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        GoogleEvents loGoogleEvents = moEventList.get(position);

        String lsEventTitle = loGoogleEvents.getTitle();
        // getTimeFromDateTime returns an array read here as index 0 for the date and index 1 for
        // the time, both shifted by msGMTFormat; it is called again for each part needed.
        String lsEventDate = Common.getTimeFromDateTime(msGMTFormat, loGoogleEvents.getStartTime())[0];
        String lsEventEndDate = Common.getTimeFromDateTime(msGMTFormat, loGoogleEvents.getEndTime())[0];
        // Single-line range built as start time, " - ", end time, used only when both dates match.
        String lsEventTime = Common.getTimeFromDateTime(msGMTFormat, loGoogleEvents.getStartTime())[1] +" - "+ Common.getTimeFromDateTime(msGMTFormat, loGoogleEvents.getEndTime())[1];

        String lsEventStartTime = Common.getTimeFromDateTime(msGMTFormat, loGoogleEvents.getStartTime())[1];
        String lsEventEndTime = Common.getTimeFromDateTime(msGMTFormat, loGoogleEvents.getEndTime())[1];

        Log.i(TAG,"lsEventTime: "+lsEventTitle + " : " + lsEventDate+ " : " + lsEventEndDate + " : " + lsEventStartTime +
                " : " + lsEventEndTime);

        // The pattern is parsed in the device's default locale; when the month abbreviations in
        // the date text don't match that locale, parse throws and the catch below retries with
        // Locale.US.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        try
        {
            // The start date being earlier means the event spans days. For example, a start on day
            // 1 and an end on day 3 hide the single-line block and fill the from/to block with
            // both dates and times.
            if(sdf.parse(lsEventDate).before(sdf.parse(lsEventEndDate)))
            {
                Log.i(TAG,"lsEventDateBefore: "+lsEventTitle + " : " + lsEventDate+ " : " + lsEventEndDate + " : " + lsEventStartTime +
                        " : " + lsEventEndTime);

                holder.llEventDateTime.setVisibility(View.GONE);
                holder.llLongEvent.setVisibility(View.VISIBLE);

                holder.loTvEventDateFrom.setText(lsEventDate);
                holder.loTvEventTimeFrom.setText(lsEventStartTime);

                holder.loTvEventDateTo.setText(lsEventEndDate);
                holder.loTvEventTimeTo.setText(lsEventEndTime);
            }
            else if (sdf.parse(lsEventDate).equals(sdf.parse(lsEventEndDate)))
            {
                Log.i(TAG,"lsEventDateEqual: "+lsEventTitle + " : " + lsEventDate+ " : " + lsEventEndDate + " : " + lsEventStartTime +
                        " : " + lsEventEndTime);

                holder.llEventDateTime.setVisibility(View.VISIBLE);
                holder.llLongEvent.setVisibility(View.GONE);

                holder.loTvEventDate.setText(lsEventDate);
                holder.loTvEventTime.setText(lsEventTime);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            Log.i(TAG,"Exception 1: "+e.getMessage());

            // The same comparison again with English month abbreviations, for date text the
            // default-locale parser rejected.
            SimpleDateFormat sdfe = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            try
            {
                if(sdfe.parse(lsEventDate).before(sdfe.parse(lsEventEndDate)))
                {
                    Log.i(TAG,"lsEventDateBeforeException: "+lsEventTitle + " : " + lsEventDate+ " : " + lsEventEndDate + " : " + lsEventStartTime +
                            " : " + lsEventEndTime);
                    holder.llEventDateTime.setVisibility(View.GONE);
                    holder.llLongEvent.setVisibility(View.VISIBLE);

                    holder.loTvEventDateFrom.setText(lsEventDate);
                    holder.loTvEventTimeFrom.setText(lsEventStartTime);

                    holder.loTvEventDateTo.setText(lsEventEndDate);
                    holder.loTvEventTimeTo.setText(lsEventEndTime);
                }
                else if (sdfe.parse(lsEventDate).equals(sdfe.parse(lsEventEndDate)))
                {
                    Log.i(TAG,"lsEventDateEqualException: "+lsEventTitle + " : " + lsEventDate+ " : " + lsEventEndDate + " : " + lsEventStartTime +
                            " : " + lsEventEndTime);
                    holder.llEventDateTime.setVisibility(View.VISIBLE);
                    holder.llLongEvent.setVisibility(View.GONE);

                    holder.loTvEventDate.setText(lsEventDate);
                    holder.loTvEventTime.setText(lsEventTime);
                }

            }
            catch (ParseException er)
            {
                // When both parses fail, the date blocks are left as they were; the title, colour
                // and tag below are still set.
                er.printStackTrace();
                Log.i(TAG,"Exception 2: "+er.getMessage());
            }
        }

        holder.loTvEventTitle.setText(lsEventTitle);

        // getColor must return text that Color.parseColor accepts, such as "#RRGGBB"; otherwise it
        // throws IllegalArgumentException and this bind fails.
        holder.loCvEvent.setCardBackgroundColor(Color.parseColor(loGoogleEvents.getColor()));

        holder.loCvEvent.setTag(loGoogleEvents);
    }

    @Override
    public int getItemCount() {
        return moEventList.size();
    }

}
