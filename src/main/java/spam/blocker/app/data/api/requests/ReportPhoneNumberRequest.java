package spam.blocker.app.data.api.requests;

import app.repository.i_2;

import y4.a_2;
import y4.c_2;

public class ReportPhoneNumberRequest {

    /**
     * Held as a Long, while Phone keeps the number as a String.
     */
    @a_2
    @c_2(value = "number")
    private Long phoneNumber;
    @a_2
    @c_2(value = "type")
    private Integer spamType;
    @a_2
    @c_2(value = "comment")
    private String comment;

    private ReportPhoneNumberRequest() {
    }

    /**
     * The number is converted from the given string by i_2.M before storing. Type and comment are
     * stored unchanged.
     */
    public static ReportPhoneNumberRequest create(String phone, Integer num, String str) {
        ReportPhoneNumberRequest request = new ReportPhoneNumberRequest();
        request.setPhoneNumber(i_2.M(phone));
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
