// Stand-in for Firebase: the crash reporter's analytics hook; not supported here.
package com.google.firebase.crashlytics;

import com.google.firebase.inject.Provider;

public abstract class AnalyticsDeferredProxy {
    public static void a(AnalyticsDeferredProxy proxy, Provider provider) {
        throw new UnsupportedOperationException();
    }
}
