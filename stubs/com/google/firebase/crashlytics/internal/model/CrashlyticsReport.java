// Stand-in for Firebase: a crash report, named here only as a type.
package com.google.firebase.crashlytics.internal.model;

public interface CrashlyticsReport {
}
