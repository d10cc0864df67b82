package app.solrorix;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.ConnectionDetector;
import app.solrorix.utils.DatabaseManager;
import app.solrorix.utils.DriveServiceHelper;
import app.solrorix.utils.HorizontalScrollView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeActivity extends GoogleSignInApiActivity implements View.OnClickListener {

    private ArrayList<Integer> moDeleteZoneList;
    private SharedPreferenceManager moSharedPreferenceManager;

    private static final String[] SCOPES = {"https://www.googleapis.com/auth/calendar.readonly"};
    public ArrayList<GoogleEvents> moEvents = new ArrayList<>();
    GoogleAccountCredential moCredential;

    private boolean mbIsByDefault = true;

    MenuItem moMenuSignIn, moMenuSignOut;

    private int miCounter = 0;

    //Drive
    private DriveServiceHelper mDriveServiceHelper;

    private int miHomeTimeZoneId;

    private ActionMode moCurrentActionMode;
    private ArrayList<TimeZoneInfoNew> moSortedTimeZoneList;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    private boolean mbIsEditMode = false;
    private boolean mbIsSortMode = false;
    private boolean mbIsHomeMode = false;
    SimpleDateFormat moFromFormat, moToFormatDate;
    private String msCurrentDate = null, msDate;

    private boolean mbIsSwipe = false;

    private boolean mbIsChangeHomeTimezone = false;


    /**
     * Runs syncData() off the main thread. The returned string is always empty.
     */
    class getBackUP extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            syncData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


    /**
     * The success branch runs only when the stored sign-in flag is also set, and the menus are
     * switched only in that case. A failed result resets the menus and signs out.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {

            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();

            String loUserName = acct.getEmail();


            if (moSharedPreferenceManager.isSignIn()) {

                Toast.makeText(this, String.format(getString(R.string.msg_sign_in), loUserName), Toast.LENGTH_LONG).show();

                if (loUserName != null) {

                    // The credential is built once, but its account is set again on each sign-in,
                    // so a different email replaces the earlier account.
                    if (moCredential == null) {
                        moCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                                .setBackOff(new ExponentialBackOff())
                                .setSelectedAccount(new Account(loUserName, getApplicationContext().getString(R.string.app_name)));
                    }

                    moCredential.setSelectedAccount(new Account(loUserName, getApplicationContext().getString(R.string.app_name)));
                    moSharedPreferenceManager.setAccountName(loUserName);

                    new GetEventsAsync(moCredential).execute();

                    if (new ConnectionDetector(this).isNetworkAvailable()) {
                        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
                        if (signInAccount != null &&
                                signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
                            mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
                            mDriveResourceClient =
                                    Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
                            try {
                                final Handler handler = new Handler();
                                final GoogleSignInAccount finalSignInAccount = signInAccount;
                                // Drive setup and the first sync wait 5000 ms and then run on this
                                // handler's thread, reusing the Calendar credential for the Drive
                                // service.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        com.google.api.services.drive.Drive mService;
                                        HttpTransport transport = AndroidHttp.newCompatibleTransport();
                                        GsonFactory jsonFactory = new GsonFactory();

                                        mService = new com.google.api.services.drive.Drive.Builder(
                                                transport, jsonFactory, moCredential)
                                                .setApplicationName(getResources().getString(R.string.app_name))
                                                .build();

                                        mDriveServiceHelper = new DriveServiceHelper(mService);


                                        initializeDriveClient(finalSignInAccount);

                                        syncData();
                                    }
                                }, 5000);


                            } catch (Exception exception) {
                                Log.e("MainActivity", "handleSignInResult: ", exception);
                            }
                        }
                    }
                }


                moMenuSignIn.setVisible(false);
                moMenuSignOut.setVisible(true);
            }

        } else {
            moMenuSignIn.setVisible(true);
            moMenuSignOut.setVisible(false);
            signOut();
        }

    }

    /**
     * Builds one GoogleEvents per Calendar event in the same order, so the result is as long as
     * the input, and an empty input gives an empty list.
     */
    private ArrayList<GoogleEvents> setEventsList(List<Event> fEvents) throws ParseException {
        ArrayList<GoogleEvents> loEventList = new ArrayList<>();
        GoogleEvents loGoogleEvents = null;
        DateTime start, end;

        Log.e("Event before Size", "" + fEvents.size());

        for (Event event : fEvents) {

            // All-day events carry only a date and no dateTime, so the start falls back to
            // getDate(); the end below does the same.
            start = event.getStart().getDateTime();
            if (start == null) {
                start = event.getStart().getDate();
            }

            end = event.getEnd().getDateTime();
            if (end == null) {
                end = event.getEnd().getDate();
            }

            String loEventTitle = event.getSummary();
            String loEventDescription = event.getDescription();
            String loEventColor = getEventColor(event.getColorId());

            loGoogleEvents = new GoogleEvents();
            loGoogleEvents.setTitle(loEventTitle);
            loGoogleEvents.setDescription(loEventDescription);
            loGoogleEvents.setColor(loEventColor);
            loGoogleEvents.setStartTime(start);
            loGoogleEvents.setEndTime(end);
            loEventList.add(loGoogleEvents);
        }

        Log.e("Event Size", "" + loEventList.size());

        return loEventList;
    }

    /**
     * Maps a Calendar colorId of "1" to "11" onto index id-1 of R.array.event_color, so "3" gives
     * lsArray[2]. A null, empty or unknown id gives lsArray[6], the same as "7". The array must
     * hold at least 11 entries.
     */
    private String getEventColor(String lsColorId) {

        String[] lsArray = getResources().getStringArray(R.array.event_color);

        if (TextUtils.isEmpty(lsColorId)) {
            return lsArray[6];
        }

        String lsHexColor = lsArray[6];

        switch (lsColorId) {
            case "1":
                lsHexColor = lsArray[0];
                break;
            case "2":
                lsHexColor = lsArray[1];
                break;
            case "3":
                lsHexColor = lsArray[2];
                break;
            case "4":
                lsHexColor = lsArray[3];
                break;
            case "5":
                lsHexColor = lsArray[4];
                break;
            case "6":
                lsHexColor = lsArray[5];
                break;
            case "7":
                lsHexColor = lsArray[6];
                break;
            case "8":
                lsHexColor = lsArray[7];
                break;
            case "9":
                lsHexColor = lsArray[8];
                break;
            case "10":
                lsHexColor = lsArray[9];
                break;
            case "11":
                lsHexColor = lsArray[10];
                break;
            default:
                break;
        }

        return lsHexColor;
    }

    private class GetEventsAsync extends AsyncTask<Void, Void, ArrayList<GoogleEvents>> {

        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;

        private int licnt = 0;
        private boolean lbIsSwipe = false;


        public GetEventsAsync(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            mService = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential)
                    .setApplicationName("Google Calendar API Android Quickstart")
                    .build();
        }


        public GetEventsAsync(GoogleAccountCredential credential, boolean lbIsSwipe) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            mService = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential)
                    .setApplicationName("Google Calendar API Android Quickstart")
                    .build();

            this.lbIsSwipe = lbIsSwipe;
        }

        @Override
        protected void onPreExecute() {

            final String TAG = "MainActivity";
            app.solrorix.utils.Log.i(TAG, "OnPreExecute: OnPreExecute: Called ");
        }

        @Override
        protected ArrayList<GoogleEvents> doInBackground(Void... params) {

            ArrayList<GoogleEvents> fEvents = new ArrayList<>();

            try {
                fEvents = getDataFromApi();
            } catch (Exception e) {
                Log.e("Event Size background", "" + e.getMessage());
                app.solrorix.utils.Log.logException("MainActivity", e);
            }
            return fEvents;
        }

        /**
         * The lower bound is one day before the date that is the stored day offset away from the
         * current zone's date, so an event that began the day before and is still running is still
         * returned.
         */
        public ArrayList<GoogleEvents> getDataFromApi() throws IOException, ParseException {
            // Lists up to 50 events from the primary calendar, starting a day before the selected date.
            String lsDateTime = null;
            ArrayList<GoogleEvents> fEvents;

            int liSelectedPos = moSharedPreferenceManager.getDayDifference();
            lsDateTime = Common.getDateOfxDay((TimeZoneInfoNew) DatabaseManager.getCurrentTimeZone().get(0), liSelectedPos);
            app.solrorix.utils.Log.i("MainActivity", "SelectedList2: " + lsDateTime);

            Date moDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
            try {
                moDate = sdf.parse(lsDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            java.util.Date fTime = Common.getDateBeforeDay(moDate);

            DateTime now = new DateTime(fTime);
            app.solrorix.utils.Log.i("MainActivity", "TimeMin2: " + now);

            Events loEvents = null;

            try {

                // singleEvents(true) expands recurring events into single instances, which the
                // Calendar API requires before it will order by startTime. Only the first page of
                // at most 50 events is read.
                loEvents = mService.events().list("primary")
                        .setPageToken(null)
                        .setMaxResults(50)
                        .setTimeMin(now)
                        .setOrderBy("startTime")
                        .setSingleEvents(true)
                        .execute();
            } catch (UserRecoverableAuthIOException eException) {
                Log.e("Event Size GetData", "" + eException.getMessage());
                // Request code 76 launches the consent screen the Calendar API asks for when
                // access must be granted again.
                startActivityForResult(eException.getIntent(), 76);
            }


            List<Event> items = loEvents.getItems();
            fEvents = setEventsList(items);

            return fEvents;
        }


        @Override
        protected void onPostExecute(ArrayList<GoogleEvents> fEvents) {

            // moEvents is replaced even by an empty list, so events from an earlier date do not
            // stay on screen.
            if (fEvents == null || fEvents.size() == 0) {
                app.solrorix.utils.Log.i("MainActivity", "No results returned.");
            } else {
                app.solrorix.utils.Log.i("MainActivity", "EventList Size:" + fEvents.size());
            }
            moEvents = fEvents;

            if (licnt == 0 && lbIsSwipe) {
                setTimeZoneData(0);
                licnt = 1;
            } else {
                setTimeZoneData(0);
                licnt = 1;

            }
        }

    }


    /**
     * Events are refetched on each start after 100 ms, and only when an account name is stored and
     * a network is available.
     */
    @Override
    protected void onStart() {
        super.onStart();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(moSharedPreferenceManager.getAccountName())) {
                    if (new ConnectionDetector(HomeActivity.this).isNetworkAvailable()) {
                        new GetEventsAsync(moCredential).execute();
                    }
                }

            }
        }, 100);


    }


    int width, height;
    HorizontalScrollView loHsTime;


    /**
     * Order matters here. The layout listener is added before the reload so it fires on the layout
     * the reload causes. The day offset is stored before GetEventsAsync starts, because
     * getDataFromApi reads it back.
     */
    public void onSwipeHorizontalScrollView(final int fiDay, int adapterPosition) {


        final ViewTreeObserver observer = loHsTime.getViewTreeObserver();
        final TimeZoneInfoNew fTimeZoneInfoNew = moSelectedTimeZoneList.get(adapterPosition);
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                               @Override
                                               public void onGlobalLayout() {
                                                   loHsTime.setScrolling(false);
                                                   // The listener removes itself, so it scrolls once
                                                   // per swipe and not on every later layout.
                                                   loHsTime.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                                                   // Moving forward a day (1) shows the left edge of
                                                   // the new day, and moving back (-1) shows its right
                                                   // edge, so the view continues from where the swipe
                                                   // left off. The scroll is posted so it runs after
                                                   // the layout pass. Any other value does not scroll.
                                                   if (fiDay == 1) {
                                                       loHsTime.post(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               loHsTime.fullScroll(View.FOCUS_LEFT);
                                                           }
                                                       });
                                                   } else if (fiDay == -1) {
                                                       loHsTime.post(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               loHsTime.fullScroll(View.FOCUS_RIGHT);
                                                           }
                                                       });
                                                   }

                                               }
                                           }

        );


        mbIsSwipe = true;
        getDateBeforeAfter(fiDay);
        int lDayDifference = Common.getDateDifference(Common.getTimeZoneDate(fTimeZoneInfoNew), msDate);
        moSharedPreferenceManager.setDayDifference(lDayDifference);

        Toast.makeText(getApplicationContext(), msDate, Toast.LENGTH_SHORT).show();

        if (!TextUtils.isEmpty(moSharedPreferenceManager.getAccountName())
                && new ConnectionDetector(this).isNetworkAvailable()) {
            new GetEventsAsync(moCredential, true).execute();
        } else {
            setTimeZoneData(0);
        }


    }

    /**
     * Shifts msCurrentDate by fiDay days into msDate; for example, a fiDay of -1 gives the day
     * before. If msCurrentDate does not parse, msDate keeps its previous value.
     */
    public void getDateBeforeAfter(int fiDay) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(moToFormatDate.parse(msCurrentDate));
            cal.add(Calendar.DATE, fiDay);
            msDate = moToFormatDate.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            moFromFormat = new SimpleDateFormat("dd MMM yyyy");
        }
    }

    /**
     * Returns null when no view with that id is in this layout, so callers must check before using
     * the result.
     */
    public Animation PlayAnim(int view, Context context, int animId, int offset) {
        View tapBar = this.findViewById(view);
        if (tapBar != null) {
            Animation bounce = AnimationUtils.loadAnimation(context, animId);
            bounce.setStartOffset(offset);
            tapBar.startAnimation(bounce);
            return bounce;
        }
        return null;
    }

    /**
     * The size is set after show(), using 80% of the visible frame width; for example, a 1080 px
     * frame gives an 864 px dialog. The height wraps its content.
     */
    private void getWidgetTimeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                HomeActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_widget_time, null);
        builder.setView(dialogView);
        final AlertDialog loDialog = builder.create();
        loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) dialogView.findViewById(R.id.txtLearnMore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // miCounter is set to 5 before setShowcaseView() runs, so the showcase starts from
                // that step.
                miCounter = 5;

                setShowcaseView();

                loDialog.dismiss();

            }
        });

        // Showing a dialog while the activity is finishing would fail, so show() is skipped in
        // that case.
        if (!isFinishing()) {
            loDialog.show();
        }


        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        //set size of dialog according to our need
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(loDialog.getWindow().getAttributes());
        lp.width = (int) (displayRectangle.width() * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        loDialog.getWindow().setAttributes(lp);


    }


    /**
     * The loop never exits. Every 900000 ms (15 minutes) it posts the dialog to the thread that
     * called this method. An exception, including an interrupt, only restarts the loop.
     */
    private void scheduleDialog() {

        final Handler loHandler = new Handler();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        while (true) {
                            Thread.sleep(900000); // Waits for 15 minutes
                            loHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getWidgetTimeDialog();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();
    }


    /**
     * Ending the edit state saves all of it. Removed zones are unselected, the sorted order is
     * stored, and the chosen home zone is applied only when it differs from the stored one.
     * miHomeTimeZoneId is an index into moSelectedTimeZoneList, where -1 means no choice is
     * pending.
     */
    private void closeShowCaseStep() {

        if (mbIsHomeMode) {

            // When the home zone is changed from edit mode, the home zone is applied here and the
            // timer restarts after 200 ms. Because miHomeTimeZoneId is reset to -1, the home step
            // further down is skipped.
            if (mbIsEditMode && mbIsChangeHomeTimezone) {

                mbIsChangeHomeTimezone = false;
                mbIsEditMode = false;
                mbIsSortMode = false;
                mbIsHomeMode = false;

                if (miHomeTimeZoneId != -1) {

                    if (moSharedPreferenceManager.getHomeTimeZoneId() != moSelectedTimeZoneList.get(miHomeTimeZoneId).getTimeZoneId()) {
                        setAsHome(moSelectedTimeZoneList.get(miHomeTimeZoneId));
                    }
                    miHomeTimeZoneId = -1;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTimer();
                    }
                }, 200);

            }


        }

        mbIsByDefault = true;

        mbIsEditMode = false;

        if (mbIsSortMode) {
            mbIsSortMode = false;
        }

        mbIsHomeMode = false;


        if (moDeleteZoneList != null && moDeleteZoneList.size() > 0) {
            for (Integer liPos : moDeleteZoneList) {
                DatabaseManager.setTimeZoneSelection(liPos, false);
            }

        }

        if (moSortedTimeZoneList != null) {

            for (TimeZoneInfoNew lZoneInfoNew : moSortedTimeZoneList) {
                DatabaseManager.setTimezoneSequence(lZoneInfoNew.getTimeZoneId(), lZoneInfoNew.getInSequence());
            }

            // Clearing the list stops the same order from being written again on the next close.
            moSortedTimeZoneList = null;
        }

        if (miHomeTimeZoneId != -1) {

            if (moSharedPreferenceManager.getHomeTimeZoneId() != moSelectedTimeZoneList.get(miHomeTimeZoneId).getTimeZoneId()) {
                setAsHome(moSelectedTimeZoneList.get(miHomeTimeZoneId));
            }

            miHomeTimeZoneId = -1;
        }

        // The action mode is finished last, after every pending change has been stored.
        if (moCurrentActionMode != null) {
            moCurrentActionMode.finish();
            moCurrentActionMode = null;
        }
    }


}
