package spam.blocker.app.data.api.requests;

import kotlin.text.StringsKt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportPhoneNumberRequest {

    /**
     * Held as a Long, while Phone keeps the number as a String.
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
    public static ReportPhoneNumberRequest create(String phone, Integer num, String str) {
        ReportPhoneNumberRequest request = new ReportPhoneNumberRequest();
        request.setPhoneNumber(StringsKt.toLongOrNull(phone));
        request.setSpamType(num);
        request.setComment(str);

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

    public void setComment(String str) {
        this.comment = str;
    }

    public void setPhoneNumber(Long l) {
        this.phoneNumber = l;
    }

    public void setSpamType(Integer num) {
        this.spamType = num;
    }
}
