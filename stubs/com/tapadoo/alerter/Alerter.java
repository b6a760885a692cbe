// Stand-in for the Alerter library (com.tapadoo.alerter, not served by Maven Central): only the
// calls TopAlert makes. It shows a plain banner (title, text, optional progress bar) at the top of
// the activity's window, removed after its duration or, when dismissable, on a tap.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public final class Alerter {
    private static final String TAG = "alerter_banner";
    private static WeakReference<ViewGroup> sDecorView;

    private final LinearLayout mBanner;
    private final TextView mTitleTextView;
    private final TextView mTextView;
    private final ProgressBar mProgressBar;
    private long mDuration = 3000L;

    private Alerter(Activity activity) {
        mBanner = new LinearLayout(activity);
        mBanner.setOrientation(LinearLayout.VERTICAL);
        mBanner.setTag(TAG);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        mBanner.setPadding(padding, padding, padding, padding);
        mTitleTextView = addText(activity);
        mTextView = addText(activity);
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        mBanner.addView(mProgressBar);
    }

    private TextView addText(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(View.GONE);
        mBanner.addView(textView);
        return textView;
    }

    /** Starts a new alert on the activity; an alert still shown there is removed. */
    public static Alerter create(Activity activity) {
        hide();
        sDecorView = new WeakReference<>((ViewGroup) activity.getWindow().getDecorView());
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        mBanner.setBackgroundColor(ContextCompat.getColor(mBanner.getContext(), colorResId));
        return this;
    }

    public Alerter setDismissable(boolean dismissable) {
        // Without a call here no tap listener is set, so a banner is not dismissed by a tap;
        // Alerter alerts are dismissable by default.
        mBanner.setOnClickListener(dismissable ? v -> remove(mBanner) : null);
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        mDuration = milliseconds;
        return this;
    }

    public Alerter enableProgress(boolean enable) {
        mProgressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show() {
        ViewGroup decorView = sDecorView.get();
        if (decorView == null) {
            return;
        }
        // The banner appears at once and is removed without animation, unlike Alerter, which
        // animates its alerts in and out.
        decorView.addView(mBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mBanner.postDelayed(() -> remove(mBanner), mDuration);
    }

    /** Removes the alerts shown on the last activity an alert was created for. */
    public static void hide() {
        ViewGroup decorView = sDecorView == null ? null : sDecorView.get();
        if (decorView == null) {
            return;
        }
        View banner;
        while ((banner = decorView.findViewWithTag(TAG)) != null) {
            remove(banner);
        }
    }

    private static void remove(View banner) {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
