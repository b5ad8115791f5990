/*
 * Mutable holder of a code, a URL and a long timestamp; the empty constructor leaves all three at
 * defaults.
 */
package app.model;

import java.net.URL;

public final class UrlRecord  {

    public int code;
    public Object url;
    public long timestamp;

    public UrlRecord() { super(); }

    public UrlRecord(int code, URL url, long timestamp) {
        super();
        this.code = code;
        this.url = url;
        this.timestamp = timestamp;
    }
}
