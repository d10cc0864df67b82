/*
 * Shows one event, taken from the launching intent, against each of the user's selected time
 * zones, with the event title in the toolbar. Everything is built once from onCreate. The adapter
 * receives the selected-zone list and the event and produces the rows.
 */
package app.solrorix;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.solrorix.adapter.TimeZoneEventAdapter;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.DatabaseManager;

import java.util.ArrayList;

public class TimeZoneEventActivity extends AppCompatActivity {

    public static final String TAG = "MeetingActivity";

    private RecyclerView moRvTimeZone;
    private TimeZoneEventAdapter moTimeZoneEventAdapter;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and is treated as a back press.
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
        setContentView(R.layout.activity_timezone_event);
        initializeContent();
    }

    private void initializeContent()
    {
        // The launching intent must carry a GoogleEvents under "eventObject"; its title becomes
        // the toolbar title.
        GoogleEvents googleEvent = (GoogleEvents) getIntent().getExtras().getSerializable("eventObject");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(googleEvent.getTitle());

        // Read from the database on each creation, so zones changed elsewhere appear when the
        // screen opens again.
        moSelectedTimeZoneList = DatabaseManager.getSelectedTimeZones();

        moRvTimeZone = (RecyclerView) findViewById(R.id.rvTimeZone);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        moRvTimeZone.setLayoutManager(mLayoutManager);
        moTimeZoneEventAdapter = new TimeZoneEventAdapter(this, moSelectedTimeZoneList, googleEvent);
        moRvTimeZone.setAdapter(moTimeZoneEventAdapter);
    }

}
