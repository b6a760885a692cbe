/*
 * Builds an overlay window that shows a caller's number, an icon picked by spam type and a
 * description, with a close icon. The constructor inflates and fills the view once; show adds it
 * to the window manager, and remove, called directly or from the close icon, takes it off again.
 * Both calls print and swallow any window manager exception, so calling remove before show, or
 * twice, only logs.
 */
package spam.blocker.app.presentation.views.floating_call_info;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import model.CallInfo;

import spam.blocker.app.R;

public class FloatingCallInfoWindow {
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mLayoutParams = null;
    private LayoutInflater mLayoutInflater = null;
    private View mRootView = null;
    private ImageView mCloseImageView;
    private ImageView mSpamTypeImageView;
    private TextView mPhoneNumberTextView;
    private TextView mDescriptionTextView;

    private void init(Context context, CallInfo callInfo) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout root's own size attributes are not applied; mLayoutParams
        // sets the size instead, full width and as tall as the content.
        mRootView = mLayoutInflater.inflate(R.layout.view_floating_call_info, null);

        // An application overlay window, which needs the overlay permission, that takes no focus,
        // so keys and touches outside it reach the windows behind, and that also shows over the
        // lock screen.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT
        );

        mCloseImageView = mRootView.findViewById(R.id.view_floating_call_info_close_image_view);
        mCloseImageView.setOnClickListener(view -> {
            remove();
        });

        mSpamTypeImageView = mRootView.findViewById(R.id.view_floating_call_info_spam_type_image_view);
        mPhoneNumberTextView = mRootView.findViewById(R.id.view_floating_call_info_number_text_view);
        mDescriptionTextView = mRootView.findViewById(R.id.view_floating_call_info_description_text_view);

        // Icon is chosen by the position of the spam type in its enum
        switch (callInfo.spamType.ordinal()) {
            // Ordinals other than 0 to 3 match no case and leave whatever image the layout
            // defines.
            case 0: {
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_undefined);
                break;
            }
            case 1: {
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_negative);
                break;
            }
            case 2: {
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_positive);
                break;
            }
            case 3: {
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_neutral);
                break;
            }
        }

        mPhoneNumberTextView.setText(callInfo.phoneNumber);
        // Two lines: the blocklist label or an empty first line, then the description, or the
        // no-info string when it is null or empty; a blocked number with no description shows the
        // label above the no-info text.
        mDescriptionTextView.setText(
                (callInfo.inBlocklist ? context.getString(R.string.view_floating_call_info_blocklist) : "") + "\n" +
                (callInfo.description == null || callInfo.description.isEmpty() ?
                         context.getString(R.string.view_floating_call_info_no_info) :
                        callInfo.description)
        );
    }

    public FloatingCallInfoWindow(Context context, CallInfo callInfo) {
        init(context, callInfo);
    }

    public void remove() {
        try {
            mWindowManager.removeView(mRootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            mWindowManager.addView(mRootView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
