/*
 * Resolves the current theme's elevation-overlay settings once, at construction, into final
 * fields: an enabled flag, three colors and the display density. The values do not follow later
 * theme or configuration changes, so a new instance is needed to pick them up.
 */
package app.elevation;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import spam.blocker.app.R;

public final class ElevationOverlayParams {
  /**
   * Math.round yields the long 5 here, and the cast narrows it to the int 5.
   */
  public static final int elevationScale = (int) Math.round(5.1000000000000005d);
  public final boolean enabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float density;

  public ElevationOverlayParams(Context context) {
    // Check that theme uses elevation overlays.
    TypedValue elevationOverlayEnabled =
            MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
    // True only if the attribute resolves, is stored as a boolean and is nonzero, so a missing or
    // non-boolean attribute gives false.
    enabled =
            elevationOverlayEnabled != null
                    && (elevationOverlayEnabled.type == TypedValue.TYPE_INT_BOOLEAN)
                    && (elevationOverlayEnabled.data != 0);

    // Each color falls back to 0 when the theme does not define its attribute.
    overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);

    surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);

    density = context.getResources().getDisplayMetrics().density;
  }
}
