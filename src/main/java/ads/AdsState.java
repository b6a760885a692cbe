package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Process-wide state of the ads SDK: the initialization status, null until initialization has
 * completed.
 */
public final class AdsState {
    public static InitializationStatus initializationStatus;

    private AdsState() {
    }
}
