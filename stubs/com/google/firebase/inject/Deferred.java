// Stand-in for Firebase: a deferred dependency, named here only for its handler.
package com.google.firebase.inject;

public interface Deferred {
    interface DeferredHandler {
        void handle(Provider provider);
    }
}
