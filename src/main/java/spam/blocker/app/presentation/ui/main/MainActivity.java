package spam.blocker.app.presentation.ui.main;

import a7.e_2;
import a7.e_2$a;
import a7.g_2;
import a7.h_2;
import a7.k_2;
import a7.n_2;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import c0.b_2;

import e1.c0_2$a;
import e1.c0_2$b;
import e1.f;
import e1.i_2;
import e1.u_2;
import e1.y_2;

import java.util.Iterator;

import l6.j_2;

import spam.blocker.app.R;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNav;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

/**
 * Hosts the navigation graph and bottom navigation, and handles back presses itself.
 */
public class MainActivity extends AppCompatActivity {
    private BottomNav mBottomNav;
    private i_2 mNavController;
    /**
     * 0 means no earlier press; against the current clock, a first press always falls outside the
     * 2000 ms window.
     */
    private long mBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (mNavController.f() != null && mNavController.f().h == R.id.fragment_home) {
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
        } else {
            // look for the previous back stack entry that is not a navigation graph
            Iterator entries = j_2.z0(mNavController.g_3).iterator();
            if (entries.hasNext()) {
                // The first element is skipped so the search starts from the entry after it.
                entries.next();
            }
            Iterator previousEntries = h_2.x(entries).iterator();
            Object previous;
            do {
                if (!previousEntries.hasNext()) {
                    previous = null;
                    break;
                }
                previous = previousEntries.next();
            } while (((f) previous).b instanceof u_2);
            if (((f) previous).b.h == R.id.fragment_home) {
                // When that entry is home, home is navigated to with fade animations instead of
                // the default step back.
                mNavController.j(R.id.fragment_home, null,
                        new y_2(false, false, -1, false, false, android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out));
            } else {
                mNavController.l();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so fragments restored during that call also reach the
        // bottom nav. With false, child fragments are not reported. mBottomNav is assigned below,
        // before any fragment resumes.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                mBottomNav.attachToFragment(f);
            }
        }, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBottomNav = findViewById(R.id.activity_main_bottom_nav_view);

        View hostView;
        // Both branches resolve the same host view; the older path throws on a missing id itself.
        if (Build.VERSION.SDK_INT >= 28) {
            hostView = (View) b_2.d_2.a(this, R.id.activity_main_nav_host_fragment);
        } else {
            hostView = findViewById(R.id.activity_main_nav_host_fragment);
            if (hostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        // walk up from the host view and take the first NavController found
        g_2 hostAndParents = h_2.y(hostView, c0_2$a.a);
        n_2 navControllers = new n_2<>(hostAndParents, c0_2$b.a);
        e_2 nonNullNavControllers = new e_2<>(navControllers, false, k_2.a);
        e_2$a navControllerIterator = new e_2$a(nonNullNavControllers);
        i_2 navController = (i_2) (!navControllerIterator.hasNext() ? null : navControllerIterator.next());
        // Fails fast here, because onBackPressed dereferences mNavController without a null check.
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131230879");
        }
        mNavController = navController;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
