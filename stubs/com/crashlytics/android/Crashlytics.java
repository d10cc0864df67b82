// Stand-in for Crashlytics (a crash-reporting service this machine cannot reach): the kit the app
// passes to Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
