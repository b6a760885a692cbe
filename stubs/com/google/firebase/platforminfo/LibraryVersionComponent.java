// Stand-in for Firebase: named here only for its version extractor.
package com.google.firebase.platforminfo;

public interface LibraryVersionComponent {
    interface VersionExtractor {
        String extract(Object context);
    }
}
