/*
 * Runs the first-launch introduction as pages in a ViewPager, with a row of dot indicators and
 * Next and Skip controls. onCreate binds the views and adapter, draws the dots for page 0,
 * registers the page listener, may jump to a fixed page when started from a dialog, and sets the
 * click handlers. On each page change the listener redraws the dots and relabels the controls.
 * Next on the last page and Skip both end in launchHomeScreen, which clears the first-launch flag
 * and replaces this screen with HomeActivity.
 */
package app.solrorix;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.solrorix.adapter.ApplicationIntroAdapter;
import app.solrorix.manager.SharedPreferenceManager;

public class ApplicationIntroActivity extends AppCompatActivity {

    private ViewPager moViewPager;
    private Button moBtnNext;
    private LinearLayout moLlDots;
    private TextView[] moTvDots;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Updated on every onPageSelected call with the selected index.
     */
    private int miCurrentPage;
    private TextView moTxtSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_application_intro);

        moSharedPreferenceManager = new SharedPreferenceManager(this);

        moViewPager = findViewById(R.id.viewPager);
        moLlDots = findViewById(R.id.llDots);
        moBtnNext = findViewById(R.id.btnNext);
        moTxtSkip = findViewById(R.id.txtSkip);

        final ApplicationIntroAdapter applicationIntroAdapter = new ApplicationIntroAdapter(this);
        moViewPager.setAdapter(applicationIntroAdapter);

        // adding bottom dots
        addDots(0);

        moViewPager.addOnPageChangeListener(onPageChangeListener);

        // Runs after the listener is registered, so a jump to another page fires onPageSelected
        // and updates the dots and labels.
        getIntentFromDialog();

        moBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the adapter's image array has 6 entries, Next on index 4 gives 5 and moves
                // on. On index 5 it gives 6, which is not below 6, so the intro ends.
                int current = getItem(1);
                if (current < applicationIntroAdapter.miListImage.length) {
                    // move to next screen
                    moViewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });

        // Skip goes to the same home screen immediately, from any page where it is visible.
        moTxtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });

    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            addDots(i);
            miCurrentPage  = i;
            // update the next button and skip text for the selected page
            if (i == 0) {
                moBtnNext.setEnabled(true);
                moTxtSkip.setEnabled(false);
                moTxtSkip.setVisibility(View.INVISIBLE);
                moBtnNext.setText(getResources().getString(R.string.next));
                moTxtSkip.setText("");
            } else if (i == moTvDots.length - 1 ) {
                moBtnNext.setEnabled(true);
                moTxtSkip.setEnabled(true);
                moTxtSkip.setVisibility(View.VISIBLE);
                // last page
                moBtnNext.setText(getResources().getString(R.string.close));
                moTxtSkip.setText(getResources().getString(R.string.btn_skip));
                // OR adds the underline bit while keeping the existing flags. Repeating it on
                // later pages changes nothing because the bit is already set.
                moTxtSkip.setPaintFlags(moTxtSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // still pages are left
                moBtnNext.setEnabled(true);
                moTxtSkip.setEnabled(true);
                moTxtSkip.setVisibility(View.VISIBLE);
                moBtnNext.setText(getResources().getString(R.string.next));
                moTxtSkip.setText(getResources().getString(R.string.btn_skip));
                moTxtSkip.setPaintFlags(moTxtSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void getIntentFromDialog() {
        Intent loObjIntent = getIntent();

        // getBoolean returns false when the key is missing, so only an intent that explicitly
        // carries FromDialog as true triggers the jump.
        if (loObjIntent.getExtras() != null && loObjIntent.getExtras().getBoolean("FromDialog")) {
            moViewPager.setCurrentItem(5);
        }
    }

    public void addDots(int currentPage) {
        // One dot per page, rebuilt on every page change, so the last dot marks the last page
        // (where Next reads Close).
        moTvDots = new TextView[moViewPager.getAdapter().getCount()];

        // Clearing the container first stops each rebuild from appending a second row of dots.
        moLlDots.removeAllViews();
        for (int i = 0; i < moTvDots.length; i++) {
            moTvDots[i] = new TextView(this);
            moTvDots[i].setText(Html.fromHtml("&#8226;"));
            moTvDots[i].setTextSize(35);
            moTvDots[i].setTextColor(getResources().getColor(R.color.txt_pre_box));
            moLlDots.addView(moTvDots[i]);
        }

        // The guard skips highlighting when there are no pages; currentPage must be below the page
        // count.
        if (moTvDots.length > 0) {
            moTvDots[currentPage].setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Returns the current page index plus the offset, so getItem(1) is the index Next would move
     * to.
     */
    private int getItem(int i) {
        return moViewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        // The flag is stored as false before the home screen starts.
        moSharedPreferenceManager.setFirstTimeLaunch(false);

        Intent intent = new Intent(ApplicationIntroActivity.this, HomeActivity.class);
        intent.putExtra("edit", false);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back from the home screen does not
        // return to it.
        finish();
    }

}
