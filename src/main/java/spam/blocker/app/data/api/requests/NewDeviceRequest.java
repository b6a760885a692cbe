/*
 * Builds the JSON body that describes a device: its model, language, OS version and app version.
 * The constructor is private, so all four values are set through the static create factory.
 */
package spam.blocker.app.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewDeviceRequest {
    /**
     * The JSON keys start with a capital letter, unlike the Java field names, because Gson writes
     * the SerializedName value.
     */
    @Expose
    @SerializedName(value = "DeviceModel")
    private String deviceModel;
    @Expose
    @SerializedName(value = "Language")
    private String language;
    @Expose
    @SerializedName(value = "OsVersion")
    private String osVersion;
    @Expose
    @SerializedName(value = "AppVersion")
    private String appVersion;

    private NewDeviceRequest() {
    }

    /**
     * Parameters come in the order language, appVersion, deviceModel, osVersion, which differs
     * from the field order. As all four are Strings, swapped arguments still compile and send the
     * wrong values.
     */
    public static NewDeviceRequest create(String language, String appVersion, String deviceModel,
            String osVersion) {
        NewDeviceRequest newDeviceRequest = new NewDeviceRequest();
        newDeviceRequest.setLanguage(language);
        newDeviceRequest.setAppVersion(appVersion);
        newDeviceRequest.setDeviceModel(deviceModel);
        newDeviceRequest.setOsVersion(osVersion);
        return newDeviceRequest;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
