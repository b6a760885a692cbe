package info;

import java.util.Locale;

/**
 * What the app tells about itself: the device language, and in deviceInfo the app version sent to
 * the server and shown in the support mail.
 */
public class AppInfo {
    public static final AppInfo INSTANCE = new AppInfo();
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Language code of the device locale, such as "en".
     */
    public final String locale = Locale.getDefault().getLanguage();

    public static class DeviceInfo {
        public final String appVersion = "android_1.4";
    }
}
