/*
 * Shows a filterable multi-choice list of time zones. Each row has a display name, a short name
 * with its GMT offset and a checkbox. Zones already saved in the database are loaded once, in the
 * constructor, and shown highlighted. The home zone gets no checkbox. Checkbox taps change the
 * tapped zone's flags and keep moCheckedTimZoneList up to date, which callers read through
 * getCheckedTimeZoneList; for saved zones they also update AddTimeZoneActivity.moSelectedTzList.
 * setFilter swaps in a new row list along with the search text used for highlighting, while
 * updateData refills the current list in place.
 */
package app.solrorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.solrorix.AddTimeZoneActivity;
import app.solrorix.AppGlobal;
import app.solrorix.R;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.DatabaseManager;
import app.solrorix.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class MultiSelectedTimeZoneAdapter extends RecyclerView.Adapter<MultiSelectedTimeZoneAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MultiSelectedTimeZoneAdapter";
    /**
     * Filter text used only to highlight matches in bound rows; it stays empty until setFilter is
     * called.
     */
    private String msSearch = "";
    /**
     * Rows currently shown; setFilter replaces this instance, while updateData clears and refills
     * it.
     */
    private ArrayList<TimeZoneInfoNew> moTimeZoneList;
    /**
     * Zones toggled in this session. getCheckedTimeZoneList returns this same instance, so the
     * caller sees each tap's change without a further call.
     */
    private ArrayList<TimeZoneInfoNew> moCheckedTimZoneList;
    /**
     * Snapshot of the saved zones, used by isSelectedTz to match zones by id.
     */
    private ArrayList<TimeZoneInfoNew> moSelectedTimZoneList;
    private ArrayList<Integer> moSelectedIds;
    private Context moContext;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox loChbTimeZone;
        RelativeLayout loRlTop;
        TextView loTvDisplayName;
        TextView loTvShortFormat;

        public DataObjectHolder(View itemView) {
            super(itemView);
            this.loTvDisplayName = (TextView) itemView.findViewById(R.id.tvTimeZone);
            this.loTvShortFormat = (TextView) itemView.findViewById(R.id.tvShortFormat);
            this.loChbTimeZone = (CheckBox) itemView.findViewById(R.id.chkSelected);
            this.loRlTop = (RelativeLayout) itemView.findViewById(R.id.rlTop);
            // Only the checkbox is wired here, because the row's own tap handler depends on
            // whether the bound zone is home and is set on each bind.
            this.loChbTimeZone.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chkSelected:
                    // The zone bound to this row, tagged at the end of onBindViewHolder.
                    TimeZoneInfoNew loTimeZoneInfo = (TimeZoneInfoNew) v.getTag();
                    CheckBox loCb = (CheckBox) v;
                    // By the time onClick runs, the checkbox has already toggled, so isChecked is
                    // the new state.
                    loTimeZoneInfo.setChecked(loCb.isChecked());
                    // For a saved zone, the selected flag of the row and of AddTimeZoneActivity's
                    // list is updated, and the zone is put into or refreshed in the checked list
                    // whether it was checked or unchecked.
                    if (MultiSelectedTimeZoneAdapter.this.isSelectedTz(loTimeZoneInfo)) {
                        loTimeZoneInfo.setSelected(loCb.isChecked());
                        MultiSelectedTimeZoneAdapter.this.setSelectionTz(loTimeZoneInfo.getTimeZoneId(), loCb.isChecked());
                        if (MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.contains(loTimeZoneInfo)) {
                            int lnPosition = -1;
                            for (int i = 0; i < MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.size(); i++) {
                                // contains above matches with equals, while this loop finds the
                                // slot by int id so that the entry can be replaced by the tapped
                                // instance.
                                if (MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.get(i).getTimeZoneId() == loTimeZoneInfo.getTimeZoneId()) {
                                    lnPosition = i;
                                    break;
                                }
                            }
                            if (lnPosition != -1) {
                                MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.set(lnPosition, loTimeZoneInfo);
                                return;
                            }
                            // Reached when equals found the zone but no entry has the same id; the
                            // list is left unchanged.
                            return;
                        }
                        MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.add(loTimeZoneInfo);
                        return;
                    } else if (MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.contains(loTimeZoneInfo)) {
                        MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.remove(loTimeZoneInfo);
                        return;
                    } else {
                        MultiSelectedTimeZoneAdapter.this.moCheckedTimZoneList.add(loTimeZoneInfo);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public MultiSelectedTimeZoneAdapter(ArrayList<TimeZoneInfoNew> timeZoneList, Context context) {
        this.moContext = context;
        this.moTimeZoneList = new ArrayList<>();
        this.moCheckedTimZoneList = new ArrayList<>();
        this.moSelectedIds = new ArrayList<>();
        // Read once, so zones saved after this adapter is built are not treated as saved until a
        // new adapter exists.
        this.moSelectedTimZoneList = DatabaseManager.getSelectedTimeZones();
        this.moTimeZoneList.addAll(timeZoneList);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataObjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multichoice_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        TimeZoneInfoNew timeZoneInfo = this.moTimeZoneList.get(position);
        String lsDisplayName = timeZoneInfo.getDisplayNameForPopup();
        TimeZone loTimeZone = TimeZone.getTimeZone(timeZoneInfo.getStTimeZoneId());
        // GMT offsets are built for standard time (false) and daylight time (true). The short line
        // starts as the standard form, so short name X with offset Y gives "X (Y)".
        String lsGmtFormat = Common.getGMTFormat(loTimeZone, false);
        String lsShortName = timeZoneInfo.getShortName();
        String lsDlsGmtFormat = Common.getGMTFormat(loTimeZone, true);
        String lsDlsShortName = timeZoneInfo.getStDlsShortName();
        String lsShortFormat = lsShortName + " (" + lsGmtFormat + ")";
        Log.i(LOG_TAG, "CopyDlsTimeZoneInfo: " + lsDisplayName + "+++++" + lsGmtFormat + "+++++" + lsShortName + "+++++"
                + lsDlsGmtFormat + "+++++" + lsDlsShortName + "+++++" + lsShortFormat);
        // For zones with daylight saving, the text is arranged so that after a " / " split, index
        // 0 is the daylight half and index 1 the standard half; the highlighting below relies on
        // this order.
        if (loTimeZone.useDaylightTime()) {
            String[] lsDisplaySplit = lsDisplayName.split(" / ");
            Log.i(LOG_TAG, "lsDisplaySplit: " + lsDisplaySplit.length);
            if (lsDisplaySplit.length <= 1) {
                // A display name without " / " puts both forms on the short line: daylight name
                // and offset, then " / ", then standard name and offset.
                lsShortFormat = lsDlsShortName + " (" + lsDlsGmtFormat + ") / " + lsShortName + " (" + lsGmtFormat + ")";
                holder.loTvShortFormat.setVisibility(View.VISIBLE);
            } else if (lsDisplaySplit[0].trim().equalsIgnoreCase(lsDisplaySplit[1].trim())) {
                // Both halves name the same thing, so one half is kept and the short line keeps
                // only the standard form.
                lsDisplayName = lsDisplaySplit[0];
                holder.loTvShortFormat.setVisibility(View.VISIBLE);
            } else {
                // Different halves each get their own short name and offset inside the display
                // name, which makes the separate short line redundant, so it is hidden.
                lsDisplayName = lsDisplaySplit[0] + " " + lsDlsShortName + " (" + lsDlsGmtFormat + ") / " + lsDisplaySplit[1]
                        + " " + lsShortName + " (" + lsGmtFormat + ")";
                Log.i(LOG_TAG, "lsDisplayName: " + lsDisplayName);
                holder.loTvShortFormat.setVisibility(View.GONE);
            }
        } else {
            holder.loTvShortFormat.setVisibility(View.VISIBLE);
        }
        Log.i("IsHomeCheck", "DisplayName: " + timeZoneInfo.getDisplayNameForPopup());
        Log.i("IsHomeCheck", "IsHome: " + timeZoneInfo.isHome());
        // The home zone cannot be checked; its row's tap handler, left from a recycled row, is cleared.
        if (timeZoneInfo.isHome()) {
            holder.loChbTimeZone.setVisibility(View.GONE);
            ((View) holder.loTvDisplayName.getParent()).setOnClickListener(null);
        } else {
            holder.loChbTimeZone.setVisibility(View.VISIBLE);
            // Tapping the row toggles the checkbox
            ((View) holder.loTvDisplayName.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.loChbTimeZone.performClick();
                }
            });
        }
        // A saved zone not unticked in this session is shown checked and highlighted, whatever its
        // checked flag; other rows get the plain background back from a recycled row.
        holder.loRlTop.setBackground(null);
        if (timeZoneInfo.isSelected()) {
            holder.loChbTimeZone.setChecked(true);
            Log.i("CheckedError", "AddTimeZoneIssue-> adaptercheck name : " + timeZoneInfo.getStDlsName());
            Log.i("CheckedError", "AddTimeZoneIssue-> county name : " + timeZoneInfo.getCountry());
            holder.loRlTop.setBackgroundColor(ActivityCompat.getColor(holder.loRlTop.getContext(), R.color.selected_color));
        } else if (timeZoneInfo.isChecked()) {
            holder.loChbTimeZone.setChecked(timeZoneInfo.isChecked());
        } else {
            // Set explicitly, because the holder may come from a recycled row that was checked.
            holder.loChbTimeZone.setChecked(false);
        }
        // Each split has at least one element, so index 0 is always present; index 1 exists only
        // when the text contains " / ".
        String[] lsShortSplit = lsShortFormat.split(" / ");
        String[] lsDisplaySplit2 = lsDisplayName.split(" / ");
        CharSequence loShortFinal;
        CharSequence lsDisplayFinal;
        // The half to emphasise depends on whether the zone is in daylight time on the day shown,
        // which is today shifted by the stored day difference.
        if (loTimeZone.inDaylightTime(Common.getDatefromXDayForEvents(timeZoneInfo, AppGlobal.moSharedPreferenceManager.getDayDifference()))) {
            loShortFinal = Common.makeSectionOfTextBold(this.moContext, lsShortFormat, lsShortSplit[0]);
            lsDisplayFinal = Common.makeSectionSearchText(this.moContext, lsDisplayName, lsDisplaySplit2[0], this.msSearch);
        } else {
            // Without a standard half, the whole short text is bolded.
            loShortFinal = lsShortSplit.length > 1 ? Common.makeSectionOfTextBold(this.moContext, lsShortFormat, lsShortSplit[1]) : Common.makeSectionOfTextBold(this.moContext, lsShortFormat, lsShortFormat);
            Log.i(LOG_TAG, "DisplaySplit: " + lsDisplayName);
            if (lsDisplaySplit2.length > 1) {
                lsDisplayFinal = Common.makeSectionSearchText(this.moContext, lsDisplayName, lsDisplaySplit2[1], this.msSearch);
            } else {
                lsDisplayFinal = Common.makeSectionSearchText(this.moContext, lsDisplayName, lsDisplayName, this.msSearch);
                // When the filter text equals the short name, the short line gets the search
                // highlight.
                if (lsShortName.equalsIgnoreCase(this.msSearch)) {
                    Log.i(LOG_TAG, "ShortNameEditText: " + this.msSearch);
                    loShortFinal = Common.makeSectionSearchText(this.moContext, lsShortFormat, lsShortSplit[0], this.msSearch);
                }
            }
        }
        holder.loTvShortFormat.setText(loShortFinal);
        holder.loTvDisplayName.setText(lsDisplayFinal);
        // Set last, so the checkbox handler always reads the zone from this bind.
        holder.loChbTimeZone.setTag(timeZoneInfo);
    }

    /**
     * Updates every entry with a matching id in the activity's static list, not just the first
     * match.
     */
    private void setSelectionTz(int timeZoneId, boolean isSelected) {
        Iterator<TimeZoneInfoNew> it = AddTimeZoneActivity.moSelectedTzList.iterator();
        while (it.hasNext()) {
            TimeZoneInfoNew tzInfo = it.next();
            if (tzInfo.getTimeZoneId() == timeZoneId) {
                tzInfo.setSelected(isSelected);
            }
        }
    }

    /**
     * Linear search by id; true means the zone was among the saved zones when this adapter was
     * created.
     */
    private boolean isSelectedTz(TimeZoneInfoNew timeZoneInfo) {
        for (int i = 0; i < this.moSelectedTimZoneList.size(); i++) {
            if (this.moSelectedTimZoneList.get(i).getTimeZoneId() == timeZoneInfo.getTimeZoneId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.moTimeZoneList.size();
    }

    /**
     * Returns the live row list, not a copy; after setFilter it is the new filtered instance.
     */
    public List<TimeZoneInfoNew> getTimeZoneList() {
        return this.moTimeZoneList;
    }

    public List<TimeZoneInfoNew> getCheckedTimeZoneList() {
        return this.moCheckedTimZoneList;
    }

    /**
     * The handler adds to and removes from the list passed here, so later taps change that list
     * itself.
     */
    public void setCheckedTimeZoneList(ArrayList<TimeZoneInfoNew> timeZoneList) {
        this.moCheckedTimZoneList = timeZoneList;
    }

    public ArrayList<Integer> getSelectedIds() {
        return this.moSelectedIds;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.moSelectedIds = selectedIds;
    }

    public void setFilter(List<TimeZoneInfoNew> moFilterList, String msSearch) {
        // A fresh list is made before copying, so passing the list from getTimeZoneList still
        // copies its rows correctly.
        this.moTimeZoneList = new ArrayList<>();
        this.msSearch = msSearch;
        this.moTimeZoneList.addAll(moFilterList);
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<TimeZoneInfoNew> moTimeZoneList) {
        // The argument must be a different list from the adapter's own, since this list is cleared
        // before the copy.
        this.moTimeZoneList.clear();
        this.moTimeZoneList.addAll(moTimeZoneList);
        notifyDataSetChanged();
    }
}
