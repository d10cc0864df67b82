/*
 * Lets the user pick time zones in one of two modes chosen by the "flagType" intent extra. With 0,
 * a searchable multi-select list is shown, and on Add its ticked and unticked rows are written to
 * DatabaseManager. With any other value, a single-choice list is shown, and the tapped row goes
 * back to the caller under the "timezone" extra. Both modes share the moUnSelectedTimeZone list,
 * one layout manager and one scroll listener, which fetches further pages of 20 while the loading
 * flag is set. Each filter edit resets paging and merges tick state from the saved selection and
 * from the adapter's current checked rows.
 */
package app.solrorix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.solrorix.adapter.MultiSelectedTimeZoneAdapter;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.TimeZoneInfo;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.Common;
import app.solrorix.utils.DatabaseManager;
import app.solrorix.utils.DividerItemDecoration;
import app.solrorix.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The single-choice adapter is an inner class so its row click can call setResult and finish on
 * this activity directly.
 */
public class AddTimeZoneActivity extends AppCompatActivity {

    private static final String TAG = "AddTimeZoneActivity";

    /**
     * Assigned only by initializeContentAddTZ, so in change mode it stays null.
     */
    public EditText loEtFilter;

    /**
     * 0 means add mode and any other value means change mode; the scroll listener and
     * GetUnSelectedTimeZone read it to pick the adapter to refresh.
     */
    int miFlagType;
    private SharedPreferenceManager moSharedPreferenceManager;
    private MultiSelectedTimeZoneAdapter moMultiSelectTzAdapter;
    private SingleSelectionTimeZoneAdapter moSingleSelectionTzAdapter;
    /**
     * Given to whichever adapter is built, while still empty; afterTextChanged and
     * GetUnSelectedTimeZone later point this field at other lists, and the scroll listener appends
     * pages to whichever list it holds at that moment.
     */
    private ArrayList<TimeZoneInfoNew> moUnSelectedTimeZone;
    /**
     * Static, so it is shared by all instances and reloaded from the database on every onCreate.
     */
    public static ArrayList<TimeZoneInfoNew> moSelectedTzList;

    private RecyclerView moRvMultiChoice;
    private RecyclerView moRvSingleChoice;

    private ProgressDialog mProgressDialog;

    private TextView moTvMessage;

    /**
     * Page number of the last page fetched; afterTextChanged resets it to 1 and the scroll
     * listener increments it before each fetch, so the first fetch asks for page 2.
     */
    private int miPageIndex = 1;
    /**
     * True while more pages may exist; it turns false once a query or page returns fewer than 20
     * rows, which stops the scroll listener from fetching.
     */
    private boolean loading = true;
    /**
     * Set by whichever initializer ran; the scroll listener reads its child count, item count and
     * first visible position.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Scratch values rewritten by the scroll listener on each downward scroll.
     */
    int pastVisibleItems, visibleItemCount, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moSharedPreferenceManager = new SharedPreferenceManager(AddTimeZoneActivity.this);
        moUnSelectedTimeZone = new ArrayList<>();
        // Loaded before the layout is built so the filter merge can use it; it must not be null,
        // since size() is called on it at once.
        moSelectedTzList = DatabaseManager.getSelectedTimeZones();

        Log.i("CheckedError", "AddTimeZoneIssue-> moSelectedTzList : " + moSelectedTzList.size());

        String activityTitle = "";
        if (getIntent() != null) {
            // A missing extra reads as 0, which selects add mode.
            miFlagType = getIntent().getIntExtra("flagType", 0);
            if (miFlagType == 0) {
                activityTitle = getString(R.string.add_time_zone);
                setContentView(R.layout.activity_add_timezone);
                initializeContentAddTZ();
            } else {
                activityTitle = getString(R.string.change_home_time_zone);
                setContentView(R.layout.activity_change_timezone);
                initializeContentChangeTZ();
            }

            // Looked up only after setContentView, since the id comes from the chosen layout; both
            // layouts need R.id.toolbar, because actionBar is used without a null check.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(activityTitle);
        }

