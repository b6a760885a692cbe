// Stand-in for Firebase: a dependency provider, named here only as a type.
package com.google.firebase.inject;

public interface Provider {
}
