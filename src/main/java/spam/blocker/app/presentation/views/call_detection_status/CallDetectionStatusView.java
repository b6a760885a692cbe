/*
 * Shows one of two inflated sub-layouts depending on whether call detection is active, and
 * forwards taps on the inactive layout's allow button to a replaceable callback. Every constructor
 * runs initView, so the child views are bound before setStatus or setViewCallback is used.
 */
package spam.blocker.app.presentation.views.call_detection_status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import spam.blocker.app.R;

public class CallDetectionStatusView extends ConstraintLayout {
    private View mRoot;
    private ConstraintLayout mActiveLayout;
    private ConstraintLayout mInactiveLayout;
    private Button mAllowButton;

    /**
     * Starts as the do-nothing base class, so a tap that comes before setViewCallback is simply
     * ignored.
     */
    private ViewCallback mViewCallback = new ViewCallback();

    public CallDetectionStatusView(Context context) {
        super(context);
        initView(context);
    }

    public CallDetectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CallDetectionStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CallDetectionStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout as children of this view, so the findViewById calls below
        // search inside it.
        mRoot = inflate(context, R.layout.view_call_detection_status, this);

        mActiveLayout = findViewById(R.id.view_call_detection_status_active_layout);
        mInactiveLayout = findViewById(R.id.view_call_detection_status_inactive_layout);

        mAllowButton = findViewById(R.id.view_call_detection_status_inactive_allow_button);
        // The listener reads the field at click time, so a callback set later still receives the
        // taps.
        mAllowButton.setOnClickListener(view -> {
            mViewCallback.allow();
        });
    }

    public void setStatus(boolean status) {
        // GONE rather than INVISIBLE makes the hidden layout take no space, so only one of the two
        // ever occupies the view.
        if (status) {
            mActiveLayout.setVisibility(View.VISIBLE);
            mInactiveLayout.setVisibility(View.GONE);
        }
        else {
            mActiveLayout.setVisibility(View.GONE);
            mInactiveLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setViewCallback(ViewCallback callback) {
        mViewCallback = callback;
    }

    public static class ViewCallback {
        public void allow() {}
    }
}
