// Stand-in for Firebase Performance's HttpMetric (not served): times one request and writes the
// result to the log instead of sending it.
package com.google.firebase.perf.metrics;

import android.util.Log;

public class HttpMetric {

    private final String url;
    private final String httpMethod;
    private int responseCode;
    private long payloadSize;
    private long startNanos = -1;

    public HttpMetric(String url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public void setHttpResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponsePayloadSize(long bytes) {
        this.payloadSize = bytes;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        long ms = startNanos < 0 ? 0 : (System.nanoTime() - startNanos) / 1_000_000;
        Log.d("FirebasePerf", httpMethod + " " + url + " " + responseCode + " " + payloadSize + " B " + ms + " ms");
    }
}
