package spam.blocker.app.presentation.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import spam.blocker.app.R;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNav;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

/**
 * Hosts the navigation graph and bottom navigation, and handles back presses itself.
 */
public class MainActivity extends AppCompatActivity {
    private BottomNav mBottomNav;
    private NavController mNavController;
    /**
     * 0 means no earlier press; against the current clock, a first press always falls outside the
     * 2000 ms window.
     */
    private long mBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.fragment_home) {
            // A second press within 2000 ms of the previous one closes the activity; otherwise
            // only the hint is shown.
            if (mBackPressTime + 2000 > System.currentTimeMillis()) {
                finish();
            } else {
                TopAlert.showAlert(this, getString(R.string.press_again_to_exit));
            }
            // Stamped on every press, so presses at 0 and 1500 ms exit, while presses at 0 and
            // 2500 ms show the hint twice.
            mBackPressTime = System.currentTimeMillis();
        } else if (mNavController.getPreviousBackStackEntry() == null) {
            // Nothing lies below the first screen (intro step 1): back leaves the app.
            finish();
        } else {
            // look for the previous back stack entry that is not a navigation graph
            if (mNavController.getPreviousBackStackEntry().getDestination().getId() == R.id.fragment_home) {
                // When that entry is home, home is navigated to with fade animations instead of
                // the default step back.
                mNavController.navigate(R.id.fragment_home, null,
                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out)
                                .setPopEnterAnim(android.R.anim.fade_in).setPopExitAnim(android.R.anim.fade_out).build());
            } else {
                mNavController.popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so fragments restored during that call also reach the
        // bottom nav. With true, child fragments are reported too. mBottomNav is assigned below,
        // before any fragment resumes.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                mBottomNav.attachToFragment(f);
            }
        }, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBottomNav = findViewById(R.id.activity_main_bottom_nav_view);

        mNavController = Navigation.findNavController(this, R.id.activity_main_nav_host_fragment);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
