package dates;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The day label of the history lists: the date part of the rows' "dd MMM yyyy HH:mm" format.
 */
public final class DateFormatter {
    public static String format(Context context, Date date) {
        return new SimpleDateFormat("dd MMM yyyy", context.getResources().getConfiguration().locale).format(date);
    }
}
