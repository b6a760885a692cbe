/*
 * Takes the list of permission answers passed to onChanged and decides whether the ACTIVE setup
 * chain goes on. The fragment, role manager and context are kept only to hand to the role request.
 * liveData is the result channel of the chain: it is passed to the next step, or written here when
 * the chain stops.
 */
package observers;

import android.app.role.RoleManager;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.callscreen.CallScreeningPermissions;
import app.repository.Result;

import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._base.PermissionRequestResult;
import spam.blocker.app.presentation.ui._base.PermissionRequestResultType;

/**
 * Gets the answer to READ_PHONE_STATE (tier 1, ACTIVE). Granted goes on to the call-screening
 * role request; anything else ends the chain and reports.
 */
public final class PhoneStatePermissionObserver implements Observer {
    public final BaseFragment uiComponent;
    public final RoleManager roleManager;
    public final Context context;
    public final MutableLiveData<Result> liveData;

    public PhoneStatePermissionObserver(BaseFragment uiComponent, RoleManager roleManager, Context context, MutableLiveData<Result> liveData) {
        this.uiComponent = uiComponent;
        this.roleManager = roleManager;
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object o) {
        List<PermissionRequestResult> results = (List<PermissionRequestResult>) o;
        // Every answer must be GRANTED, and an empty list counts as refused. Example: [GRANTED,
        // DENIED] starts as true, stays true after the first answer, then turns false.
        boolean granted = !results.isEmpty();
        for (PermissionRequestResult result : results) {
            granted &= result.getPermissionRequestResultType() == PermissionRequestResultType.GRANTED;
        }
        if (granted) {
            CallScreeningPermissions.requestCallScreeningRole(uiComponent, roleManager, context, liveData);
        } else {
            // A success with null data ends the chain, and no role request is made.
            liveData.setValue(Result.success(null));
        }
    }
}
