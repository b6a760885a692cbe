/*
 * Shows the settings screen: a block-mode control backed by SettingsViewModel, links to help
 * pages, support mail and the store listing, and a version label. onCreateView inflates the layout
 * and gets the fragment-scoped view model before initViews wires every view, so the model exists
 * before any callback reads or writes the stored block mode and target spam type. Permission
 * requests go through PermissionsReasonDialog. Once the user confirms, the permission result is
 * observed and the block-mode view is redrawn from the stored settings. The bottom-navigation
 * methods move to the search, blocklist or home screens.
 */
package spam.blocker.app.presentation.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.repository.StringUtils;

import model.BlockMode;
import model.SpamType;

import info.AppInfo;

import app.callscreen.CallScreeningPermissions;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._dialogs.PermissionsReasonDialog;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavAction;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavFragment;
import spam.blocker.app.presentation.views.call_block_mode.CallBlockModeView;

/**
 * The annotation ties this fragment to the bottom-navigation layout, and the methods marked with
 * BottomNavAction below handle that layout's elements.
 */
@BottomNavFragment(layoutResId = R.layout.view_bottom_nav_settings_scene)
public class SettingsFragment extends BaseFragment {

    /**
     * Tag returned by getFragmentTag, built from the fully qualified class name.
     */
    public static final String TAG = SettingsFragment.class.getName();

    /**
     * Root view inflated in onCreateView. initViews finds every child through it, so it must be
     * set first.
     */
    private View mView;
    
    private TextView mFaqTextView;
    private TextView mSupportTextView;
    private TextView mFeedbackTextView;
    private TextView mTermsTextView;
    private TextView mPrivacyPolicyTextView;
    private TextView mVersionTextView;
    
    /**
     * Fragment-scoped view model, obtained before initViews so the callbacks below can use it.
     */
    public SettingsViewModel mViewModel;

