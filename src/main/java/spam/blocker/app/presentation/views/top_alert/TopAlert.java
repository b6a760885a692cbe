package spam.blocker.app.presentation.views.top_alert;

import android.app.Activity;
import android.view.ViewGroup;

import h5.b_2;
import h5.h_2;

import java.lang.ref.Reference;

import spam.blocker.app.R;

public class TopAlert {
    /**
     * Hiding acts only while h_2.b still holds a live ViewGroup. A null or cleared reference makes
     * it a no-op.
     */
    public static void showLoading(Activity activity, boolean show) {
        if (show) {
            h_2 builder = h_2.a(activity);
            builder.f(activity.getString(R.string.loading));
            builder.b(R.color.inactive_dark);
            builder.c(false);
            b_2 alert = builder.a;
            if (alert != null) {
                alert.setEnableProgress(true);
            }
            builder.g();
        }
        else {
            h_2.a_2 dismisser = h_2.c;
            Reference<ViewGroup> ref = h_2.b;
            if (ref != null) {
                ViewGroup viewGroup = ref.get();
                if (viewGroup != null) {
                    dismisser.a(viewGroup, null);
                }
            }
        }
    }

    public static void showAlert(Activity activity, String message) {
        h_2 builder = h_2.a(activity);
        builder.e(message);
        builder.b(R.color.inactive_dark);
        builder.c(true);
        // showAlert and showError pass 4000; showSuccess passes half of that.
        builder.d(4000L);
        builder.g();
    }

    public static void showError(Activity activity, String message) {
        h_2 builder = h_2.a(activity);
        builder.f(activity.getString(R.string.error));
        builder.e(message);
        builder.b(R.color.error);
        builder.c(true);
        builder.d(4000L);
        builder.g();
    }

    public static void showSuccess(Activity activity, String message) {
        h_2 builder = h_2.a(activity);
        builder.f(activity.getString(R.string.done));
        builder.e(message);
        builder.b(R.color.accent);
        builder.c(true);
        builder.d(2000L);
        builder.g();
    }
}
