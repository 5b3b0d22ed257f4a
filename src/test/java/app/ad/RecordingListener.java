/*
 * Appends each callback's method name to calls in the order they arrive and ignores the request,
 * so a test can compare the list with an expected sequence such as onAdShow, onAdClose,
 * onAdComplete.
 */
package app.ad;

import app.sdk.ad.loader.request.AdRequest;

import com.to.tosdk.ad.listener.AdListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/** An app's listener that keeps each call it gets. */
public class RecordingListener implements AdListenerAdapter.Callback {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void onAdShow(AdRequest request) {
        calls.add("onAdShow");
    }

    @Override
    public void onAdClick(AdRequest request) {
        calls.add("onAdClick");
    }

    @Override
    public void onAdClose(AdRequest request) {
        calls.add("onAdClose");
    }

    @Override
    public void onAdComplete(AdRequest request) {
        calls.add("onAdComplete");
    }
}
