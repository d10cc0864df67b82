package app.solrorix;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.GoogleEvents;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.ConnectionDetector;
import app.solrorix.utils.DatabaseManager;
import app.solrorix.utils.TextViewPlus;
import app.solrorix.utils.VerticleScrollView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * <h1>Main Activity</h1>
 * <p/>
 * <b>Description</b>
 * It displays timezones in vertical manner
 * and their corresponding time in horizontal manner
 */
public class HomeActivity extends GoogleSignInApiActivity implements View.OnClickListener {

    /**
     * Events drawn only under the home row. They are filtered to the displayed day at draw time.
     */
    public ArrayList<GoogleEvents> moEvents = new ArrayList<>();
    GoogleAccountCredential moCredential;
    VerticleScrollView msVerticalScrollView;
    int miWidth;
    int miWidthSwipe;
    String lsGMTFormat;
    ImageView moIvHome;
    ImageView moIvSetAsWidget;
    ImageView loIvSetAsHomeHome;
    int liTag;
    private LinearLayout moLlHourList;
    private LinearLayout moLlTitle;
    private LinearLayout moLlHourListHome;
    private LinearLayout moLlTitleHome;
    LinearLayout loLlHourListRowHome;
    private LinearLayout moLlBottomHourView;
    private ImageView moForwardImageHome;
    private ImageView moBackwardImageHome;
    String msCheckDevice;
    LinearLayout moLlHourBox;
    private SharedPreferenceManager moSharedPreferenceManager;
    private ArrayList<Integer> moDeleteZoneList;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    private int miHomeTimeZoneId;
    /**
     * Index of the highlighted hour box. All rows share it.
     */
    public int miSelectedPosition = 0;
    /**
     * Index of the next row addTimeZone builds. It also equals the number of rows already added.
     */
    private int miAddedRow = 0;
    private boolean mbIsByDefault = true;
    private ArrayList<TimeZoneInfoNew> moSortedTimeZoneList;
    private boolean mbIsEditMode = false;
    private boolean mbIsSortMode = false;
    private boolean mbIsHomeMode = false;
    private String msCurrentDate = null;
    private String msDate;
    private FrameLayout moLlEventView;
    private int miCount = 0;
    private int miScreenOrientation = 0;
    private boolean mbIsChangeHomeTimezone = false;

    /**
     * <b>Description</b>: Adds the time zone row
     */
    private void addTimeZone() {
        //Row 1: Timezone Information
        final int liPosition = miAddedRow;
        // Builds one row for the zone at miAddedRow, then increments miAddedRow. Call it once per
        // entry of moSelectedTimeZoneList, in order. An index past the end throws
        // IndexOutOfBoundsException. Row 0 is the home zone: it goes into the home containers and
        // is the reference for every row's hour list and difference.
        final TimeZoneInfoNew loTimeZoneInfo = moSelectedTimeZoneList.get(miAddedRow);

        // Marks the zone as selected in the database.
        DatabaseManager.setTimeZoneSelection(loTimeZoneInfo.getTimeZoneId(), true);
        DatabaseManager.setTimeZoneSelection(loTimeZoneInfo.getTimeZoneId(), true);
        //inflate the row containing time zone information
        final LinearLayout loViewTitle = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.row_title, moLlTitle, false);

