package app.solrorix.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of one hour box. It adds nothing to TextView: text set as a String without
 * spans is kept as that String, so getText().equals("0:00") works for the midnight box.
 */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context) {
        super(context);
    }
}
