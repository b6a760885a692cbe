/*
 * Adds the phone record found under the JSON key data to the shared success and error fields.
 */
package spam.blocker.app.data.api.responses;

import spam.blocker.app.data.api.models.Phone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPhoneNumberInfoResponse extends BaseResponse {
    @Expose
    @SerializedName(value = "data")
    public Phone phone;
}
