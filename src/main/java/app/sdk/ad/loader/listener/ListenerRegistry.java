/*
 * Maps each ad request to the callback an app registered for it, and forwards show and click
 * events to that callback, doing nothing when no callback is registered. Lookups use the request
 * object itself, because AdRequest does not override equals or hashCode, so a second request
 * wrapping the same ad finds nothing.
 */
package app.sdk.ad.loader.listener;

import app.sdk.ad.loader.request.AdRequest;

import com.to.tosdk.ad.listener.AdListenerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener an app registered for each request.
 */
public class ListenerRegistry {
    /**
     * ConcurrentHashMap rejects null keys, so a null request throws NullPointerException in
     * register and find.
     */
    private final Map<AdRequest, ListenerRecord> records = new ConcurrentHashMap<>();

    /**
     * Registering the same request again replaces the earlier listener.
     */
    public void register(AdRequest request, AdListenerAdapter.Callback listener) {
        records.put(request, new ListenerRecord(request, listener));
    }

    public ListenerRecord find(AdRequest request) {
        return records.get(request);
    }

    public void notifyShow(AdRequest request) {
        ListenerRecord record = find(request);
        if (record != null) {
            record.listener.onAdShow(request);
        }
    }

    public void notifyClick(AdRequest request) {
        ListenerRecord record = find(request);
        if (record != null) {
            record.listener.onAdClick(request);
        }
    }
}
