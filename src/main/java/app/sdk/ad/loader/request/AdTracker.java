/*
 * Process-wide holder of the one ListenerRegistry that the module and the app share.
 */
package app.sdk.ad.loader.request;

import app.sdk.ad.loader.listener.ListenerRegistry;

public class AdTracker {
    public static final AdTracker instance = new AdTracker();
    public final ListenerRegistry registry = new ListenerRegistry();
}
