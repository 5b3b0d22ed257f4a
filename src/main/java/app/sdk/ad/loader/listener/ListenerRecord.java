/*
 * Pairs one ad request with the app callback registered for it; ListenerRegistry keeps one per
 * request and notifies through its listener.
 */
package app.sdk.ad.loader.listener;

import app.sdk.ad.loader.request.AdRequest;

import com.to.tosdk.ad.listener.AdListenerAdapter;

public class ListenerRecord {
    public final AdRequest request;
    public final AdListenerAdapter.Callback listener;

    public ListenerRecord(AdRequest request, AdListenerAdapter.Callback listener) {
        this.request = request;
        this.listener = listener;
    }
}
