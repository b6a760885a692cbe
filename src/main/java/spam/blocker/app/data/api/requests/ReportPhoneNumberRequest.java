/*
 * Builds the JSON body for reporting a number, sent as number, type and comment, and only
 * obtainable through create.
 */
package spam.blocker.app.data.api.requests;

import kotlin.text.StringsKt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportPhoneNumberRequest {

    /**
     * Sent as a JSON number, not text, so any formatting of the input is lost.
     */
    @Expose
    @SerializedName(value = "number")
    private Long phoneNumber;
    @Expose
    @SerializedName(value = "type")
    private Integer spamType;
    @Expose
    @SerializedName(value = "comment")
    private String comment;

    private ReportPhoneNumberRequest() {
    }

    /**
     * The given string is converted by toLongOrNull before storing. Type and comment are
     * stored unchanged.
     */
    public static ReportPhoneNumberRequest create(String phone, Integer spamType, String comment) {
        ReportPhoneNumberRequest request = new ReportPhoneNumberRequest();
        // toLongOrNull yields null for text that is not a whole decimal integer or that exceeds
        // the Long range, e.g. "555-0100" gives null. It also drops leading zeros, e.g. "0123"
        // gives 123.
        request.setPhoneNumber(StringsKt.toLongOrNull(phone));
        request.setSpamType(spamType);
        request.setComment(comment);

        return request;
    }

    public String getComment() {
        return this.comment;
    }

    public Long getPhoneNumber() {
        return this.phoneNumber;
    }

    public Integer getSpamType() {
        return this.spamType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPhoneNumber(Long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSpamType(Integer spamType) {
        this.spamType = spamType;
    }
}
