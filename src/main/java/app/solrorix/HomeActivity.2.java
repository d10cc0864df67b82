package app.solrorix;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import app.solrorix.broadcasts.TimeZoneDSTChangeReceiver;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.DatabaseManager;
import app.solrorix.utils.HorizontalScrollView;
import app.solrorix.utils.VerticleScrollView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HomeActivity extends GoogleSignInApiActivity implements View.OnClickListener {
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    HorizontalScrollView loHsTime;
    HorizontalScrollView loHsTimeHome;
    private ImageView moBackwardImage;
    private ImageView moBackwardImageHome;
    private ActionMode moCurrentActionMode;
    private Dialog moDialogAddTZone;
    private Dialog moDialogChangeTZone;
    private ImageView moForwardImage;
    private ImageView moForwardImageHome;
    SimpleDateFormat moFromFormat;
    Handler moHandlerSync;
    private ImageView moImgAdd;
    private ImageView moImgCalendar;
    private ImageView moImgOrganize;
    private LinearLayout moLlHourList;
    private LinearLayout moLlHourListHome;
    private LinearLayout moLlTitle;
    private LinearLayout moLlTitleHome;
    MenuItem moMenuSignIn;
    RelativeLayout moProgressLayout;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    private SharedPreferenceManager moSharedPreferenceManager;
    ShowcaseView moShowcaseView;
    SimpleDateFormat moToFormatDate;
    Toolbar moToolbar;
    private ImageView moViewCurrentTimeLine;
    private ImageView moViewCurrentTimeLineHome;
    private View moViewEvents;
    private boolean moWidgetflag;
    VerticleScrollView msVerticalScrollView;
    public int miSelectedPosition = 0;
    Handler moHandler = new Handler();
    int miCntr = 0;
    private int mipointX = 0;
    private int mipointY = 0;
    private int miAddedRow = 0;
    private boolean mbIsByDefault = true;
    private boolean mbIsEditMode = false;
    private boolean mbIsSortMode = false;
    private boolean mbIsHomeMode = false;
    private int miCount = 0;
    private boolean mbIsBackPressedInEdit = false;
    private boolean mbIsChangeHomeTimezone = false;

    // Schedules a daily broadcast to TimeZoneDSTChangeReceiver at 04:00
    private void setSchdulerforWidget(){
        alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(this, TimeZoneDSTChangeReceiver.class);
        // Request code 0 and a fixed receiver intent give the same PendingIntent on every call.
        // setRepeating then replaces the earlier alarm instead of adding a second one.
        alarmIntent = PendingIntent.getBroadcast(this, 0, receiverIntent, 0);

        // The start keeps the current seconds and milliseconds, and it may already be past 04:00
        // today. AlarmManager fires a repeating alarm with a past start right away, then every day
        // after that.
        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 4);
        alarmStartTime.set(Calendar.MINUTE, 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                alarmStartTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                alarmIntent);
    }

    @Override
    public void onBackPressed() {
        // While editing, Back leaves edit and home mode and ends the action mode. It then rebinds
        // the list instead of closing the activity.
        if (mbIsBackPressedInEdit) {
            mbIsBackPressedInEdit = false;
            mbIsChangeHomeTimezone = false;
            mbIsEditMode = false;
            mbIsHomeMode = false;
            stopTimerTask();
            if (moCurrentActionMode != null) {
                moCurrentActionMode.finish();
                moCurrentActionMode = null;
            }
            miCount = 1;
            // Flag 0 asks for no progress layout, unless setTimeZoneData forces it while signed
            // out.
            setTimeZoneData(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up preferences, the toolbar, sign-in and view references. Each call counts as one
     * launch.
     */
    private void initializeComponent() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        moSharedPreferenceManager = new SharedPreferenceManager(this);
        moSharedPreferenceManager.setLaunchCount(moSharedPreferenceManager
                .getLaunchCount() + 1);
        // Records whether the default zone is in daylight time at startup.
        moSharedPreferenceManager.setDST(TimeZone.getDefault().inDaylightTime(new Date()));
        // The day offset starts at 0 on each launch.
        moSharedPreferenceManager.setDayDifference(0);
        moToolbar = (Toolbar) findViewById(R.id.toolbar);
        moToolbar.showOverflowMenu();
        setSupportActionBar(moToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setSubtitle("");
        }
        moProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        moHandlerSync = new Handler();
        initializeGoogleSignIn();
        moDialogAddTZone = new Dialog(this);
        moDialogChangeTZone = new Dialog(this);
        moLlTitle = (LinearLayout) findViewById(R.id.llTitle);
        moLlHourList = (LinearLayout) findViewById(R.id.llHorizontalView);
        moLlTitleHome = (LinearLayout) findViewById(R.id.llTitleHome);
        moLlHourListHome = (LinearLayout) findViewById(R.id.llHorizontalViewHome);
        moViewEvents = findViewById(R.id.viewEvents);
        moViewCurrentTimeLine = (ImageView) findViewById(R.id.viewCurrentTimeLine);
        moViewCurrentTimeLineHome = (ImageView) findViewById(R.id.viewCurrentTimeLineHome);
        loHsTime = (HorizontalScrollView) findViewById(R.id.svHorizontal);
        loHsTimeHome = (HorizontalScrollView) findViewById(R.id.svHorizontalHome);
        moToFormatDate = new SimpleDateFormat("dd-MMM-yyyy");
        moFromFormat = new SimpleDateFormat("MMM d, y");
        moForwardImage = (ImageView) findViewById(R.id.forward);
        moForwardImageHome = (ImageView) findViewById(R.id.forwardHome);
        moBackwardImage = (ImageView) findViewById(R.id.backward);
        moBackwardImageHome = (ImageView) findViewById(R.id.backwardHome);
        msVerticalScrollView = (VerticleScrollView) findViewById(R.id.svVertical);
        moImgCalendar = (ImageView) findViewById(R.id.imgCalendar);
        moImgAdd = (ImageView) findViewById(R.id.imgAdd);
        moImgOrganize = (ImageView) findViewById(R.id.imgOrganizeNew);
        moImgOrganize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOrganizeClick();
            }
        });
        moImgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCalendarClick();
            }
        });
        moImgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAddClick();
            }
        });
    }

    private void imgAddClick() {
        moSharedPreferenceManager.setRefresh(false);
        moSharedPreferenceManager.setPause(false);
        AppGlobal.getInstance().trackEvent(null, null,
                getString(R.string.GA_EVENT_LABEL_ADD_TIMEZONE));
        Intent intent4;
        intent4 = new Intent(HomeActivity.this, AddTimeZoneActivity.class);
        intent4.putExtra("flagType",0);
        // Request code 9 identifies this result in onActivityResult; flagType 0 is passed to
        // AddTimeZoneActivity.
        startActivityForResult(intent4,9);

    }

    private void imgCalendarClick() {
        moSharedPreferenceManager.setRefresh(false);
        moSharedPreferenceManager.setPause(false);
        AppGlobal.getInstance().trackEvent(null, null,
                getString(R.string.GA_EVENT_LABEL_ADD_TIMEZONE));
        openCalendar();

    }

    private void imgOrganizeClick() {
        // Enters organize mode: the action mode title is set, and the list is rebound in edit mode
        // before mUpdateResults is posted.
        moCurrentActionMode = startSupportActionMode(modeCallBack);
        moCurrentActionMode.setTitle(getString(R.string.organize));
        mbIsEditMode = true;
        mbIsHomeMode = false;
        bindTimeZoneData();
        // moHandler was created when the activity was built on the main thread, so it posts to the
        // main looper. The posted work therefore runs on the UI thread about 300 ms later. The
        // Looper prepared here is never looped; this thread only schedules the post.
        new Thread() {
            public void run() {
                Looper.prepare();
                moHandler.postDelayed(new Runnable() {
                    public void run() {
                        moHandler.post(mUpdateResults);
                    }
                }, 300);
            }
        }.start();
    }

    protected void startHomeThread() {
        new Thread() {
            public void run() {
                Looper.prepare();
                // Delay 0 still queues bindTimeZoneData behind the UI work already pending. It
                // must run on the main thread because it rebuilds views.
                moHandler.postDelayed(new Runnable() {
                    public void run() {
                        bindTimeZoneData();
                        moHandler.post(mUpdateResults);
                    }
                }, 0);
            }
        }.start();
    }

    private void setTimeZoneData(int iFlag) {
        // Progress is always shown while signed out and the sign-in menu is not yet created
        if (!moSharedPreferenceManager.isSignIn() && moMenuSignIn == null) {
            iFlag = 1;
        }
        if (iFlag == 1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    moProgressLayout.setVisibility(View.VISIBLE);
                }
            });
            // miCntr is set to 1 only when the progress layout is shown.
            miCntr = 1;
        }
        startHomeThread();
    }

    private void bindTimeZoneData() {
        // All four containers are emptied first; otherwise each rebind would add a second copy of
        // every row.
        moLlTitle.removeAllViews();
        moLlHourList.removeAllViews();
        moLlTitleHome.removeAllViews();
        moLlHourListHome.removeAllViews();
        miAddedRow = 0;
        if (mbIsByDefault) {
            moSelectedTimeZoneList = new ArrayList<TimeZoneInfoNew>();
            moSelectedTimeZoneList = DatabaseManager.getSelectedTimeZones();
            // With no saved selection, the device's current zone becomes the only entry. It is
            // also made the home zone and the widget icon.
            if (moSelectedTimeZoneList.size() < 1) {
                moSelectedTimeZoneList = DatabaseManager.getCurrentTimeZone();
                app.solrorix.utils.Log.i("MainActivity", "SelectedList1: " + moSelectedTimeZoneList);
                DatabaseManager.updateHomeTimeZone(
                        moSelectedTimeZoneList.get(0).getTimeZoneId(),
                        moSharedPreferenceManager.getHomeTimeZoneId());
                moSharedPreferenceManager.setHomeTimeZoneId(moSelectedTimeZoneList
                        .get(0).getTimeZoneId());
                DatabaseManager.setWidgetIcon(moSelectedTimeZoneList.get(0).getTimeZoneId(), true);
            }
        }
        // The first entry is treated as the home zone. The list must be non-empty here; when
        // mbIsByDefault is false it must already be filled.
        miSelectedPosition = Common
                .getDefaultPosition(moSelectedTimeZoneList.get(0));
        moSharedPreferenceManager.setCurrentBoxPosition(miSelectedPosition);
        String sHomeTimeZoneTime = Common.getTimeZoneTime(moSelectedTimeZoneList
                .get(0));
        moSharedPreferenceManager.setHomeTime(sHomeTimeZoneTime);
        SharedPreferences prefrences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored "flag" defaults to true. When it is false, every selected zone is marked for
        // the widget once and the flag is set back to true. commit writes it synchronously before
        // the list is built.
        moWidgetflag = prefrences.getBoolean("flag", true);
        if (!moWidgetflag) {
            for (int i = 0; i < moSelectedTimeZoneList.size(); i++) {
                moSelectedTimeZoneList.get(i).setWidget(true);
            }
            addToWidget();
            SharedPreferences.Editor editor = prefrences.edit();
            editor.putBoolean("flag", true);
            editor.commit();
        }
        addTimeZoneList();
        Log.e("size", "Database widget size" + DatabaseManager.getWidgetList().size());
    }


    private void addTimeZoneList() {
        // Adds one row per selected zone, in list order.
        for (int i = 0; i < moSelectedTimeZoneList.size(); i++) {
            addTimeZone();
        }
        Log.e("MainActivity", "isEditMode:" + mbIsEditMode);
        Log.e("MainActivity", "mbIsSortMode:" + mbIsSortMode);
        Log.e("MainActivity", "moSelectedTimeZoneList:" + moSelectedTimeZoneList);
        // The widget is not refreshed while the user is editing or sorting, only from the normal
        // view.
        if (!mbIsEditMode && !mbIsSortMode)
            updateWidget(moWidgetflag);
        setSelectedItem(miSelectedPosition);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        app.solrorix.utils.Log.i("MainActivity", "OnWindow: ");
        // Runs 700 ms later so the rows have been laid out; before that getWidth and getHeight can
        // be 0.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (moSharedPreferenceManager != null) {
                    LinearLayout llHorizontalViewHome = (LinearLayout) findViewById(R.id.llHorizontalViewHome);
                    if (llHorizontalViewHome.getChildCount() > 0) {
                        LinearLayout loRow = (LinearLayout) llHorizontalViewHome.getChildAt(0).findViewWithTag("TextView");
                        if (loRow != null) {
                            Log.i("setSelectedItem", "loRow.getWidth(): " + loRow.getWidth());
                            Log.i("setSelectedItem", "getResources: " + getResources().getDimension(R.dimen.dotted_line_right_padding));
                            // Block width is the first hour cell plus the dotted line padding. For
                            // example, a 120 px cell with 8 px padding stores 128.
                            moSharedPreferenceManager.setBlockWidth(loRow.getWidth() + (int) getResources().getDimension(R.dimen.dotted_line_right_padding));
                            Log.i("setSelectedItem", "loRow.getWidth()After: " + loRow.getWidth());
                            Log.i("setSelectedItem", "getResourcesAfter: " + getResources().getDimension(R.dimen.dotted_line_right_padding));
                            LinearLayout llHorizontalView = (LinearLayout) findViewById(R.id.llTitle);

                            LinearLayout loInnerTitle = (LinearLayout) moLlTitle.findViewWithTag("titleRow_" + 0);

                            LinearLayout loTitleHome = (LinearLayout) moLlTitleHome.findViewWithTag("titleRow_" + 0);
                            if (loInnerTitle != null) {
                                mipointY = loInnerTitle.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_height_less);
                                mipointX = loInnerTitle.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_width_less);
                                // The showcase point is stored only once, while the saved X is
                                // still 0. Later focus changes do not move it.
                                if (moSharedPreferenceManager.getShowCaseViewX() == 0) {
                                    moSharedPreferenceManager.setShowCaseViewX(mipointX);
                                    moSharedPreferenceManager.setShowCaseViewY(mipointY);
                                }
                            }

                            RelativeLayout rl = (RelativeLayout) loTitleHome.getChildAt(0).findViewById(R.id.rlTopHome);
                            moSharedPreferenceManager.setTitleHeight(rl.getHeight());
                            Log.i("SetHeight", "value: " + rl.getHeight());

                            if (!mbIsSortMode) {
                                setSelectedItem(miSelectedPosition);
                            }
                        }
                    }
                    // The main list is measured after the home list. When both have rows, its
                    // block width and showcase point are the ones that stay stored.
                    LinearLayout llHorizontalView = (LinearLayout) findViewById(R.id.llHorizontalView);
                    if (llHorizontalView.getChildCount() > 0) {
                        LinearLayout loRow = (LinearLayout) llHorizontalView.getChildAt(0).findViewWithTag("TextView");
                        if (loRow != null) {
                            Log.i("setSelectedItem", "loRow.getWidth(): " + loRow.getWidth());
                            Log.i("setSelectedItem", "getResources: " + getResources().getDimension(R.dimen.dotted_line_right_padding));
                            moSharedPreferenceManager.setBlockWidth(loRow.getWidth() + (int) getResources().getDimension(R.dimen.dotted_line_right_padding));
                            Log.i("setSelectedItem", "loRow.getWidth()After: " + loRow.getWidth());
                            Log.i("setSelectedItem", "getResourcesAfter: " + getResources().getDimension(R.dimen.dotted_line_right_padding));
                            LinearLayout llTitle = (LinearLayout) findViewById(R.id.llTitle);

                            LinearLayout loInnerTitle = (LinearLayout) moLlTitle.findViewWithTag("titleRow_" + 0);
                            if (loInnerTitle != null) {
                                mipointY = loInnerTitle.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_height_less);
                                mipointX = loInnerTitle.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_width_less);
                                if (moSharedPreferenceManager.getShowCaseViewX() == 0) {
                                    moSharedPreferenceManager.setShowCaseViewX(mipointX);
                                    moSharedPreferenceManager.setShowCaseViewY(mipointY);
                                }
                            }


                            if (!mbIsSortMode) {
                                setSelectedItem(miSelectedPosition);
                            }
                        }
                    }
                }
                // The showcase is shown until it has been dismissed once; its hide listener
                // records that.
                if (!moSharedPreferenceManager.isDisplayedShowcase()) {
                    setShowcaseView();
                }
            }
        }, 700);
        super.onWindowFocusChanged(hasFocus);
    }

    private void setShowcaseView() {
        if (moShowcaseView == null) {
            // Portrait is held while the showcase is up, and scrolling is switched off so the
            // target does not move. The hide listener restores both.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            moShowcaseView = new ShowcaseView.Builder(HomeActivity.this).withMaterialShowcase().
                    setStyle(R.style.CustomShowcaseTheme3).setTarget(new ViewTarget(moImgAdd)).setOnClickListener
                    (this).build();
            moShowcaseView.setContentTitle("Add time zone");
            moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            moShowcaseView.setButtonText(getString(R.string.next));
            moShowcaseView.setStartButton1Text(getString(R.string.skip));
            loHsTime.setScrolling(false);
            msVerticalScrollView.setScrolling(false);
        }
        // The listener is attached again on every call, including when the showcase already
        // exists.
        moShowcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                loHsTime.setScrolling(true);
                loHsTimeHome.setScrolling(true);
                msVerticalScrollView.setScrolling(true);
                moSharedPreferenceManager.setDisplayedShowcase(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                // A Google account prompt follows the showcase only when no account name is
                // stored.
                if (TextUtils.isEmpty(moSharedPreferenceManager.getAccountName())) {
                    Log.i("GoogleDialog", "dialogConnectGoogle");
                    dialogConnectGoogle();
                }
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

}
