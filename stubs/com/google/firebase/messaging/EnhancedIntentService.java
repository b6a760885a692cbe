// Stand-in for Firebase: the messaging service; its completion call is not supported here.
package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public abstract class EnhancedIntentService {
    public static void a(EnhancedIntentService service, Intent intent, Task task) {
        throw new UnsupportedOperationException();
    }
}
