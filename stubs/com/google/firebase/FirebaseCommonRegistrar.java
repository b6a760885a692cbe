// Stand-in for Firebase: version extractors; not supported here.
package com.google.firebase;

import android.content.Context;

/**
 * Every extractor throws here instead of returning a version.
 */
public final class FirebaseCommonRegistrar {
    public static String a(Context context) { throw new UnsupportedOperationException(); }
    public static String b(Context context) { throw new UnsupportedOperationException(); }
    public static String c(Context context) { throw new UnsupportedOperationException(); }
    public static String d(Context context) { throw new UnsupportedOperationException(); }
}
