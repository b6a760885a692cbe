/*
 * Starts MainActivity under Robolectric and reads the navigation controller's current destination.
 * It checks that a start with no stored device id lands on intro step 1 and that a start after one
 * is set lands on home. setUp clears shared singletons so each run begins fresh.
 */
package spam.blocker.app;

import static org.junit.Assert.assertEquals;

import androidx.navigation.Navigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** The app started as the manifest declares it opens on intro step 1, or on home with a device id. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static int startAndGetScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that is already true still idles the main looper once, letting posted
        // start-up work run before the destination is read.
        TestSupport.waitFor(() -> true);
        return Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment)
                .getCurrentDestination().getId();
    }

    @Test
    public void opensIntroWithoutDeviceIdAndHomeWithOne() {
        assertEquals(R.id.fragment_intro_first_step, startAndGetScreen());
        // The second activity reads the stored id at start, so one test covers both branches.
        Preferences.setXDeviceId("device-1");
        assertEquals(R.id.fragment_home, startAndGetScreen());
    }
}
