/*
 * Holds the request paths ApiService resolves against the Retrofit base URL; without a leading
 * slash they append to its path.
 */
package spam.blocker.app.data.api;

public class Endpoints {
    public static final String GET_PHONE_NUMBER_INFO = "User/GetPhoneNumberInfoAndroid";
    public static final String NEW_DEVICE = "User/NewDevice";
    public static final String REPORT_PHONE_NUMBER = "ReverseLookup/report";
}