    public CallBlockModeView mCallBlockModeView;
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_settings, container, false);
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned across the fragment's recreation after a configuration change.
        mViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);

        initViews();

        return mView;
    }

    private void initViews() {
        mCallBlockModeView = mView.findViewById(R.id.fragment_settings_call_block_mode_view);
        // The block-mode view reports user choices and permission needs through this callback.
        // Choices are stored at once through the view model.
        mCallBlockModeView.setViewCallback(new CallBlockModeView.ViewCallback() {
            @Override
            public void setBlockMode(BlockMode mode) {
                mViewModel.setBlockMode(mode);
            }

            @Override
            public void setTargetSpamType(SpamType spamType) {
                mViewModel.setTargetSpamType(spamType);
            }

            @Override
            public boolean isActivePermissionsGranted() {
                // Checks whether the permissions needed for active blocking are granted, using the
                // context of the attached fragment.
                return CallScreeningPermissions.hasCallScreeningPermissions(
                        getContext(), BlockMode.ACTIVE);
            }

            @Override
            public boolean isSilentPermissionsGranted() {
                return CallScreeningPermissions.hasCallScreeningPermissions(
                        getContext(), BlockMode.SILENT);
            }

            @Override
            public void requestActivePermissions() {
                // The dialog gets the currently stored mode and explains the request first.
                // Nothing is requested unless the user confirms.
                PermissionsReasonDialog dialog = new PermissionsReasonDialog();
                dialog.setDialogCallback(mViewModel.getBlockMode(), new PermissionsReasonDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        // Observes the permission result with the view's lifecycle owner, so the
                        // observer goes away when the view is destroyed. Each result, granted or
                        // not, redraws the view from the stored mode and spam type rather than
                        // from the result value.
                        CallScreeningPermissions.observeCallScreeningPermissions(
                                getContext(), SettingsFragment.this, BlockMode.ACTIVE)
                                .observe(getViewLifecycleOwner(), result -> mCallBlockModeView.setBlockMode(
                                        mViewModel.getBlockMode(), mViewModel.getTargetSpamType()));
                    }
                });
                dialog.show(getChildFragmentManager(), PermissionsReasonDialog.TAG);
            }

            @Override
            public void requestSilentPermissions() {
                // Same flow as the active request, but for the permissions the silent mode needs.
                PermissionsReasonDialog dialog = new PermissionsReasonDialog();
                dialog.setDialogCallback(mViewModel.getBlockMode(), new PermissionsReasonDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        CallScreeningPermissions.observeCallScreeningPermissions(
                                getContext(), SettingsFragment.this, BlockMode.SILENT)
                                .observe(getViewLifecycleOwner(), result -> mCallBlockModeView.setBlockMode(
                                        mViewModel.getBlockMode(), mViewModel.getTargetSpamType()));
                    }
                });
                dialog.show(getChildFragmentManager(), PermissionsReasonDialog.TAG);
            }
        });

        // Draws the initial state from the stored settings once the callback is in place.
        mCallBlockModeView.setBlockMode(mViewModel.getBlockMode(), mViewModel.getTargetSpamType());

        mFaqTextView = mView.findViewById(R.id.fragment_settings_faq_text_view);
        // Each link row forwards its click to a static dispatcher, which calls the matching
        // private opener on this fragment.
        mFaqTextView.setOnClickListener(view -> faqClick(this, view));

        mSupportTextView = mView.findViewById(R.id.fragment_settings_support_text_view);
        mSupportTextView.setOnClickListener(view -> supportClick(this, view));
        
        mFeedbackTextView = mView.findViewById(R.id.fragment_settings_feedback_text_view);
        mFeedbackTextView.setOnClickListener(view -> feedbackClick(this, view));
        
        mTermsTextView = mView.findViewById(R.id.fragment_settings_terms_text_view);
        mTermsTextView.setOnClickListener(view -> termsClick(this, view));
        
        mPrivacyPolicyTextView = mView.findViewById(R.id.fragment_settings_privacy_policy_text_view);
        mPrivacyPolicyTextView.setOnClickListener(view -> privacyPolicyClick(this, view));
        
        mVersionTextView = mView.findViewById(R.id.fragment_settings_version_text_view);
        // The label shows a fixed version string, and the same literal is sent in the support mail
        // text.
        mVersionTextView.setText("1.4");
    }

    /**
     * Holders for CallbackHandler's default kind, which redraws the block-mode view from the
     * stored settings once a permission request reports back.
     */
    public static final class BlockModeCallback {
        public final SettingsFragment fragment;

        public BlockModeCallback(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        public static final class PermissionCallback {
            public final BlockModeCallback blockModeCallback;

            public PermissionCallback(BlockModeCallback callback) {
                blockModeCallback = callback;
            }
        }
    }

    /**
     * Static entry point for the FAQ row. It only forwards to openFaq on the given fragment.
     */
    public static void faqClick(SettingsFragment fragment, View view) {
        fragment.openFaq(view);
    }
    private void openFaq(View view) {
        // Opens the address from the FAQ string resource through StringUtils.openUrl.
        StringUtils.openUrl(
                getContext(),
                getContext().getString(R.string.fragment_settings_faq_url));
    }

    public static void supportClick(SettingsFragment fragment, View view) {
        fragment.openSupport(view);
    }
    private void openSupport(View view) {
        // Mail parameters
        String mailTo = getContext().getString(R.string.fragment_settings_support_mail);
        String subject = getContext().getString(R.string.fragment_settings_support_subject);
        // The support text resource is a format string, filled in order with the device id, the
        // fixed version, the OS release, the device model and the app version from AppInfo.
        String message = getContext().getString(
                R.string.fragment_settings_support_text,
                mViewModel.getXDeviceId(),
                "1.4",
                Build.VERSION.RELEASE,
                Build.MODEL,
                AppInfo.deviceInfo.appVersion
        );

        final Context context = getContext();
        try {
            // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. The address
            // goes in EXTRA_EMAIL, which takes a String array.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
            // Subject and body are added only when non-empty, so an empty resource leaves that
            // field of the mail app blank.
            if (!TextUtils.isEmpty(subject))
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (!TextUtils.isEmpty(message))
                intent.putExtra(Intent.EXTRA_TEXT, message);
            // A chooser with no title lets the user pick the mail app each time. Any exception,
            // such as no matching app, is printed and the click then does nothing.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void feedbackClick(SettingsFragment fragment, View view) {
        fragment.openFeedback(view);
    }
    private void openFeedback(View view) {
        // Builds the store URI by formatting the google_play_app resource with this package name.
        Uri uri = Uri.parse(getString(R.string.google_play_app, getContext().getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened screen from staying in the activity stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // If no app handles the store URI, the catch opens the web address from
            // google_play_url instead. That second start is not inside a try.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.google_play_url, getContext().getPackageName()))));
        }
    }

    public static void termsClick(SettingsFragment fragment, View view) {
        fragment.openTerms(view);
    }
    private void openTerms(View view) {
        StringUtils.openUrl(
                getContext(),
                getContext().getString(R.string.fragment_settings_terms_url));
    }

    public static void privacyPolicyClick(SettingsFragment fragment, View view) {
        fragment.openPrivacyPolicy(view);
    }
    private void openPrivacyPolicy(View view) {
        StringUtils.openUrl(
                getContext(),
                getContext().getString(R.string.fragment_settings_privacy_policy_url));
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
    
    /**
     * Bound by the annotation to the search element of the bottom navigation. It follows the
     * settings-to-search action with no arguments or options, and the two methods below do the
     * same for blocklist and home.
     */
    @BottomNavAction(elementId = R.id.bottom_nav_search_layout)
    public void onSearchClick() {
        getNavigation().navigate(R.id.action_fragment_settings_to_fragment_search, null, null);
    }

    @BottomNavAction(elementId = R.id.bottom_nav_blocklist_layout)
    public void onBlocklistClick() {
        getNavigation().navigate(R.id.action_fragment_settings_to_fragment_blocklist, null, null);
    }

    @BottomNavAction(elementId = R.id.bottom_nav_home_layout)
    public void onHomeClick() {
        getNavigation().navigate(R.id.action_fragment_settings_to_fragment_home, null, null);
    }
}
