/*
 * Reads ElevationOverlayParams from the Material dark and light themes. It checks the overlay
 * switch, the overlay and surface colors, and the display density taken from the context.
 */
package app.elevation;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import spam.blocker.app.R;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayParamsTest {
    private static ElevationOverlayParams params(int theme) {
        Context app = RuntimeEnvironment.getApplication();
        return new ElevationOverlayParams(new ContextThemeWrapper(app, theme));
    }

    @Test
    public void readsTheMaterialThemesOverlayAttributes() {
        // the dark theme turns overlays on, tinted with colorOnSurface over a dark surface
        ElevationOverlayParams dark = params(R.style.Theme_MaterialComponents);
        assertTrue(dark.enabled);
        assertEquals(Color.WHITE, dark.overlayColor);
        assertEquals(0xFF121212, dark.surfaceColor);

        ElevationOverlayParams light = params(R.style.Theme_MaterialComponents_Light);
        assertFalse(light.enabled);
        assertEquals(Color.WHITE, light.surfaceColor);
        // The default test configuration has density 1.
        assertEquals(1f, light.density, 0);

        // density follows the context's display metrics
        RuntimeEnvironment.setQualifiers("xhdpi");
        // setQualifiers changes the configuration, so a context built afterwards reads density 2
        // from xhdpi.
        assertEquals(2f, params(R.style.Theme_MaterialComponents_Light).density, 0);
    }
}
