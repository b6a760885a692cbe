package spam.blocker.app.data.api.responses;

import spam.blocker.app.data.api.models.Phone;

import y4.a_2;
import y4.c_2;

/**
 * Adds the looked-up number to the shared status fields. phone stays null until assigned.
 */
public class GetPhoneNumberInfoResponse extends BaseResponse {
    @a_2
    @c_2(value = "data")
    public Phone phone;
}
