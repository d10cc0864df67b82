// Stand-in for the Fabric SDK (a crash-reporting service this machine cannot reach): records in the
// log that its kits (crash reporting) started; it installs nothing else.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private final List<Kit> moKits;

    private Fabric(List<Kit> kits) {
        moKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric loFabric = new Fabric(Arrays.asList(kits));
        Log.i("Fabric", "started for " + context.getPackageName() + ": " + loFabric);
        return loFabric;
    }

    @Override
    public String toString() {
        StringBuilder loNames = new StringBuilder();
        for (Kit loKit : moKits) {
            loNames.append(loNames.length() > 0 ? ", " : "").append(loKit.getClass().getSimpleName());
        }
        return "Fabric[" + loNames + "]";
    }
}
