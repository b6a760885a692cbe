package spam.blocker.app.data.api.models;

import java.util.List;

import y4.a_2;
import y4.c_2;

/**
 * Data holder for one number's lookup result. spamType is a boxed Integer and reviewList a List,
 * so either can be null when never set.
 */
public class Phone {
    @a_2
    @c_2(value = "phoneNumber")
    private String phoneNumber;
    @a_2
    @c_2(value = "category")
    private String category;
    @a_2
    @c_2(value = "spamType")
    private Integer spamType;
    @a_2
    @c_2(value = "reviews")
    private List<String> reviewList;

    public String getCategory() {
        return this.category;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<String> getReviewList() {
        return this.reviewList;
    }

    public Integer getSpamType() {
        return this.spamType;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }

    public void setReviewList(List<String> list) {
        this.reviewList = list;
    }

    public void setSpamType(Integer num) {
        this.spamType = num;
    }
}
