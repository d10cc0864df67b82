package app.solrorix.utils;

import android.content.Context;

/**
 * The list divider of androidx, drawn with the theme's android:listDivider between the rows.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    /**
     * @param orientation VERTICAL (1) for a vertical list, HORIZONTAL (0) for a horizontal
     *                    one.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
