package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (Fabric is not served here): a plug-in that Fabric.with starts.
 */
public abstract class Kit {
}
