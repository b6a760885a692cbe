package spam.blocker.app.data.api.responses;

import y4.a_2;
import y4.c_2;

/**
 * Primitive fields start at 0 and false, so an unset isSuccessful reads as false.
 */
public class BaseResponse {
    @a_2
    @c_2("errorDescription")
    public String errorDescription;
    @a_2
    @c_2("errorType")
    public int errorType;
    @a_2
    @c_2("isSuccessful")
    public boolean isSuccessful;
}
