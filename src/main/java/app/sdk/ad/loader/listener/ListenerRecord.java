package app.sdk.ad.loader.listener;

import app.sdk.ad.loader.request.AdRequest;

public class ListenerRecord {
    public final AdRequest request;
    public final Object listener;

    public ListenerRecord(AdRequest request, Object listener) {
        this.request = request;
        this.listener = listener;
    }
}
