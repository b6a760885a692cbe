/*
 * Carries the success flag and error details shared by API responses; missing keys leave errorType
 * at 0 and isSuccessful false.
 */
package spam.blocker.app.data.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @Expose
    @SerializedName("errorDescription")
    public String errorDescription;
    @Expose
    @SerializedName("errorType")
    public int errorType;
    @Expose
    @SerializedName("isSuccessful")
    public boolean isSuccessful;
}
