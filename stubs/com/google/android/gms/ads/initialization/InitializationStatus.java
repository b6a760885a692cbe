// Stand-in for the Google Mobile Ads SDK (not part of this build): the status handed on initialization.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
