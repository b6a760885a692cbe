package app.mapper;

import java.util.Date;

import model.CallInfo;
import model.SpamType;
import model.TargetType;

import spam.blocker.app.data.api.models.Phone;
import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.data.preferences.Preferences;

/**
 * Converts server answers to stored rows and stored rows to CallInfo.
 */
public final class DbPhoneMapper {

    /**
     * A row of the given type, stamped with the current time. Only the review count is kept.
     */
    public static DbPhone fromPhone(Phone phone, TargetType targetType) {
        DbPhone dbPhone = new DbPhone();
        dbPhone.phoneNumber = phone.getPhoneNumber();
        dbPhone.category = phone.getCategory();
        dbPhone.spamType = phone.getSpamType();
        dbPhone.reviewCount = phone.getReviewList() == null ? 0 : phone.getReviewList().size();
        dbPhone.targetType = targetType.value;
        dbPhone.createTime = System.currentTimeMillis();
        return dbPhone;
    }

    /**
     * autoReject is set for a blocklisted row, or for a spam type the stored target spam type
     * blocks: NEGATIVE always, NEUTRAL too when the target is NEUTRAL ("both").
     */
    public static CallInfo toCallInfo(DbPhone phone) {
        CallInfo callInfo = new CallInfo();
        callInfo.id = phone.id;
        callInfo.phoneNumber = phone.phoneNumber;
        callInfo.spamType = SpamType.fromValue(
                phone.spamType == null ? SpamType.UNDEFINED.value : phone.spamType);
        callInfo.category = phone.category;
        callInfo.description = phone.category;
        callInfo.reviewsCount = phone.reviewCount == null ? 0 : phone.reviewCount;
        callInfo.inBlocklist = Boolean.TRUE.equals(phone.isInBlocklist);
        callInfo.autoReject = callInfo.inBlocklist || callInfo.spamType == SpamType.NEGATIVE
                || (callInfo.spamType == SpamType.NEUTRAL && Preferences.getTargetSpamType() == SpamType.NEUTRAL.value);
        callInfo.date = phone.createTime == null ? null : new Date(phone.createTime);
        return callInfo;
    }
}
