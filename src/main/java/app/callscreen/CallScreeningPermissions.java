package app.callscreen;

import static android.Manifest.permission.ANSWER_PHONE_CALLS;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;

import androidx.core.content.ContextCompat;

import handlers.FollowUpObserver;

import helper.CallScreeningHelper;
import helper.TierNames;

import java.util.HashMap;
import java.util.Map;

import model.BlockMode;

import observers.ActiveModeObserver;
import observers.PhoneStatePermissionObserver;
import observers.RoleResultObserver;

import app.repository.LiveDataSuccessCallback;
import app.repository.LiveDataResultCallback;
import app.repository.Result;
import app.repository.LiveDataErrorCallback;

import spam.blocker.app.presentation.ui._base.BaseFragment;

/**
 * Manages call screening permissions and roles across different Android versions and block modes.
 */
public final class CallScreeningPermissions {

    /**
     * Returns an integer representing the Android Role API tier.
     *
     * @return 1 if SDK >= Q (API 29), 2 if SDK == P (API 28), or 3 if SDK < P.
     */
    public static int getRoleApiTier() {
        // Q and later give 1, exactly P gives 2, and every release before P gives 3.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 1 :
                Build.VERSION.SDK_INT == Build.VERSION_CODES.P ? 2 : 3;
    }

