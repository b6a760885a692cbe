// Stand-in for Firebase: a messaging log event.
package com.google.firebase.messaging.reporting;

public interface MessagingClientEventExtension {
    byte[] toByteArray();
}
