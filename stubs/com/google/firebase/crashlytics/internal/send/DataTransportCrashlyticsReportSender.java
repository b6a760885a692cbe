// Stand-in for Firebase: encodes a crash report; not supported here.
package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class DataTransportCrashlyticsReportSender {
    public static Object a(CrashlyticsReport report) { throw new UnsupportedOperationException(); }
}
