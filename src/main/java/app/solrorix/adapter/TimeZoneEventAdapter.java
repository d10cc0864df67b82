/*
 * Lists one event across several saved time zones, one card per zone, each showing the event's
 * start and end as local date and time in that zone. onCreateViewHolder inflates a card, and
 * DataObjectHolder looks up its views once. onBindViewHolder then picks the zone's offset label
 * (daylight or standard, judged at the event's start), converts both ends through
 * Common.getTimeFromDateTime, and shows either a one-day or a from/to layout. The zone list and
 * the event are fixed when the adapter is built.
 */
package app.solrorix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.solrorix.R;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneEventAdapter extends RecyclerView.Adapter<TimeZoneEventAdapter.DataObjectHolder> {
    private static String TAG = TimeZoneEventAdapter.class.getSimpleName();
    /**
     * Filled once by the constructor; getItemCount and onBindViewHolder both read it, so adapter
     * positions index this list.
     */
    private ArrayList<TimeZoneInfoNew> moTimeZoneInfo = new ArrayList<>();
    private Context moContext;
    /**
     * The single event every row shows; only its start and end times are read from it.
     */
    private GoogleEvents moGoogleEvent;

    public TimeZoneEventAdapter(Context context, ArrayList<TimeZoneInfoNew> data, GoogleEvents googleEvents) {
        // addAll copies the caller's element references into this adapter's own list, so later
        // adds or removes on the caller's list do not change the rows.
        this.moTimeZoneInfo.addAll(data);
        this.moContext = context;
        this.moGoogleEvent = googleEvents;
    }

    /**
     * Holds the views of one card: a one-day group (date plus time range) and a long-event group
     * (from and to, each with a date and a time), of which binding makes one visible.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView loTvDisplayName, loTvEventTime, loTvGMT, loTvEventDate, loTvEventTimeFrom, loTvEventDateFrom, loTvEventTimeTo, loTvEventDateTo;
        CardView loCvEvent;
        LinearLayout llEventDateTime, llLongEvent;

        public DataObjectHolder(View itemView) {
            super(itemView);
            loTvDisplayName = (TextView) itemView.findViewById(R.id.tvEventTitle);
            loTvEventTime = (TextView) itemView.findViewById(R.id.tvEventTime);
            loTvGMT = (TextView) itemView.findViewById(R.id.tvGMT);
            loTvEventDate = (TextView) itemView.findViewById(R.id.tvEventDate);
            loCvEvent = (CardView) itemView.findViewById(R.id.cvEvent);
            llEventDateTime = (LinearLayout) itemView.findViewById(R.id.llEventDateTime);
            llLongEvent = (LinearLayout) itemView.findViewById(R.id.llLongEvent);
            loTvEventTimeFrom = (TextView) itemView.findViewById(R.id.tvEventTimeFrom);
            loTvEventDateFrom = (TextView) itemView.findViewById(R.id.tvEventDateFrom);
            loTvEventTimeTo = (TextView) itemView.findViewById(R.id.tvEventTimeTo);
            loTvEventDateTo = (TextView) itemView.findViewById(R.id.tvEventDateTo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public TimeZoneEventAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false);
        TimeZoneEventAdapter.DataObjectHolder dataObjectHolder = new TimeZoneEventAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TimeZoneEventAdapter.DataObjectHolder holder, int position) {
        TimeZoneInfoNew loTimeZoneInfoNew = moTimeZoneInfo.get(position);
        // An id Java does not recognise yields the GMT zone, so such a row shows GMT times rather
        // than failing.
        TimeZone loTimeZone = TimeZone.getTimeZone(loTimeZoneInfoNew.getStTimeZoneId());

        // Standard-time label first; this same string is later handed to getTimeFromDateTime, so
        // it decides both the shown offset and the converted times.
        String lstGMT = Common.getGMTFormat(loTimeZone, false);
        String lstZoneDisplayName = loTimeZoneInfoNew.getShortName() + " (" + lstGMT + ")";
        // A zone in daylight time at the event's start gets the DST short name and offset.
        if (loTimeZone.inDaylightTime(new Date(moGoogleEvent.getStartTime().getValue()))) {
            // inDaylightTime already held for this block, so the zone observes daylight time and
            // useDaylightTime() passes true here.
            lstGMT = Common.getGMTFormat(loTimeZone, loTimeZone.useDaylightTime());
            lstZoneDisplayName = loTimeZoneInfoNew.getStDlsShortName() + " (" + lstGMT + ")";
        }

        // Index 0 of the returned pair is the date text, in the dd-MMM-yyyy form parsed below, and
        // index 1 is the time text; the end is converted with the start's offset label, so both
        // ends share one offset.
        String lsEventDate = Common.getTimeFromDateTime(lstGMT, moGoogleEvent.getStartTime())[0];
        String lsEventEndDate = Common.getTimeFromDateTime(lstGMT, moGoogleEvent.getEndTime())[0];

        // The one-day layout shows a single range, the start time and end time joined by " - ".
        String lsEventTime = Common.getTimeFromDateTime(lstGMT, moGoogleEvent.getStartTime())[1] + " - " + Common.getTimeFromDateTime(lstGMT, moGoogleEvent.getEndTime())[1];
        String lsEventStartTime = Common.getTimeFromDateTime(lstGMT, moGoogleEvent.getStartTime())[1];
        String lsEventEndTime = Common.getTimeFromDateTime(lstGMT, moGoogleEvent.getEndTime())[1];

        String pattern = "dd-MMM-yyyy";
        // Parsing back to Date lets the two days be compared; the pattern has no time fields, so
        // both parse to midnight and only the calendar day matters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            Date date1 = simpleDateFormat.parse(lsEventDate);
            Date date2 = simpleDateFormat.parse(lsEventEndDate);
            // An event from 23:30 to 00:30 in a zone lands on two calendar days there, so date1 is
            // before date2 and the from/to layout is used; the same event may stay on one day in
            // another zone's row.
            if (date1.before(date2)) {
                Log.i(TAG, "lsEventDateBefore: " + Common.getDisplayName(loTimeZoneInfoNew) + " : " + lsEventDate + " : " + lsEventEndDate + " : " + lsEventStartTime + " : " + lsEventEndTime);
                // Each branch sets both groups' visibility because recycled holders keep the state
                // of the row they last showed.
                holder.llEventDateTime.setVisibility(View.GONE);
                holder.llLongEvent.setVisibility(View.VISIBLE);
                holder.loTvEventDateFrom.setText(lsEventDate);
                holder.loTvEventTimeFrom.setText(lsEventStartTime);
                holder.loTvEventDateTo.setText(lsEventEndDate);
                holder.loTvEventTimeTo.setText(lsEventEndTime);
            } else if (simpleDateFormat.parse(lsEventDate).equals(simpleDateFormat.parse(lsEventEndDate))) {
                Log.i(TAG, "lsEventDateEqual: " + Common.getDisplayName(loTimeZoneInfoNew) + " : " + lsEventDate + " : " + lsEventEndDate + " : " + lsEventStartTime + " : " + lsEventEndTime);
                holder.llEventDateTime.setVisibility(View.VISIBLE);
                holder.llLongEvent.setVisibility(View.GONE);
                holder.loTvEventDate.setText(lsEventDate);
                holder.loTvEventTime.setText(lsEventTime);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();

            // MMM month names depend on locale, so text the default-locale parser rejected is
            // retried with US English month names; the branches below repeat the layout choice
            // above.
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            try {
                Date date1 = simpleDateFormat1.parse(lsEventDate);
                Date date2 = simpleDateFormat1.parse(lsEventEndDate);
                if (date1.before(date2)) {
                    Log.i(TAG, "lsEventDateBeforeException: " + Common.getDisplayName(loTimeZoneInfoNew) + " : " + lsEventDate + " : " + lsEventEndDate + " : " + lsEventStartTime + " : " + lsEventEndTime);
                    holder.llEventDateTime.setVisibility(View.GONE);
                    holder.llLongEvent.setVisibility(View.VISIBLE);
                    holder.loTvEventDateFrom.setText(lsEventDate);
                    holder.loTvEventTimeFrom.setText(lsEventStartTime);
                    holder.loTvEventDateTo.setText(lsEventEndDate);
                    holder.loTvEventTimeTo.setText(lsEventEndTime);
                } else if (simpleDateFormat1.parse(lsEventDate).equals(simpleDateFormat1.parse(lsEventEndDate))) {
                    Log.i(TAG, "lsEventDateEqualException: " + Common.getDisplayName(loTimeZoneInfoNew) + " : " + lsEventDate + " : " + lsEventEndDate + " : " + lsEventStartTime + " : " + lsEventEndTime);
                    holder.llEventDateTime.setVisibility(View.VISIBLE);
                    holder.llLongEvent.setVisibility(View.GONE);
                    holder.loTvEventDate.setText(lsEventDate);
                    holder.loTvEventTime.setText(lsEventTime);
                }
            } catch (ParseException exs) {
                ex.printStackTrace();
            }
        }

        // A user-set custom name wins; otherwise the name comes from Common.getDisplayName.
        if (!TextUtils.isEmpty(loTimeZoneInfoNew.getStCustomName())) {
            Log.i(TAG, "CustomName: " + loTimeZoneInfoNew.getStCustomName());
            holder.loTvDisplayName.setText(loTimeZoneInfoNew.getStCustomName());
        } else {
            Log.i(TAG, "CustomNameElse: " + Common.getDisplayName(loTimeZoneInfoNew));
            holder.loTvDisplayName.setText(Common.getDisplayName(loTimeZoneInfoNew));
        }

        // The zone label is always shown, as "<short name> (<offset>)", using the DST name when
        // the zone is in daylight time at the event's start.
        holder.loTvGMT.setVisibility(View.VISIBLE);
        holder.loTvGMT.setText(lstZoneDisplayName);
    }

    @Override
    public int getItemCount() {
        // One card per saved zone.
        return moTimeZoneInfo.size();
    }
}
