/*
 * Holds one phone record as Gson maps it to and from JSON, using plain getters and setters over
 * four annotated fields. GetPhoneNumberInfoResponse carries it under its data key.
 */
package spam.blocker.app.data.api.models;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phone {
    @Expose
    @SerializedName(value = "phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName(value = "category")
    private String category;
    /**
     * Boxed, so a response without spamType leaves null here rather than 0.
     */
    @Expose
    @SerializedName(value = "spamType")
    private Integer spamType;
    /**
     * The JSON key is reviews, not reviewList, so renaming this field leaves the wire format
     * unchanged.
     */
    @Expose
    @SerializedName(value = "reviews")
    private List<String> reviewList;

    public String getCategory() {
        return this.category;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public List<String> getReviewList() {
        return this.reviewList;
    }

    public Integer getSpamType() {
        return this.spamType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReviewList(List<String> reviewList) {
        this.reviewList = reviewList;
    }

    public void setSpamType(Integer spamType) {
        this.spamType = spamType;
    }
}
