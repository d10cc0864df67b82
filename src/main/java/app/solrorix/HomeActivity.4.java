package app.solrorix;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.DatabaseManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one row of hour boxes per selected time zone in two lists, a main list and a home list. A
 * line marks the current time, and the title rows carry home and widget icons.
 */
public class HomeActivity extends GoogleSignInApiActivity implements View.OnClickListener {

    private LinearLayout moLlHourList, moLlHourListHome, moLlTitle, moLlTitleHome;
    private SharedPreferenceManager moSharedPreferenceManager;
    private ArrayList<TimeZoneInfoNew> moSelectedTimeZoneList;
    private ImageView moViewCurrentTimeLine, moViewCurrentTimeLineHome;

    /**
     * Column index of the selected hour box, shared by all rows.
     */
    public int miSelectedPosition = 0;
    private int miHomeTimeZoneId, miWidgetTimeZoneId;
    private int mipointX = 0, mipointY = 0;

    /**
     * Number of rows built. Row loops use the tags "listRow_"/"titleRow_" with indexes from 0 to
     * miAddedRow - 1.
     */
    private int miAddedRow = 0;
    private boolean mbIsByDefault = true;
    private String msCurrentDate = null;

    private int miCount = 0;
     String lsGMTFormat;

    private void setTimeZoneRowUI(View loView, int row) {
        LinearLayout loLlHourListRow = moLlHourList.findViewWithTag("listRow_" + row);
        LinearLayout loRowItemTitle = moLlTitle.findViewWithTag("titleRow_" + row);
        RelativeLayout loRlRow = loRowItemTitle.findViewById(R.id.rlTop);
        final LinearLayout loLlBottomHourView = loLlHourListRow.findViewById(R.id.llBottomHourView);
        // Heights are read inside posted runnables because before the first layout pass
        // getHeight() returns 0. The first call sizes the hour row's spacer to the title row's
        // height, the second sizes the title spacer to the hour row's height, so both columns line
        // up.
        loView.post(new Runnable() {
            @Override
            public void run() {
                TextView loTime = (TextView) loLlHourListRow.findViewById(R.id.tvTempView);
                loTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loRlRow.getHeight()));
            }
        });
        loView.post(new Runnable() {
            @Override
            public void run() {
                TextView loTime = (TextView) moLlTitle.findViewById(R.id.tvTempView);
                loTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loLlBottomHourView.getHeight()));
            }
        });
    }

    /**
     * Turns a zone time string into an x offset in pixels: the event's box times the block width,
     * plus the minute offset within the box. The minutes follow the first ':'. In 12-hour format
     * they carry an " AM"/" PM" suffix, which is split off on the space before parsing.
     */
    private int getEventPixel(String fsTime) {
        int liCurrentBoxPosition = Common.getEventBoxPosition(fsTime);
        Log.i("MeetingEvent","liCurrentBoxPosition: "+liCurrentBoxPosition);
        String loTimeMinute[] = fsTime.split(":");
        Log.i("MeetingEvent", "fsTime: " + fsTime);
        int liLeftMargin;

        if (Common.is24HourFormat()) {
            liLeftMargin = countCurrentTimePixel(Integer.parseInt(loTimeMinute[1]));
            Log.i("setSelectedItem", "liLeftMargin24: " + loTimeMinute[1]);
        } else {
            String laTimeMinute[] = loTimeMinute[1].split(" ");
            Log.i("setSelectedItem", "Integer.parseInt(laTimeMinute[0]): " + Integer.parseInt(laTimeMinute[0]));
            liLeftMargin = countCurrentTimePixel(Integer.parseInt(laTimeMinute[0]));
            Log.i("setSelectedItem", "liLeftMargin12: " + laTimeMinute[0]);
        }


        int liPreviousBoxPixel = liCurrentBoxPosition * moSharedPreferenceManager.getBlockWidth();
        Log.i("MeetingEvent","liPreviousBoxPixel: "+liPreviousBoxPixel);
        return liLeftMargin + liPreviousBoxPixel;
    }

    private void setAsHome(TimeZoneInfoNew loTimeZoneInfo) {

        // The database update needs both the new and the current home id. It has to run before the
        // preference is overwritten with the new id.
        DatabaseManager.updateHomeTimeZone(loTimeZoneInfo.getTimeZoneId(), moSharedPreferenceManager.getHomeTimeZoneId());
        moSharedPreferenceManager.setHomeTimeZoneId(loTimeZoneInfo.getTimeZoneId());
        // Clearing the list and resetting mbIsByDefault makes the rebind start from the default,
        // unhighlighted selection.
        moSelectedTimeZoneList.clear();
        mbIsByDefault = true;
        miCount = 1;
        bindTimeZoneData();
    }

    private void setSelectedItem(int row) {
        Log.i("Run", "Line 2486: ");
        Log.i("setSelectedItem", "moSelectedTimeZoneList: " + moSelectedTimeZoneList.toString());

        // With an empty list, nothing is repainted and the current-time line keeps whatever
        // visibility it had.
        if (moSelectedTimeZoneList == null || moSelectedTimeZoneList.size() == 0){

        }else {
        int liCurrentBoxPosition = Common.getDefaultPositionTemp(moSelectedTimeZoneList.get(0));

        Log.i("setSelectedItem", "liCurrentBoxPosition :" + liCurrentBoxPosition);
        Log.i("setSelectedItem", "moSelectedTimeZoneList(0) :" + moSelectedTimeZoneList.get(0).getTimeZoneName());

        Log.i("setSelectedItem", "moSharedPreferenceManager.getDayDifference(): " + moSharedPreferenceManager.getDayDifference());

        // Another day is shown: the current time line is hidden
        if (moSharedPreferenceManager.getDayDifference() < 0) {
            // For an earlier day, every box with index below 48 takes the past style. For a later
            // day, -1 means no box counts as past. In both cases the current-time line is hidden.
            liCurrentBoxPosition = 48;
            moViewCurrentTimeLine.setVisibility(View.INVISIBLE);
            moViewCurrentTimeLineHome.setVisibility(View.INVISIBLE);
        } else if (moSharedPreferenceManager.getDayDifference() > 0) {
            moViewCurrentTimeLine.setVisibility(View.INVISIBLE);
            moViewCurrentTimeLineHome.setVisibility(View.INVISIBLE);
            liCurrentBoxPosition = -1;
        }

        Log.i("setSelectedItem", "miAddedRow :" + miAddedRow);

        boolean lbIsFirstSelectedRow = true;
        for (int i = 0; i < miAddedRow; i++) {
            // The line is placed once, from the first row's zone, and only when today is shown.
            // lsGMTFormat must be set before this runs.
            if (lbIsFirstSelectedRow && moSharedPreferenceManager.getDayDifference() == 0) {
                Log.i("setSelectedItem", "lsGMTFormat: " + lsGMTFormat);
                String fsTime = Common.getTimeZoneTime(lsGMTFormat);
                Log.i("TimeIssue","CheckTimeissueMethod: "+fsTime);
                String loTimeMinute[] = fsTime.split(":");
                Log.i("setSelectedItem", "laTimeLine: " + loTimeMinute[1]);
                int liLeftMarginLine;

                if (Common.is24HourFormat()) {
                    liLeftMarginLine = countCurrentTimePixel(Integer.parseInt(loTimeMinute[1]));
                    Log.i("setSelectedItem", "liLeftMargin24: " + loTimeMinute[1]);
                } else {
                    String laTimeMinute[] = loTimeMinute[1].split(" ");
                    liLeftMarginLine = countCurrentTimePixel(Integer.parseInt(laTimeMinute[0]));
                    Log.i("setSelectedItem", "liLeftMargin12: " + laTimeMinute[0]);
                }

                app.solrorix.utils.Log.i("getEuropeanTime", "value at pos: " + moSelectedTimeZoneList.get(i).getStDlsShortName());

                // The CEST shift moves liCurrentBoxPosition back two boxes. It is read only on the
                // first pass (i == 0), yet the shifted value also decides which boxes are painted
                // as past in every row that follows.
                if (moSelectedTimeZoneList.get(i).getStDlsShortName().equalsIgnoreCase("CEST")) {
                    liCurrentBoxPosition -= 2;
                }

                //Add pixel for new block
                Log.i("setSelectedItem", "liLeftMarginLine: " + liLeftMarginLine);
                // This is the line's x position: whole boxes before the current one times the
                // block width, plus the minute offset. For example, box 5 with a block width of
                // 120 gives 600 plus countCurrentTimePixel(minutes).
                int liPreviousBoxPixel = liCurrentBoxPosition * (moSharedPreferenceManager.getBlockWidth());
                Log.i("setSelectedItem", "liPreviousBoxPixel: " + liPreviousBoxPixel);
                liLeftMarginLine = liLeftMarginLine + liPreviousBoxPixel;

                // If the offset comes out as exactly 0 while the box position is not 0 (for
                // example, a negative box after the CEST shift), the line falls back to the
                // left_margin dimension.
                if (liLeftMarginLine == 0 && liCurrentBoxPosition != 0)
                    liLeftMarginLine = (int) getResources().getDimension(R.dimen.left_margin);

                Log.i("setSelectedItem", "liLeftMarginAfter: " + liLeftMarginLine);
                android.widget.FrameLayout.LayoutParams loLlHourItem = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.minute_line), LinearLayout.LayoutParams.MATCH_PARENT);

                Log.i("setSelectedItem", "moSharedPreferenceManager.getTitleHeight(): " + moSharedPreferenceManager.getTitleHeight());
                // The top margin is the title height, so the line starts below the title row. Both
                // line views get the same params and so the same position.
                loLlHourItem.setMargins(liLeftMarginLine, moSharedPreferenceManager.getTitleHeight(), 0, 0);

                moViewCurrentTimeLine.setLayoutParams(loLlHourItem);
                moViewCurrentTimeLine.setVisibility(View.VISIBLE);

                moViewCurrentTimeLineHome.setLayoutParams(loLlHourItem);
                moViewCurrentTimeLineHome.setVisibility(View.VISIBLE);


                lbIsFirstSelectedRow = false;
            }


            if (moLlHourList != null) {
                LinearLayout moLlHourItem = moLlHourList.findViewWithTag("listRow_" + i);

                if (moLlHourItem != null) {
                    // The showcase point is taken once, from the first row, and only while both
                    // coordinates are still 0. The home block below does not overwrite it once
                    // this block has set it.
                    if (i == 0 && mipointX == 0 && mipointY == 0) {

                        mipointY = moLlHourItem.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_height);

                        mipointX = moLlHourItem.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_width);
                    }
                    LinearLayout loView = moLlHourItem.findViewById(R.id.llHorizontalHours);
                    if (loView != null) {
                        for (int j = 0; j < loView.getChildCount(); j++) {
                            // Hour boxes are found by the tag "listRow_<row>~hourItem_<column>",
                            // so j is both the child index and the column number.
                            FrameLayout moLlHourItemFrame = loView.findViewWithTag("listRow_" + i + "~hourItem_" + j);
                            if (moLlHourItemFrame != null && moLlHourItemFrame.findViewWithTag("TextView") != null) {
                                LinearLayout loChildView = moLlHourItemFrame.findViewWithTag("TextView");

                                TextView loTime = loChildView.findViewWithTag("loLlHourItem");
                                int liTextMode = -1;
                                int liBackground;

                                if (Common.isNightBox(loTime.getText().toString())) {
                                    liTextMode = R.color.txt_night_box;
                                    liBackground = R.drawable.night_box;
                                } else {
                                    liTextMode = R.color.txt_day_box;
                                    liBackground = R.drawable.number_unchecked;
                                }


                                // Style precedence runs night/day, then past, then the selected
                                // column, then the date box. Each later rule overwrites the
                                // earlier ones.
                                if (j < liCurrentBoxPosition) {
                                    liTextMode = R.color.txt_pre_box;
                                    liBackground = R.drawable.pre_hour_box;
                                }

                                // With mbIsByDefault set, the selected column gets no highlight
                                // and keeps its normal or past style. Only an explicit selection
                                // gets number_checked.
                                if (mbIsByDefault && j == miSelectedPosition) {
                                    if (miSelectedPosition < liCurrentBoxPosition) {
                                        liTextMode = R.color.txt_pre_box;
                                        liBackground = R.drawable.pre_hour_box;
                                    } else if (Common.isNightBox(loTime.getText().toString())) {
                                        liTextMode = R.color.txt_night_box;
                                        liBackground = R.drawable.night_box;
                                    } else {
                                        liTextMode = R.color.txt_day_box;
                                        liBackground = R.drawable.number_unchecked;
                                    }
                                } else if (!mbIsByDefault && j == miSelectedPosition) {
                                    liTextMode = R.color.white;
                                    liBackground = R.drawable.number_checked;
                                }

                                // A box whose text holds the month name marks the date
                                DateFormat monthFormat = new SimpleDateFormat("MMM");
                                Date date = new Date(Date.parse(msCurrentDate));

                                String month_name = monthFormat.format(date);

                                if (loTime.getText().toString().contains(month_name)) {
                                    loTime.setTextColor(ContextCompat.getColor(this, (R.color.white)));
                                    loChildView.setBackgroundResource(R.drawable.date_box);

                                    liTextMode = R.color.white;
                                    liBackground = R.drawable.date_box;
                                }
                                loTime.setTextColor(ContextCompat.getColor(this, (liTextMode)));
                                loChildView.setBackgroundResource(liBackground);
                            }
                        }
                    }
                }
            }

            // This repeats the block above for the home list, which uses llHorizontalHoursHome.
            // Any change to the styling rules has to be made in both places.
            if (moLlHourListHome != null) {
                LinearLayout moLlHourItem = moLlHourListHome.findViewWithTag("listRow_" + i);
                if (moLlHourItem != null) {
                    if (i == 0 && mipointX == 0 && mipointY == 0) {

                        mipointY = moLlHourItem.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_height);

                        mipointX = moLlHourItem.getHeight() + (int) getResources().getDimension(R.dimen.showcase_view_width);
                    }
                    LinearLayout loView = moLlHourItem.findViewById(R.id.llHorizontalHoursHome);
                    if (loView != null) {
                        for (int j = 0; j < loView.getChildCount(); j++) {
                            FrameLayout moLlHourItemFrame = loView.findViewWithTag("listRow_" + i + "~hourItem_" + j);
                            if (moLlHourItemFrame != null && moLlHourItemFrame.findViewWithTag("TextView") != null) {
                                LinearLayout loChildView = moLlHourItemFrame.findViewWithTag("TextView");

                                TextView loTime = loChildView.findViewWithTag("loLlHourItem");
                                int liTextMode = -1;
                                int liBackground;

                                if (Common.isNightBox(loTime.getText().toString())) {
                                    liTextMode = R.color.txt_night_box;
                                    liBackground = R.drawable.night_box;
                                } else {
                                    liTextMode = R.color.txt_day_box;
                                    liBackground = R.drawable.number_unchecked;
                                }


                                if (j < liCurrentBoxPosition) {
                                    liTextMode = R.color.txt_pre_box;
                                    liBackground = R.drawable.pre_hour_box;
                                }
                                if (mbIsByDefault && j == miSelectedPosition) {
                                    if (miSelectedPosition < liCurrentBoxPosition) {
                                        liTextMode = R.color.txt_pre_box;
                                        liBackground = R.drawable.pre_hour_box;
                                    } else if (Common.isNightBox(loTime.getText().toString())) {
                                        liTextMode = R.color.txt_night_box;
                                        liBackground = R.drawable.night_box;
                                    } else {
                                        liTextMode = R.color.txt_day_box;
                                        liBackground = R.drawable.number_unchecked;
                                    }
                                } else if (!mbIsByDefault && j == miSelectedPosition) {
                                    liTextMode = R.color.white;
                                    liBackground = R.drawable.number_checked;
                                }

                                // A box whose text holds the month name marks the date
                                DateFormat monthFormat = new SimpleDateFormat("MMM");
                                Date date = new Date(Date.parse(msCurrentDate));

                                String month_name = monthFormat.format(date);

                                if (loTime.getText().toString().contains(month_name)) {
                                    loTime.setTextColor(ContextCompat.getColor(this, (R.color.white)));
                                    loChildView.setBackgroundResource(R.drawable.date_box);

                                    liTextMode = R.color.white;
                                    liBackground = R.drawable.date_box;
                                }
                                loTime.setTextColor(ContextCompat.getColor(this, (liTextMode)));
                                loChildView.setBackgroundResource(liBackground);
                            }
                        }
                    }
                }
            }
        }
        }
    }


    /**
     * fiClickPic is a row index, and it is stored as miHomeTimeZoneId. Only that row's icon is
     * marked selected. The home list's own icon in title row 0 always ends up unselected, and rows
     * without a title view are skipped.
     */
    private void setHomeIcon(int fiClickPic) {
        Log.i("MainActivity", "ClickEventPos: " + fiClickPic);
        miHomeTimeZoneId = fiClickPic;

        LinearLayout moLlTempHome = moLlTitleHome.findViewWithTag("titleRow_" + 0);
        ImageView iv = moLlTempHome.findViewById(R.id.ivSetAsHomeHome);
        for (int i = 0; i < miAddedRow; i++) {
            LinearLayout moLlTemp = moLlTitle.findViewWithTag("titleRow_" + i);
            if (moLlTemp != null) {
                ImageView ivTemp = moLlTemp.findViewById(R.id.ivSetAsHome);
                iv.setImageResource(R.mipmap.home_unselected);
                if (i == fiClickPic) {
                    ivTemp.setImageResource(R.mipmap.home_selected);
                } else {
                    ivTemp.setImageResource(R.mipmap.home_unselected);
                    iv.setImageResource(R.mipmap.home_unselected);
                }
            }
        }
    }


    /**
     * Marks the home list's row-0 icon as selected and clears every main-list row from index 1 up.
     * Each of those title rows must be present, because the lookup result is used directly.
     */
    private void setHomeIconTemp(int fiClickPic) {
        Log.i("MainActivity", "ClickEventPos: " + fiClickPic);
        miHomeTimeZoneId = fiClickPic;

        LinearLayout moLlTempHome = moLlTitleHome.findViewWithTag("titleRow_" + 0);
        ImageView iv = moLlTempHome.findViewById(R.id.ivSetAsHomeHome);
        iv.setImageResource(R.mipmap.home_selected);
        for (int i = 1; i < miAddedRow; i++) {
            LinearLayout moLlTemp = moLlTitle.findViewWithTag("titleRow_" + i);

            ImageView ivTemp = moLlTemp.findViewById(R.id.ivSetAsHome);
            ivTemp.setImageResource(R.mipmap.home_unselected);
        }
    }


    /**
     * The widget flag can only be turned off while at least two zones have it. With zero or one
     * flagged, the outcome depends on isEligibleForWidget: if eligible, row 0 is kept on and any
     * other row is turned off; if not, a toast is shown and nothing changes. When bIsSelected is
     * false, the row is turned on. miWidgetTimeZoneId is updated in every case.
     */
    private void setWidgetIcon(int fiClickPic, boolean bIsSelected, boolean isEligibleForWidget) {
        miWidgetTimeZoneId = fiClickPic;
        for (int i = 0; i < miAddedRow; i++) {
            LinearLayout moLlTemp = moLlTitle.findViewWithTag("titleRow_" + i);

            if (moLlTemp != null) {
                ImageView ivTemp = moLlTemp.findViewById(R.id.ivSetAsWidget);
                if (i == fiClickPic) {
                    if (bIsSelected) {
                        int countSelected = 0;
                        // Counts widget flags across the whole list, not just the rows that are
                        // drawn.
                        for (int s = 0; s < moSelectedTimeZoneList.size(); s++) {
                            if (moSelectedTimeZoneList.get(s).isWidget()) {
                                countSelected = countSelected + 1;

                            }
                        }


                        if ((countSelected == 0) || (countSelected == 1)) {

                            if (isEligibleForWidget) {
                                if (fiClickPic == 0) {
                                    ivTemp.setImageResource(R.mipmap.widget_selected);

                                    moSelectedTimeZoneList.get(fiClickPic).setWidget(bIsSelected);
                                } else {
                                    ivTemp.setImageResource(R.mipmap.widget_unselect);
                                    moSelectedTimeZoneList.get(fiClickPic).setWidget(!bIsSelected);

                                }
                            } else {
                                Toast.makeText(this, "At least one timezone is required under Widget. Remove widget from home screen if you wish not to see any timezone there.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ivTemp.setImageResource(R.mipmap.widget_unselect);
                            moSelectedTimeZoneList.get(fiClickPic).setWidget(!bIsSelected);
                        }
                    } else {
                        ivTemp.setImageResource(R.mipmap.widget_selected);
                        moSelectedTimeZoneList.get(fiClickPic).setWidget(!bIsSelected);

                    }
                }

            }
        }
    }

}
