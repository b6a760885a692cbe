// Stand-in for Firebase: messaging task continuations; not supported here.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Each method throws instead of continuing the task.
 */
public final class FcmBroadcastProcessor {
    public static Object b(Task task) { throw new UnsupportedOperationException(); }
    public static Object c(Task task) { throw new UnsupportedOperationException(); }
    public static Object d(Context context, Intent intent, Task task) {
        throw new UnsupportedOperationException();
    }
}
