/*
 * Builds HTTP requests for the polling transport from the inherited connection settings.
 * createRequest assembles the URL from scheme, host, port, path and encoded query, copies method,
 * body and call factory from a ListSelectionListener, and registers listeners. Those listeners
 * re-emit request headers on this transport and post response headers to the event loop.
 */
package engineio;

import client.TransportOptions;

import app.ui.errors.CommonUtils;

import ids.TimestampGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import query.QueryString;

import requests.ListSelectionListener;

import text.StringParts;

public final class PollingTransport extends Transport {
    public static final Logger logger = Logger.getLogger(PollingTransport.class.getName());
    /**
     * Evaluated once when the class loads, so later logging-level changes do not affect it.
     */
    public static final boolean fineLogging = PollingTransport.logger.isLoggable(Level.FINE);

    public final HttpRequest createRequest(ListSelectionListener listSelectionListener) {
        // A null argument gets fresh defaults, which makes the method GET with no body.
        if (listSelectionListener == null) {
            listSelectionListener = new ListSelectionListener();
        }
        Map map = this.query;
        if (map == null) {
            map = new HashMap();
        }
        String str = this.secure ? "https" : "http";
        // The timestamp is put into this.query itself when it is set, so the map keeps the most
        // recent value between requests.
        if (this.timestampRequests) {
            map.put(this.timestampParam, TimestampGenerator.next());
        }
        String queryString = QueryString.encode(map);
        // The port is omitted when it is not positive or is the default for the scheme: https with
        // 443 or http with 80 gives no port segment, but http with 443 keeps it.
        String portPart = (this.port <= 0 || (("https".equals(str) && this.port == 443) || ("http".equals(str) && this.port == 80)))
                ? "" : com.google.android.gms.internal.mlkit_common.a_2.j(this.port, ":");
        if (queryString.length() > 0) {
            queryString = "?" + queryString;
        }
        // A hostname containing ':' is taken as an IPv6 literal and wrapped in brackets, so its
        // colons are not read as a port separator.
        boolean contains = this.hostname.contains(":");
        listSelectionListener.uri = StringParts.appendAndBuild(
                CommonUtils.builderOf(str, "://")
                        .append(contains ? CommonUtils.concat("[", this.hostname, "]") : this.hostname)
                        .append(portPart),
                this.path, queryString);
        listSelectionListener.callFactory = this.callFactory;
        HttpRequest httpRequest = new HttpRequest(5);
        String str2 = (String) listSelectionListener.method;
        if (str2 == null) {
            str2 = "GET";
        }
        httpRequest.method = str2;
        httpRequest.uri = (String) listSelectionListener.uri;
        httpRequest.data = (String) listSelectionListener.data;
        httpRequest.callFactory = (f9.h_2) listSelectionListener.callFactory;
        // Kind 1 re-emits request headers synchronously, while kind 0 posts response headers
        // through the event queue.
        httpRequest.on("requestHeaders", new TransportCallback(this, 1));
        httpRequest.on("responseHeaders", new TransportCallback(this, 0));
        return httpRequest;
    }

    public PollingTransport(TransportOptions transportOptions) {
        super(transportOptions);
    }
}
