// Stand-in for the Fabric SDK (a crash-reporting service this machine cannot reach): a kit that
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
