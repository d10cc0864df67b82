/*
 * Shows the list of events passed in the launching intent, under a header for the home time zone:
 * its name, its GMT offset label, a live clock and a vertical day, date and month block.
 * initializeContent builds all of this once from onCreate. A Timer started in onResume and
 * cancelled in onStop then refreshes the clock every second. Each tick is handed to a Handler so
 * the TextView is changed on the main thread. If the list is empty, a not-found message takes the
 * list's place.
 */
package app.solrorix;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.solrorix.adapter.EventListAdapter;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MeetingActivity extends AppCompatActivity {

    public static final String TAG = "MeetingActivity";

    private RecyclerView moRvEvents;
    private TextView moTxtNoData;
    private EventListAdapter moEventListAdapter;

    private TextView moTvTimeZoneName;
    private TextView moTvCurrentTime;
    private TextView moTvGMTFormat;

    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Read from the database once in initializeContent; the header labels and every timer tick
     * format the time from it, so it is set before startTimer runs, because onCreate comes before
     * onResume.
     */
    private TimeZoneInfoNew moHomeTimeZone;

    private TimerTask moTimerTask;
    private Timer moTimer;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the timer task needs it because views may only be changed from that thread.
     */
    Handler handler = new Handler();

    ArrayList<GoogleEvents> loEventList = new ArrayList<>();




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        initializeContent();
    }

    private void initializeContent()
    {
        // The launching intent must carry a serializable ArrayList of GoogleEvents under
        // "eventArray"; the same list goes to the adapter, and its size decides between the list
        // and the no-data text.
        loEventList = (ArrayList<GoogleEvents>) getIntent().getExtras().getSerializable("eventArray");
        // Takes the first row of the home time-zone query, so at least one home zone must be
        // stored.
        moHomeTimeZone = DatabaseManager.getHomeTimeZone().get(0);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_meeting));

        moSharedPreferenceManager = new SharedPreferenceManager(this);
        moTvTimeZoneName          = (TextView)findViewById(R.id.tvTimeZoneName);
        moTvCurrentTime           = (TextView)findViewById(R.id.tvCurrentTime);
        moTvGMTFormat             = (TextView)findViewById(R.id.tvGMT);

        moTvTimeZoneName.setText(Common.getDisplayName(moHomeTimeZone));
        TimeZone loTimeZone = TimeZone.getTimeZone(moHomeTimeZone.getStTimeZoneId());
        String lsGMTFormat="", lsShortName="";
        // Passing false gives the standard offset.
        lsGMTFormat = Common.getGMTFormat(loTimeZone,false);
        lsShortName = moHomeTimeZone.getShortName()+" ("+lsGMTFormat+")";

        // For a zone in daylight time now, the label switches to the DST short name and the
        // DST-aware offset, replacing the standard one built above.
        if(loTimeZone.inDaylightTime(new Date())){
            lsGMTFormat = Common.getGMTFormat(loTimeZone,loTimeZone.useDaylightTime());
            lsShortName = moHomeTimeZone.getStDlsShortName()+" ("+lsGMTFormat+")";
        }
        moTvGMTFormat.setText(lsShortName);

        String lsCurrentTimeMeetings = Common.getTimeZoneTimeMeetings(moHomeTimeZone);
        Log.i(TAG,"lsCurrentTimeMeetings: " + lsCurrentTimeMeetings);
        moTvCurrentTime.setText(lsCurrentTimeMeetings);

        TextView tvDay = (TextView)findViewById(R.id.tvDay);
        TextView tvDate = (TextView)findViewById(R.id.tvDate);
        TextView tvMonth = (TextView)findViewById(R.id.tvMonth);
        // The home zone's date, shifted by the stored day difference, is formatted as dd-MMM-yyyy
        // and split by Common.getDate; the first three entries feed the day, date and month
        // labels.
        String date = Common.getDateFromDateTime(Common.getDateOfxDay(moHomeTimeZone,
                moSharedPreferenceManager.getDayDifference()), "dd-MMM-yyyy");
        String[] finalDate = Common.getDate(date);

        String str = finalDate[0];
        String characterSequence = str.trim();
        // Split the day name into single characters to show it vertically
        String[] splittedCharacters = characterSequence.split("");
        // Splitting on the empty string may give a leading empty element: "Mon" gives either ["",
        // "M", "o", "n"] (length 4, index 0 skipped) or ["M", "o", "n"] (length 3), and both show
        // M, O, N on three lines. Any other length shows the text on one line.
        if(splittedCharacters.length == 4) {
            tvDay.setText(( splittedCharacters[1] + "\n" + splittedCharacters[2] +
                    "\n" + splittedCharacters[3]).toUpperCase().trim());
            tvDate.setText(finalDate[1]);
            tvMonth.setText(finalDate[2].toUpperCase());
        }
        else if(splittedCharacters.length == 3)
        {
            tvDay.setText(( splittedCharacters[0] + "\n" + splittedCharacters[1] +
                    "\n" + splittedCharacters[2]).toUpperCase().trim());
            tvDate.setText(finalDate[1]);
            tvMonth.setText(finalDate[2].toUpperCase());
        }
        else {
            tvDay.setText(str.toUpperCase().trim());
            tvDate.setText(finalDate[1]);
            tvMonth.setText(finalDate[2].toUpperCase());
        }

        moRvEvents = (RecyclerView) findViewById(R.id.rvEvents);
        moTxtNoData = (TextView) findViewById(R.id.txtNoData);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        moRvEvents.setLayoutManager(mLayoutManager);
        moEventListAdapter = new EventListAdapter(this, loEventList, moHomeTimeZone);
        moRvEvents.setAdapter(moEventListAdapter);

        // Zero events hide the RecyclerView and show the not-found text; any positive count does
        // the reverse.
        showRecylerView(loEventList.size());
    }

    /**
     * Show/ Hide Recycle View
     * @param pnListSize number of events
     */
    private void showRecylerView(int pnListSize)
    {
        if(pnListSize > 0)
        {
            moRvEvents.setVisibility(View.VISIBLE);
            moTxtNoData.setVisibility(View.GONE);
        }
        else{
            moTxtNoData.setText(getResources().getString(R.string.meeting_not_found));
            moRvEvents.setVisibility(View.GONE);
            moTxtNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopTimerTask in onStop, so the clock ticks only from resume until stop.
        startTimer();

    }

    @Override
    protected void onStop() {
        super.onStop();
        //stop timer here
        stopTimerTask();
    }

    public void startTimer() {
        app.solrorix.utils.Log.i(TAG, "Start TimerTask");

        // A new Timer is needed on every start because a cancelled Timer cannot schedule tasks
        // again. One left running by a resume without a stop is cancelled first.
        stopTimerTask();
        moTimer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        moTimer.schedule(moTimerTask, 1000, 1000);
    }

    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (moTimer != null) {
            // Cancelling drops the scheduled task; clearing the field makes a later start build a
            // fresh Timer and makes a repeated stop do nothing.
            moTimer.cancel();
            moTimer = null;
            app.solrorix.utils.Log.i(TAG, "Stop TimerTask");
        }
    }

    /**
     * A new task is built on every start because a TimerTask that has already been scheduled
     * cannot be scheduled again.
     */
    public void initializeTimerTask() {
        moTimerTask = new TimerTask() {
            public void run() {

                // run() executes on the Timer's background thread, so the text update is posted to
                // the main-thread handler.
                handler.post(new Runnable() {
                    public void run() {

                        // Recomputes the home-zone time string each second, the same way
                        // initializeContent set it.
                        String lsCurrentTimeMeetings = Common.getTimeZoneTimeMeetings(moHomeTimeZone);
                        moTvCurrentTime.setText(lsCurrentTimeMeetings);
                    }
                });
            }
        };
    }
}
