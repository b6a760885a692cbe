/*
 * Static helpers that show a banner at the top of an activity through the Alerter library, each
 * with its own title, colour, dismissability and display time.
 */
package spam.blocker.app.presentation.views.top_alert;

import android.app.Activity;

import com.tapadoo.alerter.Alerter;

import spam.blocker.app.R;

public class TopAlert {
    public static void showLoading(Activity activity, boolean show) {
        // The loading banner cannot be dismissed by the user and sets no duration, so it is taken
        // down by calling this method with false, which hides the current Alerter banner.
        if (show) {
            Alerter builder = Alerter.create(activity);
            builder.setTitle(activity.getString(R.string.loading));
            builder.setBackgroundColorRes(R.color.inactive_dark);
            builder.setDismissable(false);
            builder.enableProgress(true);
            builder.show();
        }
        else {
            Alerter.hide();
        }
    }

    public static void showAlert(Activity activity, String message) {
        Alerter builder = Alerter.create(activity);
        builder.setText(message);
        builder.setBackgroundColorRes(R.color.inactive_dark);
        builder.setDismissable(true);
        // Plain alerts and errors stay four seconds; success banners stay two.
        builder.setDuration(4000L);
        builder.show();
    }

    public static void showError(Activity activity, String message) {
        Alerter builder = Alerter.create(activity);
        builder.setTitle(activity.getString(R.string.error));
        builder.setText(message);
        builder.setBackgroundColorRes(R.color.error);
        builder.setDismissable(true);
        builder.setDuration(4000L);
        builder.show();
    }

    public static void showSuccess(Activity activity, String message) {
        Alerter builder = Alerter.create(activity);
        builder.setTitle(activity.getString(R.string.done));
        builder.setText(message);
        builder.setBackgroundColorRes(R.color.accent);
        builder.setDismissable(true);
        builder.setDuration(2000L);
        builder.show();
    }
}
