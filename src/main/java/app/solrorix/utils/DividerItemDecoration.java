package app.solrorix.utils;

import android.content.Context;

/**
 * The list divider of androidx, drawn with the theme's android:listDivider between the rows.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    /**
     * @param orientation 1 for a vertical list (LinearLayoutManager.VERTICAL), 0 for a horizontal
     *                    one.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