    /**
     * Checks if call screening permissions are granted based on the current role tier and block mode.
     *
     * @param context   The application context.
     * @param blockMode The current block mode.
     * @return true if all required permissions for the current API tier and block mode are granted; otherwise, false.
     */
    public static boolean hasCallScreeningPermissions(Context context, BlockMode blockMode) {
        // The switch uses CallScreeningHelper's ordinal of the tier, not the tier itself, so
        // branch numbers need not match tier numbers.
        int tier = CallScreeningHelper.ordinal(getRoleApiTier());
        // Only this branch uses RoleManager, which exists from API 29. SILENT needs just the role;
        // ACTIVE also needs overlay and READ_PHONE_STATE.
        if (tier == 0) {
            RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
            // For SILENT mode no extra permission is required,
            // but for ACTIVE mode you must also have the overlay permission and READ_PHONE_STATE.
            return (blockMode != BlockMode.ACTIVE ||
                    (Settings.canDrawOverlays(context) &&
                            ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))
                    && roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
        } else if (tier == 2) {
            // With no role available, the phone permissions are checked directly. The overlay
            // permission is needed only in ACTIVE mode.
            return (blockMode != BlockMode.ACTIVE ||
                    Settings.canDrawOverlays(context))
                    && ContextCompat.checkSelfPermission(context, READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        } else if (tier == 1) {
            // Same as the previous branch, plus ANSWER_PHONE_CALLS.
            return (blockMode != BlockMode.ACTIVE ||
                    Settings.canDrawOverlays(context))
                    && ContextCompat.checkSelfPermission(context, READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
        }
        // Any other ordinal, including the one with no branch above, counts as not granted.
        return false;
    }

    /**
     * Requests the permissions needed for call screening and reports the outcome through the returned live data.
     *
     * @param context     The application context.
     * @param uiComponent The fragment requesting the permissions.
     * @param blockMode   The current block mode.
     * @return A MutableLiveData<Result> reflecting the permission status.
     */
    public static MutableLiveData<Result> observeCallScreeningPermissions(Context context, BaseFragment uiComponent, BlockMode blockMode) {
        // Only case 3 sets a value right away. The other cases fill it later from observers, and a
        // mode other than ACTIVE or SILENT leaves it empty.
        MutableLiveData<Result> liveData = new MutableLiveData<>();
        int tier = CallScreeningHelper.ordinal(getRoleApiTier());
        switch (tier) {
            case 0: {
                RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
                // The role request is left to PhoneStatePermissionObserver, which receives
                // roleManager.
                if (blockMode == BlockMode.ACTIVE) { // need READ_PHONE_STATE besides the role permission
                    uiComponent.checkPermissions(Manifest.permission.READ_PHONE_STATE)
                            .observe(uiComponent.getViewLifecycleOwner(),
                                    new PhoneStatePermissionObserver(uiComponent, roleManager, context, liveData));
                } else if (blockMode == BlockMode.SILENT) {
                    // SILENT needs no runtime permission here, so it goes straight to the role
                    // request.
                    Intent roleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                    // Observers are bound to the view lifecycle, so results stop arriving once the
                    // fragment's view is destroyed.
                    uiComponent.startForResult(roleIntent)
                            .observe(uiComponent.getViewLifecycleOwner(), new LiveDataErrorCallback(liveData, 8));
                }
            }
            break;

            // Both modes request the same three permissions; only the observer that handles the
            // answer differs.
            case 2: {
                if (blockMode == BlockMode.ACTIVE) {
                    uiComponent.checkPermissions(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE)
                            .observe(uiComponent.getViewLifecycleOwner(),
                                    new FollowUpObserver(context, liveData, uiComponent, 1));
                } else if (blockMode == BlockMode.SILENT) {
                    uiComponent.checkPermissions(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE)
                            .observe(uiComponent.getViewLifecycleOwner(), new LiveDataSuccessCallback(liveData, 4));
                }
            }
                break;

            // This case adds ANSWER_PHONE_CALLS to the requested set.
            case 1: {
                if (blockMode == BlockMode.ACTIVE) {
                    uiComponent.checkPermissions(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE, ANSWER_PHONE_CALLS)
                            .observe(uiComponent.getViewLifecycleOwner(),
                                    new ActiveModeObserver(context, liveData, uiComponent, 3));
                } else if (blockMode == BlockMode.SILENT) {
                    uiComponent.checkPermissions(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE, ANSWER_PHONE_CALLS)
                            .observe(uiComponent.getViewLifecycleOwner(), new LiveDataResultCallback(liveData, 7));
                }
            }
                break;

            case 3:
                // No request is made; the result is an error naming the tier.
                liveData.setValue(Result.error(TierNames.name(getRoleApiTier())));
                break;
        }
        return liveData;
    }

    /**
     * Requests the call screening role using the provided fragment.
     *
     * @param uiComponent the fragment used to launch the request for role intent
     * @param roleManager the RoleManager instance to create the request intent
     * @param context     the application context handed to the result observer
     * @param liveData    the live data handed to the result observer
     */
    public static void requestCallScreeningRole(
            BaseFragment uiComponent,
            RoleManager roleManager,
            Context context,
            MutableLiveData<Result> liveData
    ) {
        // The role request result goes to RoleResultObserver, which is bound to the fragment's
        // view lifecycle.
        Intent roleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
        uiComponent.startForResult(roleIntent)
                .observe(uiComponent.getViewLifecycleOwner(), new RoleResultObserver(context, liveData, uiComponent, 5));
    }

    /**
     * Last step of the ACTIVE chains: asks for the overlay permission when it is missing, then
     * reports to liveData.
     */
    public static void requestOverlayPermission(Context context, BaseFragment uiComponent, MutableLiveData<Result> liveData, int kind) {
        if (Settings.canDrawOverlays(context)) {
            liveData.setValue(Result.success(null));
            return;
        }
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        uiComponent.startForResult(overlayIntent)
                .observe(uiComponent.getViewLifecycleOwner(), new LiveDataResultCallback(liveData, kind));
    }

    /**
     * Generates a map representing the current permission status for call screening based on the block mode and API tier.
     * The returned map always includes a “block_mode” key. Depending on the permission tier (as determined by
     * `getRoleApiTier()`), additional keys indicate the status of each required permission
     * (e.g., "permission_can_draw_overlays", "permission_read_call_log", "permission_read_phone_state", "permission_call_phone",
     * "permission_answer_phone_calls", or "permission_call_screening").
     *
     * @param context the application context used to query permissions
     * @param mode    the block mode (either ACTIVE or SILENT) which influences necessary permissions
     * @return a map containing permission status details with keys indicating permission types
     */
    public static Map<String, Object> buildPermissionStatus(Context context, BlockMode mode) {
        // Permission values are stored as the strings "true" or "false", not Booleans.
        Map<String, Object> status = new HashMap<>();
        // block_mode is always present, even when the ordinal matches no case and no permission
        // keys follow.
        status.put("block_mode", mode.name());

        int tierResult = CallScreeningHelper.ordinal(getRoleApiTier());
        switch (tierResult) {
            case 0:
                if (mode == BlockMode.ACTIVE) {
                    status.put("permission_can_draw_overlays", String.valueOf(Settings.canDrawOverlays(context)));
                    status.put("permission_read_phone_state", String.valueOf(
                            ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
                }
                // The role state is reported in both modes; overlay and phone state only in
                // ACTIVE.
                RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
                boolean isRoleHeld = roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
                status.put("permission_call_screening", String.valueOf(isRoleHeld));
                break;

            case 2:
                if (mode == BlockMode.ACTIVE) {
                    status.put("permission_can_draw_overlays", String.valueOf(Settings.canDrawOverlays(context)));
                }
                status.put("permission_read_call_log", String.valueOf(
                        ContextCompat.checkSelfPermission(context, READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED));
                status.put("permission_read_phone_state", String.valueOf(
                        ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
                status.put("permission_call_phone", String.valueOf(
                        ContextCompat.checkSelfPermission(context, CALL_PHONE) == PackageManager.PERMISSION_GRANTED));
                break;

            case 1:
                if (mode == BlockMode.ACTIVE) {
                    status.put("permission_can_draw_overlays", String.valueOf(Settings.canDrawOverlays(context)));
                }
                status.put("permission_read_call_log", String.valueOf(
                        ContextCompat.checkSelfPermission(context, READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED));
                status.put("permission_read_phone_state", String.valueOf(
                        ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
                status.put("permission_call_phone", String.valueOf(
                        ContextCompat.checkSelfPermission(context, CALL_PHONE) == PackageManager.PERMISSION_GRANTED));
                status.put("permission_answer_phone_calls", String.valueOf(
                        ContextCompat.checkSelfPermission(context, ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED));
                break;
        }
        return status;
    }
}
