/*
 * Runs the intro from a launcher start with no preferences prepared. It presses Next once per page
 * and checks the pager position, the dot row, the button label and the skip link on each page,
 * then checks that the last press finishes the intro, opens the home screen and clears the
 * first-launch flag.
 */
package app.solrorix;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.solrorix.manager.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the intro's pages, one dot per page, Next up to Close on the last page, then home. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void nextWalksThePagesWithTheirDotsAndCloseOnTheLastLeadsHome() {
        Activity loIntro = Launch.launcher();
        ViewPager loPager = loIntro.findViewById(R.id.viewPager);
        Button loNext = loIntro.findViewById(R.id.btnNext);
        TextView loSkip = loIntro.findViewById(R.id.txtSkip);
        LinearLayout loDots = loIntro.findViewById(R.id.llDots);
        int liPages = loPager.getAdapter().getCount();
        // Seven pages are expected, and the dot count and the Close check both take their number
        // from the adapter.
        assertEquals(7, liPages);
        assertEquals(View.INVISIBLE, loSkip.getVisibility());

        for (int liPage = 0; liPage < liPages; liPage++) {
            assertEquals(liPage, loPager.getCurrentItem());
            assertEquals(liPages, loDots.getChildCount());
            for (int i = 0; i < liPages; i++) {
                int liColor = ((TextView) loDots.getChildAt(i)).getCurrentTextColor();
                // Only the dot of the current page is white: with 7 pages, on page 2 dots 0, 1 and
                // 3 to 6 must all have another color.
                assertEquals(i == liPage, liColor == loIntro.getResources().getColor(R.color.white));
            }
            assertEquals(loIntro.getString(liPage == liPages - 1 ? R.string.close : R.string.next), loNext.getText().toString());
            assertEquals(liPage == 0 ? View.INVISIBLE : View.VISIBLE, loSkip.getVisibility());
            assertFalse(loIntro.isFinishing());
            loNext.performClick();
        }

        assertTrue(loIntro.isFinishing());
        assertTrue(Launch.next(loIntro) instanceof HomeActivity);
        assertFalse(new SharedPreferenceManager(loIntro).isFirstTimeLaunch());
    }
}
