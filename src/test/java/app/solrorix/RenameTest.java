/*
 * Tests renaming a zone from the home screen. With the device in Tokyo and the first launch marked
 * done, each test opens home with Paris as the second row, taps that row's name to open the rename
 * dialog and presses Done. A new name closes the dialog, replaces the row's name and is still
 * there after a new launch. A blank name keeps the dialog open, puts an error on the field and
 * leaves the row as it was.
 */
package app.solrorix;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.TimeZone;

import app.solrorix.manager.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: renaming a zone from its name on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    @Before
    public void deviceInTokyo() {
        // Tokyo as the device zone makes Tokyo the home row, so it comes first in the names and
        // Paris is at index 1.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    /**
     * Taps the name on row 1, the Paris row, and returns the newest dialog, which that tap opened.
     */
    private static Dialog openRename(Activity home) {
        OrganizeTest.click(home, 1, R.id.tvTimeZoneName);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newTitleShowsOnTheRowAndStaysAfterARestart() {
        Activity loHome = OrganizeTest.homeWith(OrganizeTest.PARIS);
        Dialog loDialog = openRename(loHome);
        EditText loName = loDialog.findViewById(R.id.etTimeZoneName);
        assertEquals("Paris, France", loName.getText().toString());

        loName.setText("Office");
        loDialog.findViewById(R.id.btnDone).performClick();

        assertFalse(loDialog.isShowing());
        assertEquals(Arrays.asList("Tokyo, Japan", "Office"), OrganizeTest.names(loHome));
        // The old screen is closed and a new one launched, so the new name can only come from
        // stored data, not from the old views.
        loHome.finish();
        assertEquals("Office", OrganizeTest.names(OrganizeTest.launch().get()).get(1));
    }

    @Test
    public void blankTitleIsRefusedAndTheDialogStays() {
        Activity loHome = OrganizeTest.homeWith(OrganizeTest.PARIS);
        Dialog loDialog = openRename(loHome);
        EditText loName = loDialog.findViewById(R.id.etTimeZoneName);

        // Spaces alone count as blank, not only an empty field.
        loName.setText("   ");
        loDialog.findViewById(R.id.btnDone).performClick();

        assertTrue(loDialog.isShowing());
        assertEquals("Can't save blank title.", loName.getError().toString());
        assertEquals("Paris, France", OrganizeTest.names(loHome).get(1));
    }
}
