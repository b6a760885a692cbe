// Stand-in for the Google Mobile Ads SDK (not part of this build): the error of an ad that did not load.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String mMessage;

    public LoadAdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
