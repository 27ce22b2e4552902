// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which is not
// served: it hands out HTTP metrics that time a request locally and log it; nothing is uploaded.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public HttpMetric newHttpMetric(String url, String httpMethod) {
        return new HttpMetric(url, httpMethod);
    }
}
