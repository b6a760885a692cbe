package app.repository;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class StringUtils {

    /**
     * Digits only, with an optional leading '+'.
     */
    public static boolean isValidNumber(String number) {
        return number.matches("\\+?\\d+");
    }

    /**
     * An optional '+' and 7 to 15 digits, the length of a full phone number.
     */
    public static boolean isValidPhoneNumber(String number) {
        return number.matches("\\+?\\d{7,15}");
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
