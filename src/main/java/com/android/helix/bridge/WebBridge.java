/*
 * Puts two objects on the host's page and, while a receiver is held, reacts to page events.
 * initialize should run before the page uses either object. start creates a PageReceiver only when
 * none is held. stop unregisters it and drops it, so a later start builds a new one.
 */
package com.android.helix.bridge;

import com.android.helix.host.BridgeHost;
import com.android.helix.receiver.EventReceiver;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.event.Subscribe;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Gives the host's page its bridge objects ("helix": BridgeContext, "helixStore": DataStore holding
 * the extras) and, while started, answers the page's events: 3 opens a page whose config is the
 * event's JSON, 4 closes the host.
 */
public class WebBridge {

    private final BridgeHost host;
    private EventReceiver receiver;

    public WebBridge(BridgeHost host) {
        this.host = host;
    }

    public void initialize(HashMapParcelable extras) {
        host.addJavascriptInterface(new BridgeContext(host.retry()), "helix");
        // A null extras gives an empty map, so "helixStore" is always added.
        host.addJavascriptInterface(new DataStore(extras == null ? new HashMap<String, String>() : extras.toHashMap()), "helixStore");
    }

    public void start() {
        if (receiver == null) {
            receiver = new PageReceiver();
        }
    }

    public void stop() {
        if (receiver != null) {
            // The field is cleared after unregistering so that start can create a fresh receiver.
            receiver.unregister();
            receiver = null;
        }
    }

    private class PageReceiver extends EventReceiver {

        @Subscribe(ids = {3})
        private void openPage(String json) throws Exception {
            // When host.postPage() is true, the event is dropped before its JSON is parsed.
            if (host.postPage()) {
                return;
            }
            // Malformed JSON throws JSONException out of openPage.
            JSONObject object = new JSONObject(json);
            HashMapParcelable params = new HashMapParcelable();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString turns non-string values into text, so {"url":"a","w":3} gives url "a"
                // and w "3".
                params.append(key, object.optString(key));
            }
            host.openWebPage(params, new HashMapParcelable());
        }

        @Subscribe(ids = {4})
        private void closePage(String json) {
            // The event's JSON is not read.
            host.loadPage();
        }
    }
}
