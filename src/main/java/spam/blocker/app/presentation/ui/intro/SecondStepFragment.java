/*
 * Second intro screen: it inflates its layout and, on the continue tap, moves to the third step
 * with no arguments.
 */
package spam.blocker.app.presentation.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;

public class SecondStepFragment extends BaseFragment {

    /**
     * Fully qualified class name, returned as this fragment's tag.
     */
    public static final String TAG = SecondStepFragment.class.getName();

    private View mView;
    private Button mContinueButton;


    /* ======
     * Public
     * ====== */

    @Override
    public String getFragmentTag() {
        return TAG;
    }


    /* =========
     * Lifecycle
     * ========= */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews needs mView already set, since it finds the continue button inside it.
        mView = inflater.inflate(R.layout.fragment_intro_second_step, container, false);
        initViews();
        return mView;
    }


    /* =======
     * Private
     * ======= */

    private void initViews() {
        mContinueButton = mView.findViewById(R.id.fragment_intro_second_step_continue_button);
        mContinueButton.setOnClickListener(view -> navigateToThirdStep(view));
    }

    private void navigateToThirdStep(View view) {
        // Follows the action from the second to the third intro step, with no arguments bundle and
        // no navigation options.
        getNavigation().navigate(R.id.action_fragment_intro_second_step_to_fragment_intro_third_step, null, null);
    }

}
