// Stand-in for Firebase: a crash-reporter helper; not supported here.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class Utils {
    public static Object c(CountDownLatch latch, Task task) {
        throw new UnsupportedOperationException();
    }
}