        // Only afterTextChanged reads this view, and that listener runs only after onCreate has
        // returned, so looking it up last is enough.
        moTvMessage = (TextView) findViewById(R.id.tvMessage);
    }

    private void initializeContentAddTZ() {
        Log.i(TAG, "Activity: Add New TimeZone");

        // Keeps the keyboard open so the user can type a filter at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        loEtFilter = (EditText) findViewById(R.id.etFilter);
        Button BtnAdd = (Button) findViewById(R.id.BtnAdd);
        Button BtnCancel = (Button) findViewById(R.id.BtnCancel);
        final ImageView loIvClear = (ImageView) findViewById(R.id.ivClear);

        moRvMultiChoice = (RecyclerView) findViewById(R.id.rvMultiChoiceTZ);
        mLayoutManager = new LinearLayoutManager(this);
        moRvMultiChoice.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) moRvMultiChoice.getItemAnimator()).setSupportsChangeAnimations(false);
        moRvMultiChoice.addItemDecoration(new DividerItemDecoration(AddTimeZoneActivity.this, DividerItemDecoration.VERTICAL));
        // The list is still empty here, so nothing shows until the user types.
        moMultiSelectTzAdapter = new MultiSelectedTimeZoneAdapter(moUnSelectedTimeZone, this);
        moRvMultiChoice.setAdapter(moMultiSelectTzAdapter);

        // The same listener instance serves both modes and branches on miFlagType.
        moRvMultiChoice.addOnScrollListener(moOnScrollListener);

        loIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this icon, clears the
                // adapter and shows the search prompt.
                loEtFilter.setText("");

            }
        });

        BtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moSharedPreferenceManager.setRefresh(true);
                // The adapter's list can hold rows ticked and then unticked; each row's current
                // isChecked value is written, so an untick is saved as unselected.
                List<TimeZoneInfoNew> loSelectedTimeZoneList = moMultiSelectTzAdapter.getCheckedTimeZoneList();
                // Get the view with focus
                View loCurrentFocuesView = getCurrentFocus();
                // getCurrentFocus returns null when no view has focus, and then there is no window
                // token to hide the keyboard with.
                if (loCurrentFocuesView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(loCurrentFocuesView.getWindowToken(), 0);
                }
                for (int i = 0; i < loSelectedTimeZoneList.size(); i++) {
                    TimeZoneInfoNew loTimeZoneInfo = loSelectedTimeZoneList.get(i);
                    DatabaseManager.setTimeZoneSelection(loTimeZoneInfo.getTimeZoneId(),
                            loTimeZoneInfo.isChecked()
                    );
                    // For each ticked zone, its widget icon flag is cleared and "flag" is set in
                    // the default preferences; commit writes synchronously, so the value is stored
                    // before finish runs.
                    if (loTimeZoneInfo.isChecked()) {
                        //WidgetIcons
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        DatabaseManager.setWidgetIcon(loTimeZoneInfo.getTimeZoneId(), false);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("flag", true);
                        editor.commit();
                    }
                }
                // Set only after every row has been written.
                moSharedPreferenceManager.setAddRefresh(true);
                // Home handles request code 9 only for RESULT_OK with an Intent: the saved toast
                // and the "saved" analytics event.
                setResult(RESULT_OK, new Intent());
                finish();

            }
        });

        BtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before going back so it does not stay on the previous
                // screen.
                Common.closeKeyboard(loEtFilter, getApplicationContext());
                onBackPressed();
            }
        });

        loEtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit restarts paging, so a later scroll may fetch again even if an earlier
                // search had ended it.
                miPageIndex = 1;
                loading = true;
                if (editable.length() > 0) {
                    loIvClear.setVisibility(View.VISIBLE);
                    //DB Timezone
                    ArrayList<TimeZoneInfoNew> loSelectedTimeZone = DatabaseManager.getUnSelectedTimeZones(editable.toString());

                    // Fewer than 20 rows means the whole match fits in one page, so paging stops;
                    // for example 7 matches turn loading off, while exactly 20 leave it on and the
                    // next scroll to the end fetches page 2.
                    if (loSelectedTimeZone.size() < 20) {
                        loading = false;
                    }
                    // A row's tick comes first from the saved selection and, if the zone is not
                    // saved, from the adapter's checked list, so a tick made under one filter text
                    // survives typing more letters.
                    for (int i = 0; i < loSelectedTimeZone.size(); i++) {
                        int liFilterTimeZoneId = loSelectedTimeZone.get(i).getTimeZoneId();

                        boolean lbIsSelected = false;
                        // A saved selection, as this session left it, sets the tick and the
                        // selected flag unless the row is the home zone, which keeps its own state.
                        for (TimeZoneInfoNew loTimeZoneInfo : moSelectedTzList) {
                            Log.i(TAG, "loTimeZoneInfo.getTimeZoneId(): " + loTimeZoneInfo.getTimeZoneId());
                            Log.i(TAG, "liFilterTimeZoneId: " + liFilterTimeZoneId);

                            if (loTimeZoneInfo.getTimeZoneId() == liFilterTimeZoneId) {
                                Log.i(TAG, "lbIsSelected" + true);
                                if (!loSelectedTimeZone.get(i).isHome()) {
                                    loSelectedTimeZone.get(i).setChecked(loTimeZoneInfo.isSelected());
                                    loSelectedTimeZone.get(i).setSelected(loTimeZoneInfo.isSelected());
                                }
                                lbIsSelected = true;
                            }
                        }
                        // Only rows absent from the saved selection take their tick from the
                        // adapter; if an id appears more than once in the checked list, the last
                        // entry wins.
                        if (!lbIsSelected ) {
                            for (int j = 0; j < moMultiSelectTzAdapter.getCheckedTimeZoneList().size(); j++) {
                                TimeZoneInfoNew loTimeZoneInfo = moMultiSelectTzAdapter.getCheckedTimeZoneList().get(j);
                                if (loTimeZoneInfo.getTimeZoneId() == liFilterTimeZoneId) {
                                    loSelectedTimeZone.get(i).setChecked(loTimeZoneInfo.isChecked());
                                }
                            }

                        }
                    }
                    // The results are copied into a new list, which becomes both the field and the
                    // input to setFilter.
                    ArrayList<TimeZoneInfoNew> loTmp = new ArrayList<>();
                    if (loTmp.size() < 1) {
                        loTmp.addAll(loSelectedTimeZone);
                    }
                    Log.i("LoTmp",""+loTmp);
                    moUnSelectedTimeZone = loTmp;
                    moMultiSelectTzAdapter.setFilter(loTmp, editable.toString());
                    // An empty match hides the list and shows the no-result text in its place.
                    if (moUnSelectedTimeZone.size() < 1) {
                        moTvMessage.setVisibility(View.VISIBLE);
                        moRvMultiChoice.setVisibility(View.GONE);
                        moTvMessage.setText(getString(R.string.no_result_found));
                    } else {
                        moTvMessage.setVisibility(View.GONE);
                        moRvMultiChoice.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With empty text, the adapter gets an empty list and the search_with prompt
                    // is shown instead of rows.
                    loIvClear.setVisibility(View.GONE);

                    //DB Timezone
                    moMultiSelectTzAdapter.setFilter(new ArrayList<>(), editable.toString());
                    moTvMessage.setVisibility(View.VISIBLE);
                    moRvMultiChoice.setVisibility(View.GONE);
                    moTvMessage.setText(getString(R.string.search_with));

                }
                // Every edit returns to the top so the new result starts at its first row.
                moRvMultiChoice.scrollToPosition(0);
            }
        });
    }

    /**
     * Loads the next page when a downward scroll reaches the last row, appends it to
     * moUnSelectedTimeZone and refreshes the adapter of the current mode.
     */
    RecyclerView.OnScrollListener moOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Upward scrolls and layout passes with dy of 0 are ignored.
            if (dy > 0) //check for scroll down
            {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // The end is reached when the first visible index plus the visible child count
                    // covers the item count; for example, first visible 14 with 6 children against
                    // 20 items gives 20 >= 20, so page 2 is fetched.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        Log.i(TAG, "Last Item Wow !");
                        miPageIndex++;
                        ArrayList<TimeZoneInfoNew> moTempPagingTimeZone = DatabaseManager.getTimeZonesByPage(miPageIndex);
                        // A short page means no more pages, so later scrolls fetch nothing.
                        if (moTempPagingTimeZone.size() < 20) {
                            loading = false;
                        }
                        moUnSelectedTimeZone.addAll(moTempPagingTimeZone);
                        if (miFlagType == 0) {
                            moMultiSelectTzAdapter.updateData(moUnSelectedTimeZone);
                            // totalItemCount is the count before appending, so with 20 rows the
                            // scroll goes to index 20, the first new row.
                            moRvMultiChoice.scrollToPosition(totalItemCount);
                        } else {
                            moSingleSelectionTzAdapter.updateData(moUnSelectedTimeZone);
                            moRvSingleChoice.scrollToPosition(totalItemCount);
                        }
                    }
                }
            }
        }
    };

    /**
     * Keeps the rows whose lower-cased popup name contains the lower-cased query, then replaces
     * each kept row with the adapter's checked object of the same popup name, so ticked objects
     * take the place of fresh copies.
     */
    private static List<TimeZoneInfoNew> filter(List<TimeZoneInfoNew> models, String query, MultiSelectedTimeZoneAdapter multiSelectedTZAdapter) {
        // toLowerCase without an argument uses the default locale.
        final String lowerCaseQuery = query.toLowerCase();

        final List<TimeZoneInfoNew> filteredModelList = new ArrayList<>();
        for (TimeZoneInfoNew model : models) {
            final String text = model.getDisplayNameForPopup().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        for (int i = 0; i < multiSelectedTZAdapter.getCheckedTimeZoneList().size(); i++) {
            String loCheckTimeZoneText = multiSelectedTZAdapter.getCheckedTimeZoneList().get(i).getDisplayNameForPopup();

            for (int j = 0; j < filteredModelList.size(); j++) {
                String text = filteredModelList.get(j).getDisplayNameForPopup();
                // TextUtils.equals also treats two null names as equal.
                if (TextUtils.equals(loCheckTimeZoneText, text)) {
                    filteredModelList.set(j, multiSelectedTZAdapter.getCheckedTimeZoneList().get(i));
                }
            }
        }

        return filteredModelList;
    }

    /**
     * The dialog is built once, then reused; it is not cancelable, so it stays until
     * hideProgressDialog runs.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide keeps the instance, so the next showProgressDialog reuses it instead of
            // building another.
            mProgressDialog.hide();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves like Cancel: it closes the keyboard and goes back.
            case android.R.id.home:
                Common.closeKeyboard(loEtFilter, getApplicationContext());
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up change mode: a single-choice list with change animations off, dividers, and the
     * shared scroll listener for paging.
     */
    private void initializeContentChangeTZ() {
        Log.i(TAG, "Activity: Change TimeZone");

        moRvSingleChoice = (RecyclerView) findViewById(R.id.rvSingleChoiceTZ);
        RecyclerView.ItemAnimator itemAnimator = moRvSingleChoice.getItemAnimator();
        // Unlike add mode, the cast is guarded, so a different animator is simply left alone.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Only one initializer runs per onCreate, so this is the layout manager the scroll
        // listener reads in change mode.
        mLayoutManager = new LinearLayoutManager(this);
        moRvSingleChoice.setLayoutManager(mLayoutManager);
        moRvSingleChoice.addItemDecoration(new DividerItemDecoration(AddTimeZoneActivity.this, DividerItemDecoration.VERTICAL));

        moSingleSelectionTzAdapter = new SingleSelectionTimeZoneAdapter(moUnSelectedTimeZone);
        moRvSingleChoice.setAdapter(moSingleSelectionTzAdapter);

        moRvSingleChoice.addOnScrollListener(moOnScrollListener);
    }

    /**
     * Case-insensitive substring match on the popup name, the same test as the first half of
     * filter, for TimeZoneInfo rows.
     */
    private List<TimeZoneInfo> filterSingleChoiceList(List<TimeZoneInfo> moTimeZoneInfoList, String query) {
        final String lowerCaseQuery = query.toLowerCase();

        final List<TimeZoneInfo> filteredModelList = new ArrayList<>();
        for (TimeZoneInfo model : moTimeZoneInfoList) {
            final String text = model.getDisplayNameForPopup().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Cancel and the up arrow both end up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }



    /**
     * Shows the progress dialog before its work, then hides it, stores the result as
     * moUnSelectedTimeZone and pushes it into the adapter of the current mode; onPreExecute and
     * onPostExecute run on the main thread.
     */
    class GetUnSelectedTimeZone extends AsyncTask<String, String, ArrayList<TimeZoneInfoNew>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected ArrayList<TimeZoneInfoNew> doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<TimeZoneInfoNew> selectedTimeZoneList) {
            hideProgressDialog();
            moUnSelectedTimeZone = selectedTimeZoneList;
            if (miFlagType == 0) {
                moMultiSelectTzAdapter.updateData(moUnSelectedTimeZone);
            } else {
                moSingleSelectionTzAdapter.updateData(moUnSelectedTimeZone);
            }
        }
    }



    /**
     * Single-choice list for change mode: each row shows the zone name, its short name and its GMT
     * offset, and tapping a row returns that zone to the caller.
     */
    public class SingleSelectionTimeZoneAdapter extends RecyclerView.Adapter<SingleSelectionTimeZoneAdapter.DataObjectHolder> {
        private static final String TAG = "SingleSelectionTimeZoneAdapter";

        private ArrayList<TimeZoneInfoNew> moTimeZoneList;
        /**
         * Query text that Common.highlight marks in each row's name; empty until setFilter
         * supplies one.
         */
        private String msSearch = "";

        public SingleSelectionTimeZoneAdapter(ArrayList<TimeZoneInfoNew> loList) {
            this.moTimeZoneList = loList;
        }

        @Override
        public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_multichoice_list, parent, false);
            return new DataObjectHolder(view);
        }

        @Override
        public void onBindViewHolder(final DataObjectHolder holder, final int position) {
            final TimeZoneInfoNew loTimeZoneInfo = moTimeZoneList.get(position);

            String lsTimeZoneDisplayName = loTimeZoneInfo.getDisplayNameForPopup();
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
            TimeZone timeZone = TimeZone.getTimeZone(loTimeZoneInfo.getStTimeZoneId());
            String lsGmtFormat = Common.getGMTFormatNumber(timeZone, false);
            String lsShortName = loTimeZoneInfo.getShortName();

            // If the zone is in daylight time on the date worked out from the stored day
            // difference, the row shows the daylight offset and the daylight short name instead of
            // the standard ones.
            if (timeZone.inDaylightTime(Common.getDatefromXDayForEvents(loTimeZoneInfo, AppGlobal.moSharedPreferenceManager.getDayDifference()))) {
                lsGmtFormat = Common.getGMTFormatNumber(timeZone, timeZone.useDaylightTime());
                lsShortName = loTimeZoneInfo.getStDlsShortName();
            }

            holder.loTvDisplayName.setText(Common.highlight(holder.loTvDisplayName.getContext(), msSearch, lsTimeZoneDisplayName));
            holder.loTvShortFormat.setText(lsShortName + " (" + lsGmtFormat + ")");
            Log.i(TAG, lsShortName + " (" + lsGmtFormat + ")");
            Log.i(TAG, lsTimeZoneDisplayName);

            // The row layout is shared with the multi-choice list, so its checkbox is hidden here.
            holder.loChbTimeZone.setVisibility(View.GONE);
            ((View) holder.loTvDisplayName.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("timezone", loTimeZoneInfo);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            });
        }

        @Override
        public int getItemCount() {
            return moTimeZoneList.size();
        }

        public List<TimeZoneInfoNew> getTimeZoneList() {
            return moTimeZoneList;
        }


        public void setFilter(List<TimeZoneInfoNew> moTimeZoneInfoList, String query) {
            // A fresh list is built, so later changes to the argument do not show up in this
            // adapter.
            moTimeZoneList = new ArrayList<>();
            msSearch = query;
            moTimeZoneList.addAll(moTimeZoneInfoList);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents in place and keeps the same list instance, which may be the one
         * passed in.
         */
        public void updateData(ArrayList<TimeZoneInfoNew> moUnSelectedTimeZone) {
            // The copy is taken first because the argument may be moTimeZoneList itself; clearing
            // first would then empty both, and addAll would add nothing.
            ArrayList<TimeZoneInfoNew> loList = new ArrayList<>(moUnSelectedTimeZone);
            moTimeZoneList.clear();
            moTimeZoneList.addAll(loList);
            notifyDataSetChanged();
        }

        /**
         * Caches the name, short-format and checkbox views of one item_multichoice_list row so
         * binding does not search the row again.
         */
        public class DataObjectHolder extends RecyclerView.ViewHolder {
            TextView loTvDisplayName;
            TextView loTvShortFormat;
            CheckBox loChbTimeZone;

            public DataObjectHolder(View itemView) {
                super(itemView);
                loTvDisplayName = (TextView) itemView.findViewById(R.id.tvTimeZone);
                loTvShortFormat = (TextView) itemView.findViewById(R.id.tvShortFormat);
                loChbTimeZone = (CheckBox) itemView.findViewById(R.id.chkSelected);
            }
        }
    }
}
