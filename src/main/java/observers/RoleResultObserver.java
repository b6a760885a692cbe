package observers;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.callscreen.CallScreeningPermissions;
import app.repository.Result;

import spam.blocker.app.presentation.ui._base.BaseFragment;

/**
 * Gets the answer to the call-screening role request of the ACTIVE chain and goes on to the
 * overlay permission.
 */
public final class RoleResultObserver implements Observer {
    public final Context context;
    public final MutableLiveData<Result> liveData;
    public final BaseFragment uiComponent;
    public final int kind;

    public RoleResultObserver(Context context, MutableLiveData<Result> liveData, BaseFragment uiComponent, int kind) {
        this.context = context;
        this.liveData = liveData;
        this.uiComponent = uiComponent;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object o) {
        CallScreeningPermissions.requestOverlayPermission(context, uiComponent, liveData, kind);
    }
}
