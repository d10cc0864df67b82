package app.solrorix;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ActionMode;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.TimeZoneInfo;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.ConnectionDetector;
import app.solrorix.utils.DatabaseManager;
import app.solrorix.utils.HorizontalScrollView;
import app.solrorix.utils.VerticleScrollView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.gson.Gson;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeActivity extends GoogleSignInApiActivity implements View.OnClickListener {
    private ArrayList < TimeZoneInfoNew > moSelectedTimeZoneList;
    ImageView moIvHome, moIvSetAsWidget;
    HorizontalScrollView loHsTime, loHsTimeHome;
    VerticleScrollView msVerticalScrollView;
    ShowcaseView moShowcaseView;
    private ImageView moImgCalendar, moImgOrganize;
    private LinearLayout moLlTitleHome;
    int width, height;
    public int miSelectedPosition = 0;
    private int mipointX = 0, mipointY = 0;
    GoogleAccountCredential moCredential;

    private Dialog moDialogChangeTZone, moDialogAddTZone;

    private boolean mbIsByDefault = true;
    private ActionMode moCurrentActionMode;
    private int miCounter = 0;
    private MenuItem moActionDone;
    private boolean mIsResolving = false;
    private SharedPreferenceManager moSharedPreferenceManager;
    private boolean mbIsEditMode = false, mbIsHomeMode = false;
    private int miCount = 0;
    private boolean mbIsBackPressedInEdit = false;

    /**
     * Opens the calendar app to schedule a one hour event at the selected time.
     */
    private void openCalendar() {
        String lsDateTime = Common.maHourList[miSelectedPosition];
        String[] laDateTime = lsDateTime.split(":");
        Log.i("MainActivity", "lsDateTime: " + lsDateTime);
        Log.i("MainActivity", "laDateTime[0]: " + laDateTime[0]);
        Log.i("MainActivity", "laDateTime[1]: " + laDateTime[1]);
        int liHour = 0;
        int liMinute = 0;
        // Entries in Common.maHourList are split on ":"; in 12-hour form the minute part still
        // carries the AM/PM marker, so only the number before the space is parsed.
        if (Common.is24HourFormat()) {
            liHour = Integer.parseInt(laDateTime[0]);
            liMinute = Integer.parseInt(laDateTime[1]);
        } else {
            String[] laHourAmPm = laDateTime[0].split(" ");
            liHour = Integer.parseInt(laHourAmPm[0]);
            Log.i("MainActivity", "liHour: " + liHour);
            String[] laMinuteAmPm = laDateTime[1].split(" ");
            liMinute = Integer.parseInt(laMinuteAmPm[0]);
            Log.i("MainActivity", "liMinute: " + liMinute);
        }

        String lsTimeZoneDateTime = Common.getTimeZoneDate(moSelectedTimeZoneList.get(0));
        // The date part comes from the first selected time zone, so the list must hold at least
        // one entry here; the format expects text such as "05-Mar-2024".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Date strDate = null;
        try {
            strDate = sdf.parse(lsTimeZoneDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar months are zero-based, so "03" becomes 2 for March.
        int liMonth = Integer.parseInt((String) DateFormat.format("MM", strDate)) - 1;
        int liYear = Integer.parseInt((String) DateFormat.format("yyyy", strDate));
        int liDay = Integer.parseInt((String) DateFormat.format("dd", strDate));

        Calendar beginTime = Calendar.getInstance();
        beginTime.set(liYear, liMonth, liDay, liHour, liMinute);

        Calendar endTime = Calendar.getInstance();
        // Calendar.set is lenient by default, so an hour of 23 plus one becomes 24 and rolls over
        // to midnight of the next day.
        endTime.set(liYear, liMonth, liDay, liHour + 1, liMinute);
        try {
            Intent intent;
            // CalendarContract exists from API 14 on; older releases get the event MIME type
            // instead of the provider URI.
            if (Build.VERSION.SDK_INT >= 14) {
                intent = new Intent(Intent.ACTION_EDIT).putExtra("beginTime", beginTime.getTimeInMillis()).putExtra("endTime", endTime.getTimeInMillis()).putExtra("allDay", false).putExtra("description", "Scheduled using app-site.example :)").setData(CalendarContract.Events.CONTENT_URI);
            } else {
                intent = new Intent(Intent.ACTION_EDIT).putExtra("beginTime", beginTime.getTimeInMillis()).putExtra("endTime", endTime.getTimeInMillis()).putExtra("allDay", false).putExtra("description", "Scheduled using app-site.example :)").setType("vnd.android.cursor.item/event");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app handles ACTION_EDIT for calendar events.
            Toast.makeText(this, "Please install any calender app to schedule a meeting.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the base content URI of the calendar provider that answers, or null if none does.
     */
    private String getCalendarUriBase(Activity activity) {
        String liVersion = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = activity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
            managedCursor = null;
        }
        if (managedCursor != null) {
            return "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = activity.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
                managedCursor = null;
            }
            if (managedCursor != null) {
                liVersion = "content://com.android.calendar/";
            }
        }
        return liVersion;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with a non-null Intent are handled; every other result is
        // ignored.
        if (resultCode == RESULT_OK) {
            if(data != null) {
                switch (requestCode) {
                    case 10:
                        if (data.getExtras().getSerializable("timezone") != null) {
                            mbIsByDefault = true;
                            initializeGoogleSignIn();
                            TimeZoneInfo loSelectedTimeZone = (TimeZoneInfo) data.getExtras().getSerializable("timezone");
                            app.solrorix.utils.Log.i("MainActivity", "Time Zone changed: " + loSelectedTimeZone.getDisplayNameForPopup());

                            // These steps must run before setHomeTimeZoneId, because they still
                            // read the old home id from preferences. The old home is deselected
                            // only when the new zone was not already in the selected list.
                            DatabaseManager.updateHomeTimeZone(loSelectedTimeZone.getTimeZoneId(), moSharedPreferenceManager.getHomeTimeZoneId());
                            if (!loSelectedTimeZone.isSelected())
                                DatabaseManager.setTimeZoneSelection(moSharedPreferenceManager.getHomeTimeZoneId(), false);
                            DatabaseManager.setTimeZoneSelection(loSelectedTimeZone.getTimeZoneId(), true);
                            moSharedPreferenceManager.setHomeTimeZoneId(loSelectedTimeZone.getTimeZoneId());
                            // The list is cleared so setTimeZoneData(0) rebuilds it around the new
                            // home zone.
                            moSelectedTimeZoneList.clear();
                            mbIsByDefault = true;
                            miCount = 1;
                            setTimeZoneData(0);
                        }
                        break;
                    case 9:
                        mbIsByDefault = true;
                        miCount = 1;
                        setTimeZoneData(0);
                        Toast.makeText(this, "Time Zone saved", Toast.LENGTH_LONG).show();
                        AppGlobal.getInstance().trackEvent(null, null, getString(R.string.GA_EVENT_LABEL_SAVED));
                        break;
                    // There is no break here on purpose: a sign-in result also goes through the
                    // credential check under case 11.
                    case 73:
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(result);
                        // falls through to the credential check

                    case 11:
                        // mIsResolving is reset only when a credential actually came back.
                        if (data.getParcelableExtra("com.google.android.gms.credentials.Credential") != null) {
                            mIsResolving = false;
                            Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                            handleCredential(credential);
                        }
                        break;

                    case 2:
                        AppGlobal.getInstance().trackEvent(null, null, getString(R.string.GA_EVENT_LABEL_CONTACT_US));

                        break;
                    case 1:
                        AppGlobal.getInstance().trackEvent(null, null, getString(R.string.GA_EVENT_LABEL_RATE_US));
                        break;
                    case 76:
                        if (new ConnectionDetector(HomeActivity.this).isNetworkAvailable()) {
                            new GetEventsAsync(moCredential).execute();
                        } else
                            if (resultCode == RESULT_CANCELED)
                                app.solrorix.utils.Log.i("MainActivity", "Calender view permission: denied");
                        break;
                }
            }
        }
    }

    private void updateWidget(boolean isAdding) {
        String listJson = new Gson().toJson(DatabaseManager.getWidgetList());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);

        SharedPreferences.Editor editor = prefs.edit();
        // The widget reads its list as JSON from the "Set" key of the default preferences.
        // commit() writes it synchronously, so the data is stored before the update broadcast
        // below is sent.
        editor.putString("Set", listJson);
        editor.commit();

        Intent intent = new Intent(this, NewAppWidget.class);

        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The broadcast carries every placed instance of NewAppWidget, so all of them refresh
        // together.
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), NewAppWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is stopped while the activity is not visible.
        stopTimerTask();
    }

    /**
     * Matching is a case-insensitive substring test on the popup display name. An empty search
     * returns every entry, and a null search throws.
     */
    private List < TimeZoneInfo > filterSingleChoiceList(List<TimeZoneInfo>list, String search) {

        String lowerCaseSearch = search.toLowerCase();
        List<TimeZoneInfo> filteredlist = new ArrayList<TimeZoneInfo>();
        for (TimeZoneInfo city : list) {
            if (city.getDisplayNameForPopup().toLowerCase().contains(lowerCaseSearch))
                filteredlist.add(city);
        }
        return filteredlist;

    }

    /**
     * Maps a position to a pixel offset inside a block of 30 steps. Positions 30 to 59 wrap back
     * to 0 to 29, and the subtraction happens only once. The width is divided before multiplying,
     * so any remainder is lost. For example, a block width of 305 and position 45 give (305 / 30)
     * * 15 = 10 * 15 = 150.
     */
    public int countCurrentTimePixel(int
                                     aiPosition) {
        if (aiPosition > 29)
            aiPosition -= 30;
        return (moSharedPreferenceManager.getBlockWidth() / 30) * aiPosition;
    }

    @Override
    public void onClick(View v) {
        switch (miCounter) {
            case 0:
                moShowcaseView.setTarget(new ViewTarget(moIvHome));
                moShowcaseView.setButtonText(getString(R.string.next));
                moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                moShowcaseView.setContentTitle("Change home time zone");
                moShowcaseView.setStartButton1Text(getString(R.string.skip));
                break;
            case 1:
                // A non-zero stored X means a position was saved earlier. The highlight is then
                // centred horizontally and placed 20 px above the stored Y. Otherwise the
                // in-memory mipointX and mipointY are used.
                if (moSharedPreferenceManager.getShowCaseViewX() != 0) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    width = size.x;
                    height = size.y;

                    moShowcaseView.setShowcaseY(moSharedPreferenceManager.getShowCaseViewY() - 20);
                    moShowcaseView.setShowcaseX(width / 2);
                    moShowcaseView.setButtonText(getString(R.string.next));
                    moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                    moShowcaseView.setContentTitle("Click here to see your days schedule.");
                    moShowcaseView.setStartButton1Text(getString(R.string.skip));
                } else {
                    moShowcaseView.setShowcaseY(mipointY);
                    moShowcaseView.setShowcaseX(mipointX);
                    moShowcaseView.setButtonText(getString(R.string.next));
                    moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                    moShowcaseView.setContentTitle("Click here to see your days schedule.");
                    moShowcaseView.setStartButton1Text(getString(R.string.skip));
                }
                break;
            case 2:
                moShowcaseView.setTarget(new ViewTarget(moImgCalendar));
                moShowcaseView.setContentTitle("Add calendar event");
                moShowcaseView.setButtonText(getString(R.string.next));
                moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                moShowcaseView.setStartButton1Text(getString(R.string.skip));
                break;
            case 3:
                moShowcaseView.setTarget(new ViewTarget(moLlTitleHome));
                moShowcaseView.setContentTitle("Tap to select time");
                moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                moShowcaseView.setButtonText(getString(R.string.next));
                moShowcaseView.setStartButton1Text(getString(R.string.skip));
                break;
            case 4:
                moShowcaseView.setTarget(new ViewTarget(moImgOrganize));
                moShowcaseView.setContentTitle("Organize timezones");
                moShowcaseView.setButtonText(getString(R.string.next));
                moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                moShowcaseView.setStartButton1Text(getString(R.string.skip));
                break;
            case 5:
                // Organize mode is opened before targeting moIvSetAsWidget, so the widget icon is
                // in the rebuilt list when it is highlighted.
                moCurrentActionMode = startSupportActionMode(modeCallBack);
                moCurrentActionMode.setTitle(getString(R.string.organize));
                mbIsEditMode = true;
                mbIsHomeMode = false;
                moActionDone.setEnabled(false);
                bindTimeZoneData();
                moShowcaseView.setTarget(new ViewTarget(moIvSetAsWidget));
                moShowcaseView.setContentTitle("Select this to add  a timezone to the widget. Be sure to add our widget on phone home screen first.");
                moShowcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                moShowcaseView.setButtonText(getString(R.string.close));
                moShowcaseView.setStartButton1Text("");
                moShowcaseView.hideStartButton();
                break;
            case 6:
                moShowcaseView.hideStartButton();
                moShowcaseView.hide();
                moSharedPreferenceManager.setDisplayedShowcase(true);
                // Scrolling is re-enabled only when the tour ends here.
                loHsTime.setScrolling(true);
                loHsTimeHome.setScrolling(true);
                msVerticalScrollView.setScrolling(true);
                closeShowCaseStep();
                break;
        }
        // The tour is marked as shown on every tap, not only after the last step.
        moSharedPreferenceManager.setDisplayedShowcase(true);
        miCounter++;
    }

    public void dialogConnectGoogle() {
        final Dialog loAlertDialog = new Dialog(HomeActivity.this);
        loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loAlertDialog.setContentView(R.layout.alert_connect_google);
        loAlertDialog.setTitle(null);
        loAlertDialog.setCancelable(false);

        Button btnSignIn = (Button) loAlertDialog.findViewById(R.id.btnSignIn);

        btnSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The refresh and pause flags are cleared whichever branch runs next. The sign-in
                // flag is set only once signIn() has actually been called.
                moSharedPreferenceManager.setRefresh(false);
                moSharedPreferenceManager.setPause(false);
                if (new ConnectionDetector(HomeActivity.this).isNetworkAvailable())
                    if (Common.checkPlayServices(HomeActivity.this)) {
                        signIn();
                        moSharedPreferenceManager.setSignIn(true);
                    } else {
                        Toast.makeText(HomeActivity.this, "Google Play services not available in your mobile", Toast.LENGTH_SHORT).show();
                    }
                 else
                    Toast.makeText(HomeActivity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                // The dialog closes on every path, including the network and Play services error
                // paths.
                loAlertDialog.dismiss();
            }
        });

        String lsHowItWorks = "Skip";
        SpannableString ss = new SpannableString(lsHowItWorks);
        TextView tvSkip = (TextView) loAlertDialog.findViewById(R.id.tvSkip);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline is applied twice, once as a span and once as a paint flag.
        ss.setSpan(underlineSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE | Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSkip.setPaintFlags(tvSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSkip.setText(ss);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loAlertDialog.dismiss();
            }
        });

        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing()) {
            loAlertDialog.show();
        }

        // Stretches the dialog to full width with wrapped height, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loAlertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    public void changeHomeTimezoneDialog() {
        final Dialog loAlertDialog = new Dialog(HomeActivity.this);
        loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loAlertDialog.setContentView(R.layout.alert_change_home);
        loAlertDialog.setTitle(null);
        loAlertDialog.setCancelable(false);

        Button btnOK = (Button) loAlertDialog.findViewById(R.id.btnOK);
        TextView tvMessage = (TextView) loAlertDialog.findViewById(R.id.tvMessage);

        String liVersionText = getString(R.string.change_home);
        SpannableString messageText = new SpannableString(liVersionText);

        Drawable myIcon = getResources().getDrawable(R.mipmap.home_unselected);
        myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
        // The character at index 22 of R.string.change_home is replaced by the home icon. The
        // string must be at least 23 characters long, with a placeholder at that position.
        messageText.setSpan(new ImageSpan(myIcon, DynamicDrawableSpan.ALIGN_BASELINE), 22, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMessage.setText(messageText);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loAlertDialog.dismiss();
                // Enters edit mode with the home flag set and pauses the timer before the list is
                // rebuilt with setTimeZoneData(1).
                mbIsBackPressedInEdit = true;
                mbIsEditMode = true;
                mbIsHomeMode = true;
                moCurrentActionMode = startSupportActionMode(modeCallBack);
                moCurrentActionMode.setTitle(HomeActivity.this.getString(R.string.change_home_time_zone));
                stopTimerTask();
                miCount = 1;
                setTimeZoneData(1);
            }
        });

        if (!isFinishing()) {
            loAlertDialog.show();
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loAlertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    public void dialogRateApp() {
        // Both moDialogAddTZone and moDialogChangeTZone must already exist. The rate prompt is not
        // stacked on top of either of them.
        if (!moDialogAddTZone.isShowing() && !moDialogChangeTZone.isShowing()) {
            app.solrorix.utils.Log.i("MainActivity", "Rate App");
            final Dialog loAlertDialog = new Dialog(HomeActivity.this);
            loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loAlertDialog.setContentView(R.layout.dialog_rate_app);
            loAlertDialog.setTitle(null);
            loAlertDialog.setCancelable(false);

            Button btnLater = (Button) loAlertDialog.findViewById(R.id.btnLater);
            Button btnRate = (Button) loAlertDialog.findViewById(R.id.btnRateNow);

            btnLater.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // "Later" lowers the launch count by one, the same adjustment made below when
                    // the prompt is suppressed.
                    moSharedPreferenceManager.setLaunchCount(moSharedPreferenceManager.getLaunchCount() - 1);
                    loAlertDialog.dismiss();
                }
            });

            btnRate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rateThisApp();
                    loAlertDialog.dismiss();
                }
            });

            if (!isFinishing()) {
                loAlertDialog.show();
            }

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = loAlertDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        } else
            moSharedPreferenceManager.setLaunchCount(moSharedPreferenceManager.getLaunchCount() - 1);
    }
}
