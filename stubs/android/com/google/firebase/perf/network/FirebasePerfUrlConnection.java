// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection: no tracing, the connection is returned as is.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) { return connection; }
}