        // These "titleRow_N" and "listRow_N" tags are how the sort handlers find rows. N must
        // equal the row's current index.
        loViewTitle.setTag("titleRow_" + miAddedRow);
        //inflate the row containing hourly time list information
        final LinearLayout loViewListRow = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.row_hour_list, moLlHourList, false);
        loViewListRow.setTag("listRow_" + miAddedRow);

        final LinearLayout loViewTitleHome = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.row_title_home, moLlTitle, false);
        // The home title gets the same tag but is added to moLlTitleHome, so tag lookups in
        // moLlTitle never reach it.
        loViewTitleHome.setTag("titleRow_" + miAddedRow);

        loLlHourListRowHome = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.row_hour_list_home, moLlHourListHome, false);
        loLlHourListRowHome.setTag("listRow_" + miAddedRow);
        loLlHourListRowHome.setBackgroundColor(ActivityCompat.getColor(this, android.R.color.transparent));
        //get controls from title row
        final TextView loTvTimeZoneName = (TextView) loViewTitle.findViewById(R.id.tvTimeZoneName);
        final TextView loTvTimeZoneNameHome = (TextView) loViewTitleHome.findViewById(R.id.tvTimeZoneNameHome);
        final RelativeLayout loRlRow;
        final ImageView loIvHome;
        final TextView loTvDifference;
        final TextView loTvCurrentDate;
        final TextView loTvGmt;
        final TextView loTvCurrentTime;
        // Both title layouts are inflated every time. Only the home layout is attached for row 0,
        // and only the regular one for the other rows, so the controls come from whichever will be
        // shown.
        if (miAddedRow == 0) {
            loRlRow = (RelativeLayout) loViewTitleHome.findViewById(R.id.rlTopHome);
            loIvHome = (ImageView) loViewTitleHome.findViewById(R.id.ivHomeIconHome);
            loTvDifference = (TextView) loViewTitleHome.findViewById(R.id.tvDifferenceHome);
            loTvCurrentDate = (TextView) loViewTitleHome.findViewById(R.id.tvCurrentDateHome);
            // The home zone's date, shifted by the stored day difference and formatted
            // dd-MMM-yyyy. The date picker parses this text back when it opens.
            msCurrentDate = Common.getDateFromDateTime(Common.getDateOfxDay(loTimeZoneInfo, moSharedPreferenceManager.getDayDifference()), "dd-MMM-yyyy");
            loTvCurrentDate.setText(msCurrentDate);
            loTvGmt = (TextView) loViewTitleHome.findViewById(R.id.tvGMTHome);
            loTvCurrentTime = (TextView) loViewTitleHome.findViewById(R.id.tvCurrentTimeHome);
            loTvTimeZoneNameHome.setSelected(true);
        } else {
            loRlRow = (RelativeLayout) loViewTitle.findViewById(R.id.rlTop);
            loIvHome = (ImageView) loViewTitle.findViewById(R.id.ivHomeIcon);
            loTvDifference = (TextView) loViewTitle.findViewById(R.id.tvDifference);
            loTvCurrentDate = (TextView) loViewTitle.findViewById(R.id.tvCurrentDate);
            loTvGmt = (TextView) loViewTitle.findViewById(R.id.tvGMT);
            loTvCurrentTime = (TextView) loViewTitle.findViewById(R.id.tvCurrentTime);
            loTvTimeZoneName.setSelected(true);
        }
        moIvHome = loIvHome;
        //open calendar
        ImageView loIvCalendar = (ImageView) findViewById(R.id.ivCalendar);
        // setOnClickListener replaces any earlier listener. The handler left bound is the one from
        // the last row added, and it captures that row's date view and zone.
        loIvCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int[] laDate = Common.getDayMonthYear(loTvCurrentDate.getText().toString());
                com.rey.material.app.Dialog.Builder builder
                        = new DatePickerDialog.Builder(app.solrorix.R.style.Material_App_Dialog_DatePicker_Light) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {

                        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                        // The picker's text uses the default locale's date format. It is tried as
                        // "MMM d, y", then as "dd MMM yyyy", and used unchanged if both fail. Each
                        // path stores the day difference and reloads the same way.
                        msDate = dialog.getFormattedDate(SimpleDateFormat.getDateInstance());
                        SimpleDateFormat moSdf = new SimpleDateFormat("dd-MMM-yyyy");
                        SimpleDateFormat moSdfNew = new SimpleDateFormat("MMM d, y");
                        String lsDate = null;
                        try {
                            lsDate = moSdf.format(moSdfNew.parse(msDate));
                            msDate = lsDate;
                            loTvCurrentDate.setText(msDate);
                            // The day difference from the zone's today to the picked date is
                            // stored in preferences. Every row and the top day menu read it from
                            // there.
                            int liDateDifference = Common.getDateDifference(Common.getTimeZoneDate(loTimeZoneInfo), msDate);
                            moSharedPreferenceManager.setDayDifference(liDateDifference);
                            // With an account name and a network, events are fetched again through
                            // GetEventsAsync. Otherwise the rows are redrawn straight away.
                            if (!TextUtils.isEmpty(moSharedPreferenceManager.getAccountName()) && (new ConnectionDetector(HomeActivity.this).isNetworkAvailable()))
                                new GetEventsAsync(moCredential).execute();
                            else {
                                setTimeZoneData(1);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            moSdfNew = new SimpleDateFormat("dd MMM yyyy");
                            try {
                                lsDate = moSdf.format(moSdfNew.parse(msDate));
                                msDate = lsDate;
                                loTvCurrentDate.setText(msDate);
                                int liDateDifference = Common.getDateDifference(Common.getTimeZoneDate(loTimeZoneInfo), msDate);
                                moSharedPreferenceManager.setDayDifference(liDateDifference);
                                if (!TextUtils.isEmpty(moSharedPreferenceManager.getAccountName()) && (new ConnectionDetector(HomeActivity.this).isNetworkAvailable()))
                                    new GetEventsAsync(moCredential).execute();
                                else {
                                    setTimeZoneData(1);
                                }
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                                try {
                                    loTvCurrentDate.setText(msDate);
                                    int liDateDifference = Common.getDateDifference(Common.getTimeZoneDate(loTimeZoneInfo), msDate);
                                    moSharedPreferenceManager.setDayDifference(liDateDifference);
                                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getAccountName()) && (new ConnectionDetector(HomeActivity.this).isNetworkAvailable()))
                                        new GetEventsAsync(moCredential).execute();
                                    else {
                                        setTimeZoneData(1);
                                    }
                                } catch (Exception ex) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        super.onPositiveActionClicked(fragment);

                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                }.date(laDate[0], laDate[1], laDate[2]);
                builder.positiveAction("OK").negativeAction("CANCEL");
                // Posting defers the fragment transaction until the current click handler has
                // returned.
                Handler loHandler = new Handler();
                loHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogFragment fragment = DialogFragment.newInstance(builder);
                        if (fragment != null && !fragment.isAdded())
                            fragment.show(getSupportFragmentManager(), null);
                        app.solrorix.utils.Log.i("MainActivity", "Dialog Displayed");
                    }
                });

            }
        });

        final TextView loTvToday = (TextView) findViewById(app.solrorix.R.id.tvToday);
        TextView loTvTomorrow = (TextView) findViewById(app.solrorix.R.id.tvTomorrow);
        TextView loTvYesterday = (TextView) findViewById(app.solrorix.R.id.tvYesterday);

        loTvYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yesterday and tomorrow shift the stored day difference by one and redraw. The
                // offset has no bound, so repeated taps keep moving further from today.
                int liDiff = moSharedPreferenceManager.getDayDifference();
                liDiff--;
                moSharedPreferenceManager.setDayDifference(liDiff);
                setTimeZoneData(0);
            }
        });
        loTvTomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int liDiff = moSharedPreferenceManager.getDayDifference();
                liDiff++;
                moSharedPreferenceManager.setDayDifference(liDiff);
                setTimeZoneData(0);
            }
        });
        LinearLayout loLlTopMenu = (LinearLayout) findViewById(app.solrorix.R.id.llTopDateMenu);
        loLlTopMenu.setVisibility(View.VISIBLE);
        // The three top labels show the zone date at the stored difference, one day before and one
        // day after. Each uses entries 0, 1 and 3 of getDateForTopMenu's result, and entry 0 is
        // upper-cased.
        String lsTodayDate = Common.getDateFromDateTime(Common.getDateOfxDay(loTimeZoneInfo, moSharedPreferenceManager.getDayDifference()), "dd-MMM-yyyy");
        String[] laTodayDate = Common.getDateForTopMenu(lsTodayDate);
        String lsDay = laTodayDate[0];
        lsDay.trim().split("");

        loTvToday.setText(lsDay.toUpperCase() + "\n" + laTodayDate[1] + ", " + laTodayDate[3]);
        String lsYesterDay = Common.getDateFromDateTime(Common.getDateOfxDay(loTimeZoneInfo, moSharedPreferenceManager.getDayDifference() - 1), "dd-MMM-yyyy");
        String[] laYesterday = Common.getDateForTopMenu(lsYesterDay);
        lsDay = laYesterday[0];
        lsDay.trim().split("");

        loTvYesterday.setText(lsDay.toUpperCase() + "\n" + laYesterday[1] + ", " + laYesterday[3]);
        String lsTomorrow = Common.getDateFromDateTime(Common.getDateOfxDay(loTimeZoneInfo, moSharedPreferenceManager.getDayDifference() + 1), "dd-MMM-yyyy");
        String[] laTomorrow = Common.getDateForTopMenu(lsTomorrow);
        lsDay = laTomorrow[0];
        lsDay.trim().split("");

        loTvTomorrow.setText(lsDay.toUpperCase() + "\n" + laTomorrow[1] + ", " + laTomorrow[3]);

        //Row 2: Hour List Information
        //set hours
        String[] laTimezoneHour;
        // Every row's hour labels are computed relative to the home zone at index 0. Only the home
        // row shows the home icon and gets the dark background.
        if (miAddedRow == 0) {
            loIvHome.setVisibility(View.VISIBLE);

            loViewListRow.setBackgroundColor(getResources().getColor(app.solrorix.R.color.blue_grey_900));
            laTimezoneHour = Common.createHourList(miSelectedPosition, moSelectedTimeZoneList.get(0), loTimeZoneInfo);

        } else {
            loIvHome.setVisibility(View.GONE);

            laTimezoneHour = Common.createHourList(miSelectedPosition, moSelectedTimeZoneList.get(0), loTimeZoneInfo);
        }

        final TextView loTvHome = (TextView) loViewTitleHome.findViewById(R.id.tvDifferenceHome);
        loIvSetAsHomeHome = (ImageView) loViewTitleHome.findViewById(R.id.ivSetAsHomeHome);
        final LinearLayout loLlSortHome = (LinearLayout) loViewTitleHome.findViewById(R.id.llSortHome);
        // Edit and sort modes hide the home icon and show the difference text instead.
        if (mbIsEditMode || mbIsSortMode) {
            loIvHome.setVisibility(View.GONE);
            loIvHome.setVisibility(View.GONE);

            loTvDifference.setVisibility(View.VISIBLE);
            loTvHome.setVisibility(View.VISIBLE);
            loTvHome.setVisibility(View.VISIBLE);
        }
        //added current date and time
        final LinearLayout loLlCurrentDateTime = (LinearLayout) loViewTitle.findViewById(app.solrorix.R.id.llCurrentDateTime);
        final LinearLayout loLlCurrentDateTimeHome = (LinearLayout) loViewTitleHome.findViewById(app.solrorix.R.id.llCurrentDateTimeHome);
        //added edit row
        final LinearLayout loLlEdit = (LinearLayout) loViewTitle.findViewById(app.solrorix.R.id.llEdit);
        final LinearLayout loLlEditHome = (LinearLayout) loViewTitleHome.findViewById(app.solrorix.R.id.llEditHome);
        //added sort row
        final LinearLayout loLlSort = (LinearLayout) loViewTitle.findViewById(app.solrorix.R.id.llSort);
        final ImageView loIvDelete = (ImageView) loViewTitle.findViewById(app.solrorix.R.id.ivDelete);
        final ImageView loIvDeleteHome = (ImageView) loViewTitleHome.findViewById(app.solrorix.R.id.ivDeleteHome);
        final TextView loTvUndo = (TextView) loViewTitle.findViewById(app.solrorix.R.id.tvUndo);
        final TextView loTvUndoHome = (TextView) loViewTitleHome.findViewById(app.solrorix.R.id.tvUndoHome);
        final ImageView loIvSetAsHome = (ImageView) loViewTitle.findViewById(app.solrorix.R.id.ivSetAsHome);

        final TimeZoneInfoNew moTimeZoneInfo = loTimeZoneInfo;
        loIvSetAsHomeHome = (ImageView) loViewTitleHome.findViewById(app.solrorix.R.id.ivSetAsHomeHome);
        final ImageView loIvSetAsWidget = (ImageView) loViewTitle.findViewById(app.solrorix.R.id.ivSetAsWidget);
        // Edit mode swaps the date and time block for the edit controls on both title layouts.
        if (mbIsEditMode) {
            Log.i("MainActivity", "mbIsEditMode: " + mbIsEditMode);

            loLlCurrentDateTime.setVisibility(View.GONE);
            loLlCurrentDateTimeHome.setVisibility(View.GONE);

            loLlEdit.setVisibility(View.VISIBLE);
            loLlEditHome.setVisibility(View.VISIBLE);
            loIvSetAsHomeHome.setVisibility(View.VISIBLE);
            loIvSetAsHome.setVisibility(View.VISIBLE);
            if (miAddedRow == 0) {
                moIvSetAsWidget = (ImageView) loIvSetAsWidget.findViewWithTag(0);
            }

            // With both edit and home modes on, delete and undo are hidden and only set-as-home
            // stays.
            if (mbIsEditMode && mbIsHomeMode) {
                loIvDelete.setVisibility(View.GONE);
                loIvDeleteHome.setVisibility(View.GONE);
                loTvUndo.setVisibility(View.GONE);
                loTvUndoHome.setVisibility(View.GONE);
                loIvSetAsHomeHome.setVisibility(View.GONE);
                loIvSetAsHome.setVisibility(View.VISIBLE);
            }

            loIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loViewListRow.setBackgroundColor(ActivityCompat.getColor(HomeActivity.this, R.color.selected_color));

                    // The contains check keeps the pending-delete list free of duplicate zone IDs
                    // when delete is tapped more than once.
                    if (!moDeleteZoneList.contains(moSelectedTimeZoneList.get(liPosition).getTimeZoneId()))
                        moDeleteZoneList.add(moSelectedTimeZoneList.get(liPosition).getTimeZoneId());

                    setWidgetIcon(liPosition, true, true);

                    if (miHomeTimeZoneId == liPosition)
                        setHomeIcon(0);
                    // Counts the zones still flagged as widget. If none are left, the user is told
                    // the home zone will be shown, and row 0 is passed to setWidgetIcon.
                    int liSelectedTimeZone = 0;
                    for (int liCount = 0; liCount < moSelectedTimeZoneList.size(); liCount++) {
                        if (moSelectedTimeZoneList.get(liCount).isWidget())
                            liSelectedTimeZone++;
                    }
                    if (liSelectedTimeZone == 0) {
                        Toast.makeText(HomeActivity.this, getString(app.solrorix.R.string.you_will_see) + " " + Common.getDisplayName((TimeZoneInfoNew) DatabaseManager.getHomeTimeZone().get(0)) + " " + getString(app.solrorix.R.string.homescreen_timezone), Toast.LENGTH_LONG).show();
                        setWidgetIcon(0, true, true);
                    }

                    // After a delete, this row shows only Undo. The home and widget actions are
                    // hidden until Undo restores them.
                    loIvDelete.setVisibility(View.INVISIBLE);
                    loIvDeleteHome.setVisibility(View.INVISIBLE);
                    loTvUndo.setVisibility(View.VISIBLE);
                    loTvUndoHome.setVisibility(View.VISIBLE);
                    loIvSetAsHome.setVisibility(View.GONE);
                    loIvSetAsHomeHome.setVisibility(View.GONE);
                    loIvSetAsWidget.setVisibility(View.GONE);
                    setTimeZoneRowUI(v, liPosition);
                }
            });
            loTvUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loViewListRow.setBackgroundColor(ActivityCompat.getColor(HomeActivity.this, android.R.color.transparent));

                    // The (Integer) cast selects remove(Object). A bare int would call remove(int)
                    // and drop by list index instead of by zone ID.
                    if (moDeleteZoneList.contains(moSelectedTimeZoneList.get(liPosition).getTimeZoneId()))
                        moDeleteZoneList.remove((Integer) moSelectedTimeZoneList.get(liPosition).getTimeZoneId());

                    loIvDelete.setVisibility(View.VISIBLE);
                    loTvUndo.setVisibility(View.GONE);
                    loIvSetAsHome.setVisibility(View.VISIBLE);
                    loIvSetAsWidget.setVisibility(View.VISIBLE);

                    setTimeZoneRowUI(v, liPosition);
                }
            });

            // Final copy for the listeners, which run after miAddedRow has moved on.
            final int rowPosition = liPosition;
            loIvSetAsHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marks a pending home-zone change before the icon is updated.
                    mbIsChangeHomeTimezone = true;
                    miCount = 1;
                    setHomeIcon(rowPosition);
                }
            });
            loIvSetAsHomeHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mbIsChangeHomeTimezone = true;
                    miCount = 1;
                    setHomeIconTemp(rowPosition);
                }
            });
            loIvSetAsWidget.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Passes the zone's current widget flag, so each tap toggles it.
                    if (moSelectedTimeZoneList.get(rowPosition).isWidget())
                        setWidgetIcon(rowPosition, true, false);
                    else
                        setWidgetIcon(rowPosition, false, false);

                }
            });
            final ImageView moIvSetAsWidgetHomee = (ImageView) loViewTitleHome.findViewById(R.id.ivSetAsWidgetHome);
            moIvSetAsWidgetHomee.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (moSelectedTimeZoneList.get(rowPosition).isWidget())
                        setWidgetIcon(rowPosition, true, false);
                    else
                        setWidgetIcon(rowPosition, false, false);
                }
            });
            // The home row in edit mode cannot be deleted and shows the selected home and widget
            // icons.
            if (miAddedRow == 0) {
                Log.i("PositionValue", "Line 1396: ");
                final ImageView moIvSetAsWidgetHomeTemp = (ImageView) loViewTitleHome.findViewById(R.id.ivSetAsWidgetHome);
                loIvDelete.setVisibility(View.GONE);
                loIvDeleteHome.setVisibility(View.GONE);
                loIvSetAsHome.setImageResource(app.solrorix.R.mipmap.home_selected);
                loIvSetAsHomeHome.setVisibility(View.VISIBLE);
                loIvSetAsHomeHome.setImageResource(app.solrorix.R.mipmap.home_selected);
                moIvSetAsWidgetHomeTemp.setVisibility(View.VISIBLE);
            } else {

                loIvSetAsHome.setImageResource(app.solrorix.R.mipmap.home_unselected);
                loIvSetAsHomeHome.setImageResource(app.solrorix.R.mipmap.home_unselected);
            }
            if (moSelectedTimeZoneList.get(miAddedRow).isWidget()) {
                loIvSetAsWidget.setImageResource(R.mipmap.widget_selected);
                moIvSetAsWidgetHomee.setImageResource(R.mipmap.widget_selected);
            }


        } else if (mbIsSortMode) {
            Log.i("MainActivity", "isSortMode: " + mbIsSortMode);

            // This is an alias, not a copy. It is only assigned from the second row on, so with a
            // single row it keeps whatever value it had before.
            if (miAddedRow > 0) {
                moSortedTimeZoneList = moSelectedTimeZoneList;
            }
            final ImageView loTvUpImage = (ImageView) loViewTitle.findViewById(R.id.ivUp);
            final ImageView loIvSetAsHomeHomeTemp = (ImageView) loViewTitleHome.findViewById(R.id.ivSetAsHomeHome);
            final ImageView loBtnViewDown = (ImageView) loViewTitle.findViewById(R.id.ivDown);
            loIvSetAsHomeHomeTemp.setVisibility(View.VISIBLE);
            loIvSetAsHomeHomeTemp.setImageResource(R.mipmap.home_selected);
            loLlCurrentDateTime.setVisibility(View.GONE);
            loLlEdit.setVisibility(View.GONE);
            loLlSort.setVisibility(View.VISIBLE);
            loLlSortHome.setVisibility(View.VISIBLE);
            loLlEditHome.setVisibility(View.GONE);
            loLlCurrentDateTimeHome.setVisibility(View.GONE);
            Log.i("MainActivity", "liPosition:=  " + liPosition);
            Log.i("MainActivity", "miAddedRow:=  " + miAddedRow);
            // Each arrow carries its row index as a tag. The sort handlers rewrite these tags
            // whenever rows swap.
            loTvUpImage.setTag(liPosition);
            loBtnViewDown.setTag(liPosition);
            loTvUpImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the row whose index is in the arrow's tag up by one. The tag is read
                    // at click time, not taken from liPosition, because rows change index as they
                    // are sorted. Index 0 is the home row, which lives in its own container and
                    // never moves, so only tags above 0 are handled.
                    liTag = (int) v.getTag();
                    if (liTag > 0) {
                        Log.i("MainActivity", "loTvUpImage liTag:=  " + liTag);
                        // The moved row is detached from both containers first. From then on, tag
                        // lookups in moLlHourList and moLlTitle can only find the neighbour, so
                        // two attached views never share a "titleRow_N" or "listRow_N" tag.
                        final View loViewListRow = moLlHourList.findViewWithTag("listRow_" + liTag);
                        moLlHourList.removeView(loViewListRow);

                        final View loViewTitle = moLlTitle.findViewWithTag("titleRow_" + liTag);
                        moLlTitle.removeView(loViewTitle);

                        View loImageBtnUp = moLlTitle.findViewWithTag("titleRow_" + (liTag - 1)).findViewById(R.id.ivUp);
                        if (loImageBtnUp != null) {

                            // The neighbour above moves down to liTag. Its arrows take that index
                            // as their tag, and its sequence number is updated to match.
                            moSortedTimeZoneList.get(liTag - 1).setInSequence(liTag);
                            moLlTitle.findViewWithTag("titleRow_" + (liTag - 1)).findViewById(R.id.ivUp).setTag(liTag);
                        }
                        View loBtnReverUp = moLlTitle.findViewWithTag("titleRow_" + (liTag - 1)).findViewById(R.id.ivDown);
                        if (loBtnReverUp != null) {

                            moLlTitle.findViewWithTag("titleRow_" + (liTag - 1)).findViewById(R.id.ivDown).setTag(liTag);
                        }
                        // The detached row takes the neighbour's old index. An up arrow is hidden
                        // at index 1 because the row above it is the fixed home row.
                        loViewListRow.setTag("listRow_" + (liTag - 1));
                        loViewTitle.setTag("titleRow_" + (liTag - 1));
                        final ImageView loIvDownRow = (ImageView) loViewTitle.findViewById(R.id.ivDown);
                        final ImageView loIvUpRow = (ImageView) loViewTitle.findViewById(R.id.ivUp);

                        if (liTag - 1 == 1)
                            loIvUpRow.setVisibility(View.GONE);
                        else
                            loIvUpRow.setVisibility(View.VISIBLE);
                        loIvDownRow.setVisibility(View.VISIBLE);
                        loIvUpRow.setTag(liTag - 1);
                        loIvDownRow.setTag(liTag - 1);

                        View loViewListRowNxt = moLlHourList.findViewWithTag("listRow_" + (liTag - 1));
                        View loViewTitleNxt = moLlTitle.findViewWithTag("titleRow_" + (liTag - 1));
                        if (loViewListRowNxt != null)
                            moLlHourList.findViewWithTag("listRow_" + (liTag - 1)).setTag("listRow_" + liTag);
                        if (loViewTitleNxt != null) {
                            moLlTitle.findViewWithTag("titleRow_" + (liTag - 1)).setTag("titleRow_" + liTag);
                            if (liTag == moSortedTimeZoneList.size() - 1)
                                moLlTitle.findViewWithTag("titleRow_" + liTag).findViewById(R.id.ivDown).setVisibility(View.GONE);
                            else
                                moLlTitle.findViewWithTag("titleRow_" + liTag).findViewById(R.id.ivDown).setVisibility(View.VISIBLE);

                            if (liTag == 1)
                                moLlTitle.findViewWithTag("titleRow_" + liTag).findViewById(R.id.ivUp).setVisibility(View.GONE);
                            else
                                moLlTitle.findViewWithTag("titleRow_" + liTag).findViewById(R.id.ivUp).setVisibility(View.VISIBLE);
                        }
                        // Both sequence numbers are set before the swap, so after Collections.swap
                        // the list order matches the inSequence values. moSortedTimeZoneList
                        // refers to the same list object as moSelectedTimeZoneList, so the swap
                        // reorders both.
                        moSortedTimeZoneList.get(liTag).setInSequence(liTag - 1);
                        app.solrorix.utils.Log.i("MainActivity", "moSortedTimeZoneList: " + moSortedTimeZoneList.size());
                        Collections.swap(moSortedTimeZoneList, (liTag), (liTag - 1));
                        app.solrorix.utils.Log.i("MainActivity", "moSortedTimeZoneList Swap: " + moSortedTimeZoneList.size());
                        app.solrorix.utils.Log.i("MainActivity", "loViewListRow: " + moLlHourList.getChildCount());
                        app.solrorix.utils.Log.i("MainActivity", "moLlTitle: " + moLlTitle.getChildCount());
                        // moLlTitle and moLlHourList hold only rows 1 and up, so child index = row
                        // index - 1. The moved row is now index liTag - 1, giving child index
                        // liTag - 2. Moving row 3 up re-inserts it at child index 1, the second
                        // child.
                        moLlHourList.addView(loViewListRow, (liTag - 2));
                        moLlTitle.addView(loViewTitle, (liTag - 2));


                    }
                }
            });
            loBtnViewDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the up handler. The row at liTag9 moves to liTag9 + 1, and the row
                    // below takes liTag9.
                    int liTag9 = (int) v.getTag();
                    if (liTag9 > 0) {

                        Log.i("loTvUpImage", "DownTag: _" + liTag9);
                        final View loViewListRow = moLlHourList.findViewWithTag("listRow_" + liTag9);
                        moLlHourList.removeView(loViewListRow);

                        final View loViewTitle = moLlTitle.findViewWithTag("titleRow_" + liTag9);
                        moLlTitle.removeView(loViewTitle);

                        // The row below must exist. The down arrow is hidden on the last row, so a
                        // click never comes from there.
                        View loBtnViewDown = moLlTitle.findViewWithTag("titleRow_" + (liTag9 + 1)).findViewById(R.id.ivDown);
                        Log.i("loTvUpImage", "loBtnViewDown: _" + (liTag9 + 1));
                        if (loBtnViewDown != null) {

                            moSortedTimeZoneList.get(liTag9 + 1).setInSequence(liTag9);
                            Log.i("loTvUpImage", "moSortedTimeZoneListDown: _" + (liTag9 + 1));
                            moLlTitle.findViewWithTag("titleRow_" + (liTag9 + 1)).findViewById(R.id.ivDown).setTag(liTag9);
                        }
                        if (moLlTitle.findViewWithTag("titleRow_" + (liTag9 + 1)).findViewById(R.id.ivUp) != null)
                            moLlTitle.findViewWithTag("titleRow_" + (liTag9 + 1)).findViewById(R.id.ivUp).setTag(liTag9);


                        loViewListRow.setTag("listRow_" + (liTag9 + 1));
                        Log.i("loTvUpImage", "loViewListRow.getTag..DOWN: " + loViewListRow.getTag());
                        loViewTitle.setTag("titleRow_" + (liTag9 + 1));
                        Log.i("loTvUpImage", "loViewTitle.getTag..DOWN: " + loViewTitle.getTag());
                        final ImageView loIvUpDown = (ImageView) loViewTitle.findViewById(R.id.ivUp);
                        final ImageView loIvDownDown = (ImageView) loViewTitle.findViewById(R.id.ivDown);
                        // A down arrow is hidden when the moved row lands on the last list index.
                        if (liTag9 + 1 == moSortedTimeZoneList.size() - 1)
                            loIvDownDown.setVisibility(View.GONE);
                        else
                            loIvDownDown.setVisibility(View.VISIBLE);
                        loIvUpDown.setVisibility(View.VISIBLE);
                        loIvUpDown.setTag(liTag9 + 1);
                        loIvDownDown.setTag(liTag9 + 1);
                        View loViewListRowNxt = moLlHourList.findViewWithTag("listRow_" + (liTag9 + 1));
                        View loViewTitleNxt = moLlTitle.findViewWithTag("titleRow_" + (liTag9 + 1));
                        if (loViewListRowNxt != null)
                            moLlHourList.findViewWithTag("listRow_" + (liTag9 + 1)).setTag("listRow_" + liTag9);
                        if (loViewTitleNxt != null) {
                            moLlTitle.findViewWithTag("titleRow_" + (liTag9 + 1)).setTag("titleRow_" + liTag9);
                            if (liTag9 == moSortedTimeZoneList.size() - 1)
                                moLlTitle.findViewWithTag("titleRow_" + liTag9).findViewById(R.id.ivDown).setVisibility(View.GONE);
                            else
                                moLlTitle.findViewWithTag("titleRow_" + liTag9).findViewById(R.id.ivDown).setVisibility(View.VISIBLE);

                            if (liTag9 == 1)
                                moLlTitle.findViewWithTag("titleRow_" + liTag9).findViewById(R.id.ivUp).setVisibility(View.GONE);
                            else
                                moLlTitle.findViewWithTag("titleRow_" + liTag9).findViewById(R.id.ivUp).setVisibility(View.VISIBLE);
                        }
                        moSortedTimeZoneList.get(liTag9).setInSequence(liTag9 + 1);
                        Collections.swap(moSortedTimeZoneList, (liTag9), (liTag9 + 1));
                        // Row liTag9 + 1 sits at child index liTag9, because the home row is not a
                        // child here. Moving row 2 down re-inserts it at child index 2, the third
                        // child.
                        moLlHourList.addView(loViewListRow, (liTag9));
                        moLlTitle.addView(loViewTitle, (liTag9));


                    }
                }
            });
            // The home row has no sort arrows and always shows the selected home marker.
            if (miAddedRow == 0) {
                Log.i("PositionValue", "Line 1540: ");
                loBtnViewDown.setVisibility(View.GONE);
                loTvUpImage.setVisibility(View.GONE);
                loIvSetAsHome.setVisibility(View.VISIBLE);
                loIvSetAsHomeHomeTemp.setVisibility(View.VISIBLE);
                loIvSetAsHome.setImageResource(app.solrorix.R.mipmap.home_selected);
                loIvSetAsHomeHomeTemp.setImageResource(app.solrorix.R.mipmap.home_selected);
            } else
                loIvSetAsHome.setVisibility(View.GONE);
            Log.i("SortMode", "miAddedRow: " + miAddedRow);
            // Row 1 cannot move up because row 0 above it is fixed. The last row cannot move down.
            if (miAddedRow == 1)
                loTvUpImage.setVisibility(View.GONE);
            Log.i("SortMode", "miAddedRow: " + miAddedRow);
            if (miAddedRow > 0) {
                if (miAddedRow == moSortedTimeZoneList.size() - 1) {
                    loBtnViewDown.setVisibility(View.GONE);
                }
            }
        } else {
            // Normal mode shows the date and time block and hides the edit and sort controls.
            loLlCurrentDateTime.setVisibility(View.VISIBLE);
            loLlCurrentDateTimeHome.setVisibility(View.VISIBLE);
            loLlEdit.setVisibility(View.GONE);
            loLlEditHome.setVisibility(View.GONE);
            loLlEditHome.setVisibility(View.GONE);
            loLlEditHome.setVisibility(View.GONE);
            loLlSort.setVisibility(View.GONE);
        }

        String lsZoneName = Common.getDisplayName(moTimeZoneInfo);
        String lsZoneDifference = Common.getTimeZoneDifference(moSelectedTimeZoneList.get(0), moTimeZoneInfo);

        String lsGMT;
        msCurrentDate = Common.getDateOfxDay(moTimeZoneInfo, moSharedPreferenceManager.getDayDifference());
        msCurrentDate = Common.getDateFromDateTime(msCurrentDate, "dd-MMM-yyyy");
        //to check if the current date time falls in day light saving time
        TimeZone loTimeZone = TimeZone.getTimeZone(moTimeZoneInfo.getStTimeZoneId());
        lsGMTFormat = Common.getGMTFormat(loTimeZone, loTimeZone.inDaylightTime(Common.getDatefromXDayForEvents(moTimeZoneInfo, AppGlobal.moSharedPreferenceManager.getDayDifference())));
        lsGMT = moTimeZoneInfo.getShortName();
        if (loTimeZone.inDaylightTime(Common.getDatefromXDayForEvents(moTimeZoneInfo, AppGlobal.moSharedPreferenceManager.getDayDifference()))) {
            lsGMTFormat = Common.getGMTFormat(loTimeZone, loTimeZone.inDaylightTime(Common.getDatefromXDayForEvents(moTimeZoneInfo, AppGlobal.moSharedPreferenceManager.getDayDifference())));
            lsGMT = moTimeZoneInfo.getStDlsShortName();
        }
        Log.e("MainActivity", "lsGMTFormat: \t" + lsGMTFormat + "\t Name:\t" + loTimeZone.getDisplayName());
        Log.e("MainActivity", "AbbreviationStDlsShortName: " + moTimeZoneInfo.getStDlsShortName());
        Log.e("MainActivity", "Abbreviation: " + moTimeZoneInfo.getShortName());
        Log.e("MainActivity", "loTimeZone.getDisplayName(): " + loTimeZone.getDisplayName());
        // Fixed offsets for these zone IDs and short names replace the computed GMT string.
        // America/Santiago chooses between two fixed offsets by its stored short name.
        if (loTimeZone.getID().equalsIgnoreCase("Asia/Magadan")) {
            lsGMTFormat = "GMT+11:00";
        } else if (loTimeZone.getID().equalsIgnoreCase("Asia/Novosibirsk")) {
            lsGMTFormat = "GMT+7:00";
        } else if (loTimeZone.getID().equalsIgnoreCase("Asia/Novosibirsk"))
            lsGMTFormat = "GMT+7:00";
        else if (loTimeZone.getID().equalsIgnoreCase("America/Santiago")) {
            if (moTimeZoneInfo.getShortName().equalsIgnoreCase("CLST")) {
                lsGMTFormat = "GMT-3:00";
            } else if (moTimeZoneInfo.getShortName().equalsIgnoreCase("CST")) {
                lsGMTFormat = "GMT-4:00";
            }

        } else if (moTimeZoneInfo.getStDlsShortName().equalsIgnoreCase("CEST") || moTimeZoneInfo.getStDlsShortName().equalsIgnoreCase("CET")) {

            app.solrorix.utils.Log.i("CheckTimeZone", "Condition: " + loTimeZone.getID());
            lsGMTFormat = "GMT+2:00";
        }
        Log.i("MainActivity", "lsGMTFormatNew: " + lsGMTFormat);
        // The shown time is derived from the GMT offset string, not from the TimeZone object, so
        // the overrides above change the displayed time too.
        String lsCurrentTime = Common.getTimeZoneTime(lsGMTFormat);
        Log.i("MainActivity", "lsCurrentTimeNew: " + lsCurrentTime);
        Log.i("MainActivity", "lsCurrentTimeGetId: " + loTimeZone.getID());
        //set name
        if (!TextUtils.isEmpty(moTimeZoneInfo.getStCustomName()))
            loTvTimeZoneName.setText(moTimeZoneInfo.getStCustomName());
        else
            loTvTimeZoneName.setText(lsZoneName);
        if (!TextUtils.isEmpty(moTimeZoneInfo.getStCustomName()))
            loTvTimeZoneNameHome.setText(moTimeZoneInfo.getStCustomName());
        else
            loTvTimeZoneNameHome.setText(lsZoneName);
        // The name view is tagged with the zone ID rather than the row index, so the tag stays
        // valid when rows are sorted.
        loTvTimeZoneName.setTag("timeZoneName" + moTimeZoneInfo.getTimeZoneId());
        loTvTimeZoneNameHome.setTag("timeZoneName" + moTimeZoneInfo.getTimeZoneId());
        final TextView finalLoTvTimeZoneName = loTvTimeZoneName;
        // Only the regular title opens the rename dialog when tapped.
        loTvTimeZoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditTimezoneName(finalLoTvTimeZoneName, finalLoTvTimeZoneName.getText(), moTimeZoneInfo.getTimeZoneId());
            }
        });

        loTvDifference.setText(lsZoneDifference);
        loTvCurrentDate.setText(msCurrentDate);
        loTvCurrentTime.setText(lsCurrentTime);
        Log.i("TimeIssue", "CheckTimeissue: " + lsCurrentTime);
        loTvGmt.setText(lsGMT + " (" + lsGMTFormat + ")");
        loIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHomeTimezoneDialog();
            }
        });

        //add hours to hours list
        LinearLayout loLlHourList;
        // The home row's hour boxes and event strip go into the home hour-list row, and the other
        // rows use their own.
        if (miAddedRow == 0) {
            moLlBottomHourView = (LinearLayout) loLlHourListRowHome.findViewById(R.id.llBottomHourViewHome);
            loLlHourList = (LinearLayout) loLlHourListRowHome.findViewById(R.id.llHorizontalHoursHome);
        } else {
            moLlBottomHourView = (LinearLayout) loViewListRow.findViewById(R.id.llBottomHourView);
            loLlHourList = (LinearLayout) loViewListRow.findViewById(R.id.llHorizontalHours);
        }
        moLlBottomHourView.setTag("DemoBottom");
        // The index of the current-hour box in the home zone's list. Boxes before it are drawn as
        // past, the box at it as current, and later boxes as night or normal. The selected box
        // overrides all of these.
        int liCount = Common.getDefaultPosition(moSelectedTimeZoneList.get(0));

        for (int liCount2 = 0; liCount2 < laTimezoneHour.length; liCount2++) {

            //Set Frame Layout
            FrameLayout loLLItemFrame = new FrameLayout(this);
            FrameLayout.LayoutParams loLlParamsFrame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.frame_height));
            loLLItemFrame.setPadding(0, 0, (int) getResources().getDimension(R.dimen.dotted_line_right_padding), 0);
            loLLItemFrame.setLayoutParams(loLlParamsFrame);

            //Set TimeBox Layout
            LinearLayout loLlItem = new LinearLayout(this);
            loLlItem.setTag("TextView");
            LinearLayout.LayoutParams loLlParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.hourbox_width_temp), (int) getResources().getDimension(R.dimen.hourbox_height));
            loLlItem.setLayoutParams(loLlParams);
            loLlItem.setGravity(Gravity.CENTER);
            loLlItem.setOrientation(LinearLayout.VERTICAL);

            GradientDrawable loGradientDrawableNew = new GradientDrawable();
            loGradientDrawableNew.setStroke(1, ActivityCompat.getColor(this, R.color.hour_difference));
            loGradientDrawableNew.setColor(ActivityCompat.getColor(this, R.color.selected_timezone_background));
            loGradientDrawableNew.setGradientRadius(4);
            loGradientDrawableNew.setCornerRadius(4);
            if (Build.VERSION.SDK_INT >= 16)
                loLlItem.setBackground(loGradientDrawableNew);
            else
                loLlItem.setBackgroundDrawable(loGradientDrawableNew);


            TextViewPlus loTvItem = new TextViewPlus(this);
            loTvItem.setTag("loLlHourItem");
            loTvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Placeholder text. It is replaced by the computed hour once the background is chosen.
            loTvItem.setText("12:00 AM");

            loTvItem.setTextColor(ActivityCompat.getColor(this, R.color.black));
            loLlItem.addView(loTvItem);
            loLLItemFrame.addView(loLlItem);

            if (liCount2 == miSelectedPosition) {
                GradientDrawable loGradientDrawable = new GradientDrawable();
                loGradientDrawable.setStroke(1, ActivityCompat.getColor(this, R.color.blue_border_checked));
                loGradientDrawable.setColor(ActivityCompat.getColor(this, R.color.blue_checked));
                loGradientDrawable.setGradientRadius(4);
                loGradientDrawable.setCornerRadius(4);
                if (Build.VERSION.SDK_INT >= 16)
                    loLlItem.setBackground(loGradientDrawable);
                else
                    loLlItem.setBackgroundDrawable(loGradientDrawable);
                // moLlHourBox is set only for the home row, and only when the selected box is also
                // the current one.
                if (liCount2 == liCount && liPosition == 0)
                    moLlHourBox = loLlItem;
            } else {

                Log.e("IsNighBoxNew", "liCount: " + liCount2);
                Log.e("IsNighBoxNew", "liCurrentBoxPosition: " + liCount);
                if (liCount2 < liCount) {

                    GradientDrawable loGradientDrawabletransparent = new GradientDrawable();
                    loGradientDrawabletransparent.setStroke(1, ActivityCompat.getColor(this, R.color.unchecked_stroke));
                    loGradientDrawabletransparent.setColor(ActivityCompat.getColor(this, R.color.per_hour_box));
                    loGradientDrawabletransparent.setGradientRadius(4);
                    loGradientDrawabletransparent.setCornerRadius(4);
                    if (Build.VERSION.SDK_INT >= 16)
                        loLlItem.setBackground(loGradientDrawabletransparent);
                    else
                        loLlItem.setBackgroundDrawable(loGradientDrawabletransparent);
                } else if (liCount2 == liCount) {
                    GradientDrawable loGradientDrawabletransparent = new GradientDrawable();
                    loGradientDrawabletransparent.setStroke(1, ActivityCompat.getColor(this, R.color.unchecked_stroke));
                    loGradientDrawabletransparent.setColor(ActivityCompat.getColor(this, R.color.current_box));
                    loGradientDrawabletransparent.setGradientRadius(4);
                    loGradientDrawabletransparent.setCornerRadius(4);
                    if (Build.VERSION.SDK_INT >= 16)
                        loLlItem.setBackground(loGradientDrawabletransparent);
                    else
                        loLlItem.setBackgroundDrawable(loGradientDrawabletransparent);
                } else {
                    Log.e("IsNighBoxNew", "laTimezoneHour[liCount]: " + laTimezoneHour[liCount2]);
                    if (Common.isNightBox(laTimezoneHour[liCount2])) {
                        GradientDrawable loGradientDrawableNight = new GradientDrawable();
                        loGradientDrawableNight.setStroke(1, ActivityCompat.getColor(this, R.color.border_night_box));
                        loGradientDrawableNight.setColor(ActivityCompat.getColor(this, R.color.night_box));
                        loGradientDrawableNight.setGradientRadius(4);
                        loGradientDrawableNight.setCornerRadius(4);
                        if (Build.VERSION.SDK_INT >= 16)
                            loLlItem.setBackground(loGradientDrawableNight);
                        else
                            loLlItem.setBackgroundDrawable(loGradientDrawableNight);
                    } else {
                        GradientDrawable loGradientDrawabletransparent = new GradientDrawable();
                        loGradientDrawabletransparent.setStroke(1, ActivityCompat.getColor(this, R.color.hour_difference));
                        loGradientDrawabletransparent.setColor(ActivityCompat.getColor(this, R.color.selected_timezone_background));
                        loGradientDrawabletransparent.setGradientRadius(4);
                        loGradientDrawabletransparent.setCornerRadius(4);
                        if (Build.VERSION.SDK_INT >= 16)
                            loLlItem.setBackground(loGradientDrawabletransparent);
                        else
                            loLlItem.setBackgroundDrawable(loGradientDrawabletransparent);
                    }
                }
            }
            // The tag has the form "listRow_<row>~hourItem_<index>". The click handler splits on
            // "~" and then "_" to get the hour index, e.g. "listRow_2~hourItem_13" gives 13. Only
            // the hour index is read, so a stale row part after sorting does not matter.
            loLLItemFrame.setTag("listRow_" + miAddedRow + "~hourItem_" + liCount2);
            loTvItem.setText(laTimezoneHour[liCount2]);
            loLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mbIsSortMode) {
                        // The click lands on the inner box, so the tag is read from its parent
                        // frame. Clicks are ignored in sort mode.
                        String[] laId = ((View) v.getParent()).getTag().toString().split("~");
                        int liPosition = Integer.parseInt(laId[1].split("_")[1]);
                        // The selected hour index is shared by all rows and is no longer the
                        // default selection once the user picks a box.
                        miSelectedPosition = liPosition;
                        mbIsByDefault = false;
                        setSelectedItem(liPosition);
                    }
                }
            });

            loLlHourList.addView(loLLItemFrame);

            // midnight box shows the date instead of the hour
            if (loTvItem.getText().equals("0:00")) {
                SimpleDateFormat loSdf = new SimpleDateFormat("dd");
                String lsTomorrowDate = Common.getDateFromDateTime(Common.getDateOfxDay(moTimeZoneInfo, moSharedPreferenceManager.getDayDifference()), "dd-MMM-yyyy");

                if (liCount2 > liCount) {
                    SimpleDateFormat moSdf = new SimpleDateFormat("dd-MMM-yyyy");
                    Calendar moCal = Calendar.getInstance();
                    // If parsing fails, the calendar keeps the current time before the day is
                    // added.
                    try {
                        moCal.setTime(moSdf.parse(lsTomorrowDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    moCal.add(Calendar.DATE, 1);
                    lsTomorrowDate = new SimpleDateFormat("dd-MMM-yyyy").format(moCal.getTime());
                }
                String lsDate = loSdf.format(Date.parse(lsTomorrowDate));
                loSdf = new SimpleDateFormat("MMM");
                String lsMonth = loSdf.format(Date.parse(lsTomorrowDate));
                loTvItem.setText(lsDate + " - " + lsMonth);

                TextView loTvHourItem = (TextView) loLlItem.findViewWithTag("loLlHourItem");
                if (loTvItem.getText().toString().contains(lsMonth)) {
                    loTvHourItem.setTextColor(ContextCompat.getColor(this, R.color.white));
                    loLlItem.setBackgroundResource(R.drawable.date_box);
                }
            }
        }


        // Events are drawn only under the home row. The Google API client is connected first if it
        // is not already.
        if (miAddedRow == 0) {
            if (!getGoogleApiClient().isConnected())
                getGoogleApiClient().connect();
            moLlEventView = new FrameLayout(HomeActivity.this);
            moLlEventView.setTag("DemoEvents");
            FrameLayout.LayoutParams loParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) HomeActivity.this.getResources().getDimension(R.dimen.tv_normal));
            moLlEventView.setLayoutParams(loParams);
            moLlEventView.setBackgroundColor(ActivityCompat.getColor(HomeActivity.this, R.color.event_background));
            final ArrayList<GoogleEvents> loCurrentDayEvent = new ArrayList<>();
            for (int liCount1 = 0; liCount1 < moEvents.size(); liCount1++) {
                GoogleEvents loGoogleEvent = moEvents.get(liCount1);

                // getTimeFromDateTime returns date at index 0 and hour at index 1, both in this
                // zone's GMT offset. An event is kept when compareDateForEvents says its range
                // covers the displayed date.
                String lsStartDate = Common.getTimeFromDateTime(lsGMTFormat, loGoogleEvent.getStartTime())[0];
                String lsEndDate = Common.getTimeFromDateTime(lsGMTFormat, loGoogleEvent.getEndTime())[0];

                String lsCurrentDate = Common.getDateOfxDayForEvents(moTimeZoneInfo, moSharedPreferenceManager.getDayDifference());

                boolean lbIsValidDate = Common.compareDateForEvents(lsStartDate, lsEndDate, lsCurrentDate);
                app.solrorix.utils.Log.i("MainActivity", "loGoogleEvent: " + loGoogleEvent.getTitle() + " ," + lsStartDate + " ," + lsEndDate + " ," + lbIsValidDate + " ," + lsCurrentDate);
                Log.e("MainActivity", "lbIsValidDate " + String.valueOf(lbIsValidDate));
                Log.e("MainActivity", "lsCurrentDateTime " + lsCurrentDate);
                Log.e("MainActivity", "lsStartDate " + lsStartDate);
                Log.e("MainActivity", "lsEndDate " + lsEndDate);
                if (lbIsValidDate) {
                    String lsStartHour = Common.getTimeFromDateTime(lsGMTFormat, loGoogleEvent.getStartTime())[1];
                    String lsEndHour = Common.getTimeFromDateTime(lsGMTFormat, loGoogleEvent.getEndTime())[1];

                    Log.e("MeetingEvent", "lsStartHourRow :" + lsStartHour);
                    Log.e("MeetingEvent", "lsEndHourRow :" + lsEndHour);
                    int liStartPointNew = getEventPixel(lsStartHour);
                    int liEndPointNew = getEventPixel(lsEndHour);

                    // The strip's width is the end pixel minus the start pixel, and its left
                    // margin is the start pixel, both from getEventPixel.
                    int liEventWidthNew = liEndPointNew - liStartPointNew;
                    Log.i("MeetingEvent", "liStartPointNew: " + liStartPointNew);
                    Log.i("MeetingEvent", "liEndPointNew: " + liEndPointNew);
                    Log.i("MeetingEvent", "liEventWidthNew: " + liEventWidthNew);

                    View loEventView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.event_view, moLlEventView, false);
                    FrameLayout.LayoutParams loFLParam = new FrameLayout.LayoutParams(liEventWidthNew, (int) HomeActivity.this.getResources().getDimension(R.dimen.tv_normal));
                    loFLParam.setMargins(liStartPointNew, 0, 0, 0);
                    app.solrorix.utils.Log.i("MainActivity", "EventColor: " + String.format("#%06X", (0xFFFFFF & Color.parseColor(loGoogleEvent.getColor()))));
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot read.
                    loEventView.setBackgroundColor(Color.parseColor(loGoogleEvent.getColor()));
                    loEventView.setLayoutParams(loFLParam);


                    moLlEventView.addView(loEventView);
                    loCurrentDayEvent.add(loGoogleEvent);
                }

            }
            moLlBottomHourView.addView(moLlEventView);
            moLlEventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moSharedPreferenceManager.setRefresh(false);
                    moSharedPreferenceManager.setPause(false);
                    Intent loIntent = new Intent(HomeActivity.this, MeetingActivity.class);
                    Bundle loBundle = new Bundle();
                    // The list of the day's events is passed as a Serializable extra, so the list
                    // and its elements must be serializable when the extra is written.
                    loBundle.putSerializable("eventArray", loCurrentDayEvent);
                    loIntent.putExtras(loBundle);
                    startActivity(loIntent);

                }
            });
            moLlEventView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {


                    Toast loToast = Toast.makeText(HomeActivity.this, getResources().getString(R.string.line_message), Toast.LENGTH_LONG);
                    View loView = loToast.getView();
                    TextView loTv = (TextView) loView.findViewById(android.R.id.message);
                    loTv.setPadding(10, 10, 10, 10);
                    loTv.setTextColor(Color.WHITE);
                    loToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    loView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    loToast.show();
                    // Returning false leaves the long press unconsumed, so the click handler can
                    // still run on release.
                    return false;
                }
            });
            //Here adding extra view for the alignment of the events
            final LinearLayout loLlTitleRow = loViewTitle;
            // Runs after layout, when the event strip's height is known. A spacer of that height
            // is added to the title row so the title column stays level with the hour list below
            // it.
            moLlEventView.post(new Runnable() {
                @Override
                public void run() {

                    LinearLayout loLinearLayout = new LinearLayout(HomeActivity.this);

                    loLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, moLlEventView.getHeight()));
                    loLlTitleRow.addView(loLinearLayout);

                }
            });
        }

        if (miAddedRow == 0) {

            moLlTitleHome.addView(loViewTitleHome);
            moLlHourListHome.addView(loLlHourListRowHome);
        } else {
            moLlTitle.addView(loViewTitle);
            moLlHourList.addView(loViewListRow);
        }

        final LinearLayout loLlViewRow = loViewListRow;
        // Row heights are known only after layout. The spacer in the hour-list row is set to the
        // title header's height so hours line up with their titles.
        loViewTitle.post(new Runnable() {
            @Override
            public void run() {
                TextView loTvEmpty = (TextView) loLlViewRow.findViewById(R.id.tvTempView);
                loTvEmpty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loRlRow.getHeight()));
            }
        });

        loViewTitleHome.post(new Runnable() {
            @Override
            public void run() {
                TextView loTvEmpty = (TextView) loLlHourListRowHome.findViewById(R.id.tvTempViewHome);
                loTvEmpty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loRlRow.getHeight()));
            }
        });

        // Vertical scrolling is enabled once a row exists.
        msVerticalScrollView.setScrolling(true);
        final int rowPosition = liPosition;
        android.widget.HorizontalScrollView temp = (android.widget.HorizontalScrollView) findViewById(R.id.svHorizontalHome);
        //Here set the scroll listener on the horizontal list
        OverScrollDecoratorHelper.setUpOverScroll(temp).setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {

                switch (newState) {
                    case IOverScrollState.STATE_IDLE:
                        break;

                    case IOverScrollState.STATE_DRAG_START_SIDE:
                        decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                            @Override
                            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                                // Thresholds are percents passed to getWidthOfScreenPercent.
                                // Orientation 1 uses 5 and 7 on tablets and 5 and 10 on phones.
                                // Otherwise tablets use 5 and 7 and phones use 10 and 15. Any
                                // other device type gives 0. msCheckDevice must be non-null here
                                // or equals throws.
                                if (miScreenOrientation == 1) {
                                    if (msCheckDevice.equals("Tablet")) {
                                        miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 7));
                                        miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 5));
                                    } else if (msCheckDevice.equals("SmartPhone")) {
                                        miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 10));
                                        miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 5));
                                    } else {
                                        miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                                        miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                                    }
                                } else {
                                    if (msCheckDevice.equals("Tablet")) {
                                        miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 7));
                                        miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 5));
                                    } else if (msCheckDevice.equals("SmartPhone")) {
                                        miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 15));
                                        miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 10));
                                    } else {
                                        miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                                        miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                                    }
                                }
                                // Between the two thresholds the arrow shows as "Stable", and past
                                // miWidthSwipe it is tagged "Swipe".
                                if (offset >= miWidth) {


                                    if (offset >= miWidthSwipe) {

                                        moForwardImageHome.setImageResource(app.solrorix.R.drawable.leftarrow1);
                                        moForwardImageHome.setColorFilter(getResources().getColor(R.color.colorPrimary));

                                        moForwardImageHome.setVisibility(View.VISIBLE);
                                        if (moForwardImageHome.getVisibility() == View.VISIBLE) {

                                            moForwardImageHome.setTag("Swipe");
                                        }

                                    } else {
                                        moForwardImageHome.setImageResource(app.solrorix.R.drawable.rightarrow1);
                                        moForwardImageHome.setColorFilter(getResources().getColor(R.color.colorPrimary));


                                        moForwardImageHome.setVisibility(View.VISIBLE);
                                        moForwardImageHome.setTag("Stable");

                                    }
                                } else {
                                    if (offset <= 65 || offset == 0.0)
                                        moForwardImageHome.setVisibility(View.GONE);
                                }
                            }
                        });


                        break;

                    case IOverScrollState.STATE_DRAG_END_SIDE:
                        // On the end side the thresholds are computed once when the drag starts.
                        // The update listener then makes them negative.
                        if (miScreenOrientation == 1) {
                            app.solrorix.utils.Log.i("MainActivity", "On Config ChangeLANDSCAPE");
                            if (msCheckDevice.equals("Tablet")) {
                                miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 7));
                                miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 5));
                            } else if (msCheckDevice.equals("SmartPhone")) {
                                miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 10));
                                miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 5));
                            } else {
                                miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                                miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                            }
                        } else {
                            if (msCheckDevice.equals("Tablet")) {
                                miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 7));
                                miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 5));
                            } else if (msCheckDevice.equals("SmartPhone")) {
                                miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 15));
                                miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 10));
                            } else {
                                miWidthSwipe = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                                miWidth = Math.abs(Common.getWidthOfScreenPercent(HomeActivity.this, 0));
                            }
                            app.solrorix.utils.Log.i("MainActivity", "On Config ChangePORTRAIT");
                        }
                        decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                            @Override
                            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                                // end-side offsets are negative
                                miWidth = Math.abs(miWidth) * -1;
                                miWidthSwipe = Math.abs(miWidthSwipe) * -1;
                                app.solrorix.utils.Log.i("MainActivity", "OverScollEnd: " + miWidth + " : " + miWidthSwipe);
                                // On the end side offsets grow more negative, so the comparisons
                                // use <=.
                                if (offset <= miWidth) {

                                    if (offset <= miWidthSwipe) {
                                        moBackwardImageHome.setImageResource(app.solrorix.R.drawable.rightarrow1);
                                        moBackwardImageHome.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary));
                                        moBackwardImageHome.setVisibility(View.VISIBLE);
                                        if (moBackwardImageHome.getVisibility() == View.VISIBLE) {

                                            moBackwardImageHome.setTag("Swipe");
                                        }

                                    } else {
                                        moBackwardImageHome.setImageResource(app.solrorix.R.drawable.leftarrow1);
                                        moBackwardImageHome.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary));
                                        moBackwardImageHome.setVisibility(View.VISIBLE);
                                        moBackwardImageHome.setTag("Stable");
                                    }
                                } else {
                                    if (offset <= -65 || offset == 0.0)
                                        moBackwardImageHome.setVisibility(View.GONE);
                                }
                            }
                        });


                        break;

                    case IOverScrollState.STATE_BOUNCE_BACK:
                        // After a start-side drag, a "Swipe" tag moves by -1. After any other
                        // drag, the backward arrow's tag is checked and moves by +1. Each tag
                        // keeps the value from the last update of its own drag side.
                        if (oldState == IOverScrollState.STATE_DRAG_START_SIDE) {
                            if (moForwardImageHome.getTag() != null && moForwardImageHome.getTag().equals("Swipe")) {
                                onSwipeHorizontalScrollView(-1, rowPosition);
                                PlayAnim(app.solrorix.R.id.itemFrameHome, HomeActivity.this, app.solrorix.R.anim.left_to_right, 0);
                            }
                        } else if (moBackwardImageHome.getTag() != null && moBackwardImageHome.getTag().equals("Swipe")) {
                            onSwipeHorizontalScrollView(1, rowPosition);
                            PlayAnim(app.solrorix.R.id.itemFrameHome, HomeActivity.this, app.solrorix.R.anim.right_to_left, 0);
                        }
                        break;
                }
            }
        });
        // Incremented last: every tag and index above uses this row's value.
        miAddedRow++;
    }


}
