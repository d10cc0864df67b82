package app.solrorix;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ActionMode;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.JsonData;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.ConnectionDetector;
import app.solrorix.utils.DatabaseManager;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends GoogleSignInApiActivity implements View.OnClickListener {
    public ArrayList<GoogleEvents> moEvents = new ArrayList<>();
    public int miSelectedPosition = 0;
    private SharedPreferenceManager moSharedPreferenceManager;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    private LinearLayout moLlTitle;
    MenuItem moMenuSignIn, moMenuAdd, moMenuEdit, moMenuSignOut;
    private ActionMode moCurrentActionMode;
    ShowcaseView moShowcaseView;
    private Dialog moDialogAddTZone, moDialogChangeTZone;

    String msCheckDevice;
    Handler moHandler = new Handler();

    private int miCounter = 0; // showcase counter

    private Timer moTimer;
    private TimerTask moTimerTask;
    private boolean mbIsPopupRate = false;
    private int miRateDialogSeconds = 0;

    private boolean mbIsEditMode = false, mbIsSortMode = false, mbIsHomeMode = false;

    private int miCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        msCheckDevice = Common.checkIsDeviceOrTablet(this);
        // With no stored account name, the sign-in flag is reset so the stored state matches the
        // signed-out menu.
        if (TextUtils.isEmpty(moSharedPreferenceManager.getAccountName()))
            moSharedPreferenceManager.setSignIn(false);

        // Data is reloaded only when a refresh was flagged or nothing is loaded yet. It is never
        // reloaded while edit, home or sort mode is active, so those modes keep their working
        // list.
        if ((moSharedPreferenceManager.isRefresh() || moSelectedTimeZoneList == null || moSelectedTimeZoneList.size() <= 0)
                && (!mbIsEditMode && !mbIsHomeMode && !mbIsSortMode)) {
            if (moSharedPreferenceManager.getAddRefresh()) {
                bindTimeZoneData();
                moSharedPreferenceManager.setAddRefresh(false);
            }
            // moHandler was created with the activity on the main thread, so the posted runnables
            // run there even though this worker thread prepares its own looper. The net effect is
            // mUpdateResults on the UI thread about 300 ms later.
            new Thread() //'Thread' - java thread
            {
                public void run() {
                    Looper.prepare();
                    moHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moHandler.post(mUpdateResults);
                        }
                    }, 300);
                }
            }.start();
        }

        app.solrorix.utils.Log.i("ServiceBackup", "RestoreStatus: " + moSharedPreferenceManager.getRestoreStatus());
        // A restore status of 2 triggers a background sync on every resume while it stays at 2.
        if (moSharedPreferenceManager.getRestoreStatus() == 2)
            new getBackUP().execute();

        // This connect in onResume pairs with the disconnect in onPause.
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Menu actions clear the pause flag before leaving, so returning from them does not force
        // a refresh. Any other pause does.
        if (moSharedPreferenceManager.isPause())
            moSharedPreferenceManager.setRefresh(true);

        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    // Runs the backup sync in the background
    class getBackUP extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            syncData();
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
        }
    }

    public void startTimer() {
        //set a new Timer
        moTimer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        moTimer.schedule(moTimerTask, 1000, 1000);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so startTimer builds a new one. Nulling it makes
     * repeated stop calls do nothing.
     */
    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (moTimer != null) {
            moTimer.cancel();
            moTimer = null;
            app.solrorix.utils.Log.i("MainActivity", "Stop TimerTask");
        }
    }

    public void initializeTimerTask() {
        moTimerTask = new TimerTask() {
            public void run() {

                //use a handler to update the selected item on the UI thread
                moHandler.post(new Runnable() {
                    public void run() {
                        // This string to compare with current time string
                        String stHomeTime = moSharedPreferenceManager.getHomeTime();
                        // The timer fires every second but only acts when the first zone's
                        // formatted time differs from the stored home time.
                        if (moSelectedTimeZoneList.size() > 0) {
                            TimeZoneInfoNew timeZoneInfoNew = moSelectedTimeZoneList.get(0);

                            // get the time of current time of time zone
                            String stTimeZoneTime = Common.getTimeZoneTime(timeZoneInfoNew);

                            // to get default position of item
                            int iDefPos = Common.getDefaultPosition(timeZoneInfoNew);

                            // To check and compare the current time zone item,
                            // if it executes then time is update and home time set as default
                            if (!TextUtils.equals(stHomeTime, stTimeZoneTime)) {
                                if (moSharedPreferenceManager.getCurrentBoxPosition() != iDefPos) {
                                    moSharedPreferenceManager.setCurrentBoxPosition(iDefPos);
                                }
                                setSelectedItem(miSelectedPosition);
                                moSharedPreferenceManager.setCurrentBoxPosition(miSelectedPosition);
                                // update home time
                                moSharedPreferenceManager.setHomeTime(stTimeZoneTime);
                            }
                        }
                    }
                });

                // rate dialog is counted only if the Play Store is installed,
                // on the first launch once the showcaseView is no longer showing or on the second launch,
                // and while no time zone dialog is showing;
                // it is shown once after more than 45 seconds
                if (Common.isAppInstalled(HomeActivity.this, "com.android.vending") && (((moSharedPreferenceManager.getLaunchCount() == 1 && (moShowcaseView != null && !moShowcaseView.isShowing())) || moSharedPreferenceManager.getLaunchCount() == 2) && (!moDialogAddTZone.isShowing() && !moDialogChangeTZone.isShowing()))) {
                    miRateDialogSeconds++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mbIsPopupRate && miRateDialogSeconds > 45) {
                                mbIsPopupRate = true;
                                dialogRateApp();
                            }
                        }
                    });
                }
            }

        };
    }

    private void updateCurrentTime() {
        if (moSelectedTimeZoneList.size() > 0) {
            int iDayDifference = moSharedPreferenceManager.getDayDifference();
            // get the time of current time of time zone
            String stTimeZoneTime = Common.getTimeZoneTime(moSelectedTimeZoneList.get(0));

            // The loop runs over the title rows but indexes moSelectedTimeZoneList by the same i,
            // so the list must hold at least as many entries as moLlTitle has children. Each row
            // is found by its "titleRow_" + i tag.
            for (int i = 0; i < moLlTitle.getChildCount(); i++) {
                TimeZoneInfoNew timeZoneInfoNew = moSelectedTimeZoneList.get(i);
                TimeZone timezone = TimeZone.getTimeZone(timeZoneInfoNew.getStTimeZoneId());

                LinearLayout childView = (LinearLayout) moLlTitle.findViewWithTag("titleRow_" + i);
                TextView tvCurrentTime = (TextView) childView.findViewById(R.id.tvCurrentTime);

                String gmtFormat = Common.getGMTFormat(timezone, timezone.inDaylightTime(Common.getDatefromXDayForEvents(timeZoneInfoNew, AppGlobal.moSharedPreferenceManager.getDayDifference())));

                gmtFormat = timezone.inDaylightTime(Common.getDatefromXDayForEvents(timeZoneInfoNew, AppGlobal.moSharedPreferenceManager.getDayDifference())) ? Common.getGMTFormat(timezone, timezone.inDaylightTime(Common.getDatefromXDayForEvents(timeZoneInfoNew, AppGlobal.moSharedPreferenceManager.getDayDifference()))) : gmtFormat;

                // fixed offsets for Asia/Magadan and Asia/Novosibirsk time zones
                if (timezone.getID().equalsIgnoreCase("Asia/Magadan"))
                    gmtFormat = "GMT+11:00";
                else if (timezone.getID().equalsIgnoreCase("Asia/Novosibirsk"))
                    gmtFormat = "GMT+7:00";

                String h_ = Common.getTimeZoneTime(gmtFormat);
                tvCurrentTime.setText(h_);

                Log.i("HomeActivty", "CurrentTime3: " + h_);

                boolean bCurrentDST = TimeZone.getDefault().inDaylightTime(new Date());

                app.solrorix.utils.Log.i("MainActivity", "DateUpdatedDD: " + moSharedPreferenceManager.getHomeTime() + " : " + stTimeZoneTime);

                // To check and compare the current time zone item,
                // if it executes then time is update and home time set as default
                if (!TextUtils.equals(moSharedPreferenceManager.getHomeTime(), stTimeZoneTime) || (moSharedPreferenceManager.isDST() != bCurrentDST)) {
                    moSharedPreferenceManager.setDST(bCurrentDST);
                    moSharedPreferenceManager.setHomeTime(stTimeZoneTime);
                    TextView tvDate = (TextView) childView.findViewById(R.id.tvCurrentDate);
                    String date = Common.getDateFromDateTime(Common.getDateOfxDay(timeZoneInfoNew, iDayDifference), "dd-MMM-yyyy");
                    // The label is only rewritten when the day actually changes. Only then is
                    // Google sign-in set up again, and only if the client is connected.
                    if (!TextUtils.equals(tvDate.getText().toString(), date)) {
                        app.solrorix.utils.Log.i("MainActivity", "DateUpdated: " + date);
                        tvDate.setText(date);
                        if (getGoogleApiClient().isConnected()) {
                            initializeGoogleSignIn();
                        }
                    }
                }

                // useDaylightTime() reports whether the zone has DST rules at all, not whether DST
                // is active now. When that disagrees with the stored flag, the data is rebuilt
                // once and the loop stops instead of rebuilding for every row.
                boolean inDaylightTime = timezone.useDaylightTime();
                if (timeZoneInfoNew.isDaylightSavingTimeZone() != inDaylightTime) {
                    setTimeZoneData(0);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        moMenuAdd = menu.findItem(R.id.action_add);
        moMenuEdit = menu.findItem(R.id.action_edit);
        moMenuSignIn = menu.findItem(R.id.action_sign_in);
        moMenuSignOut = menu.findItem(R.id.action_sign_out);
        moMenuSignOut.setVisible(false);
        // Exactly one of sign-in and sign-out is visible, chosen by whether an account name is
        // stored.
        if (!TextUtils.isEmpty(moSharedPreferenceManager
                .getAccountName())) {
            moMenuSignIn.setVisible(false);
            moMenuSignOut.setVisible(true);
        } else {
            moMenuSignIn.setVisible(true);
            moMenuSignOut.setVisible(false);
        }

        MenuItem versionItem = menu.findItem(R.id.action_version_info);
        // If the version lookup fails, the item keeps its default title.
        try {
            versionItem.setTitle(String.format(getString(R.string.version_info), String.valueOf(Common.getVersionName(this)), String.valueOf(Common.getVersionCode(this))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }


    public void UpdateDbFromBackup(String jsonString) {

        app.solrorix.utils.Log.i("BAckUpCheck", "fstBackupData: " + jsonString);

        ArrayList<JsonData> jsonDataArrayList = new ArrayList<>();
        JsonData jsonData;
        try {
            // A JSONException stops parsing at the failing element. The entries read before it are
            // kept and still applied below.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                jsonData = new JsonData();
                String timeZoneId = obj.getString("timeZoneId");
                String timeZoneName = obj.getString("timeZoneName");
                String isSelected = obj.getString("isSelected");
                String isHome = obj.getString("isHome");
                String stTimeZoneId = obj.getString("stTimeZoneId");

                jsonData.setTimeZoneId(timeZoneId);
                jsonData.setTimeZoneName(timeZoneName);
                jsonData.setIsSelected(isSelected);
                jsonData.setIsHome(isHome);
                jsonData.setStTimeZoneId(stTimeZoneId);

                jsonDataArrayList.add(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // home time zone
        DatabaseManager.getHomeTimeZone();
        // update home set false
        DatabaseManager.updateHomeTimeZone(moSharedPreferenceManager.getHomeTimeZoneId(), false);

        // At least one entry is required. An empty or fully unreadable array makes get(0) throw,
        // and a non-numeric timeZoneId makes parseInt throw.
        app.solrorix.utils.Log.i("BAckUpCheck", "get(0): " + jsonDataArrayList.get(0).getTimeZoneName());

        // update from backup database to sqlite database
        DatabaseManager.updateHomeTimeZone(Integer.parseInt(jsonDataArrayList.get(0).getTimeZoneId()), true);
        moSharedPreferenceManager.setHomeTimeZoneId(Integer.parseInt(jsonDataArrayList.get(0).getTimeZoneId()));
        // Selections are only added. Zones already selected locally stay selected.
        for (int i = 0; i < jsonDataArrayList.size(); i++) {
            DatabaseManager.setTimeZoneSelection(Integer.parseInt(jsonDataArrayList.get(i).getTimeZoneId()), true);
        }
        startHomeThread();
        Common.setAlarmForBackUp(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent appInt;
        switch (id) {
            case R.id.action_add:
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                AppGlobal.getInstance().trackEvent(null, null, getString(R.string.GA_EVENT_LABEL_ADD_TIMEZONE));
                appInt = new Intent(this, AddTimeZoneActivity.class);
                appInt.putExtra("flagType", 0);
                // Request code 9 identifies the add-zone result. Flag type 0 is passed unchanged
                // to AddTimeZoneActivity.
                startActivityForResult(appInt, 9);
                return true;
            case R.id.action_calendar:
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                AppGlobal.getInstance().trackEvent(null, null, getString(R.string.GA_EVENT_LABEL_ADD_TIMEZONE));
                openCalendar();
                return true;
            case R.id.action_edit:
                moCurrentActionMode = startSupportActionMode(modeCallBack);
                moCurrentActionMode.setTitle(getString(R.string.organize));
                mbIsEditMode = true;
                mbIsHomeMode = false;
                bindTimeZoneData();
                new Thread() //'Thread' - java thread
                {
                    public void run() {
                        Looper.prepare();
                        moHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moHandler.post(mUpdateResults);
                            }
                        }, 300);
                    }
                }.start();
                return true;
            case R.id.action_rate_us:
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                // This function is used to take user to app play store to u rate application
                rateThisApp();
                return true;
            case R.id.action_contact_us:
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, "Easy World Clock");
                i.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivityForResult(Intent.createChooser(i, "Send email..."), 2);
                } catch (ActivityNotFoundException ex) {
                }
                // Returns false, unlike the other handled items. A device with no email app is
                // silently ignored.
                return false;
            case R.id.action_sign_in:
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                if (new ConnectionDetector(this).isNetworkAvailable()) {
                    if (Common.checkPlayServices(this)) {
                        signIn();
                        // The flag is set as soon as sign-in is started, before any result
                        // arrives.
                        moSharedPreferenceManager.setSignIn(true);
                    } else {
                        Toast.makeText(this, "Google Play services not available in your mobile", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_sign_out:
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                // The last backup time is cleared at once. The account name, events and sign-in
                // flag are only cleared in the callback, which runs only if the client was
                // connected.
                moSharedPreferenceManager.setLastBackUpTime(null);
                if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
                    Auth.GoogleSignInApi.signOut(getGoogleApiClient())
                            .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                                @Override
                                public void onResult(com.google.android.gms.common.api.Status status) {
                                    moSharedPreferenceManager.setRefresh(false);
                                    moSharedPreferenceManager.setPause(false);
                                    Toast.makeText(HomeActivity.this, getString(R.string.msg_sign_out), Toast.LENGTH_LONG).show();
                                    moSharedPreferenceManager.setAccountName(null);
                                    moEvents.clear();
                                    moSharedPreferenceManager.setSignIn(false);
                                    miCount = 1;
                                    setTimeZoneData(0);
                                }
                            });
                }
                // The menu switches to signed-out even when no sign-out request was sent.
                moMenuSignIn.setVisible(true);
                moMenuSignOut.setVisible(false);
                return true;
            case R.id.action_sort:
                moCurrentActionMode = startSupportActionMode(modeCallBack);
                moCurrentActionMode.setTitle(getString(R.string.sort));
                mbIsEditMode = false;
                mbIsHomeMode = false;
                mbIsSortMode = true;
                miCount = 1;
                setTimeZoneData(0);
                return true;
            case R.id.action_version_info:
                break;
            case R.id.action_view_intro:
                // Resetting the counter and dropping the old view makes setShowcaseView build the
                // intro again from counter 0.
                miCounter = 0;
                moShowcaseView = null;
                setShowcaseView();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
