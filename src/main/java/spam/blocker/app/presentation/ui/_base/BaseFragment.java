package spam.blocker.app.presentation.ui._base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.CallbackHandler;

/**
 * Base of the app's screens: navigation, keyboard, and permission and activity requests whose
 * answers arrive as LiveData.
 */
public abstract class BaseFragment extends Fragment {

    // Each request gets a new LiveData, so an answer reaches only the observers of its request.
    private String[] mRequestedPermissions;
    private MutableLiveData<List<PermissionRequestResult>> mPermissionsResult;
    private MutableLiveData<ActivityResult> mActivityResult;

    /**
     * Registered at construction, as the activity result API requires before the fragment is
     * created. The permissions answer goes to onPermissionsResult through CallbackHandler.
     */
    private final ActivityResultLauncher<String[]> mPermissionsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new CallbackHandler(this, 1));
    private final ActivityResultLauncher<Intent> mActivityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> mActivityResult.setValue(result));

    public abstract String getFragmentTag();

    public NavController getNavigation() {
        return NavHostFragment.findNavController(this);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requests the permissions; the returned LiveData gets one result per permission.
     */
    public LiveData<List<PermissionRequestResult>> checkPermissions(String... permissions) {
        mRequestedPermissions = permissions;
        mPermissionsResult = new MutableLiveData<>();
        mPermissionsLauncher.launch(permissions);
        return mPermissionsResult;
    }

    public LiveData<ActivityResult> startForResult(Intent intent) {
        mActivityResult = new MutableLiveData<>();
        mActivityLauncher.launch(intent);
        return mActivityResult;
    }

    /**
     * An empty answer means the request was cancelled before the user decided: every requested
     * permission is then AUTO_CANCEL.
     */
    public static void onPermissionsResult(BaseFragment fragment, Map<String, Boolean> result) {
        List<PermissionRequestResult> results = new ArrayList<>();
        if (result.isEmpty()) {
            for (String permission : fragment.mRequestedPermissions) {
                results.add(new PermissionRequestResult(permission, PermissionRequestResultType.AUTO_CANCEL));
            }
        }
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            results.add(new PermissionRequestResult(entry.getKey(), entry.getValue()
                    ? PermissionRequestResultType.GRANTED : PermissionRequestResultType.DENIED));
        }
        fragment.mPermissionsResult.setValue(results);
    }
}
