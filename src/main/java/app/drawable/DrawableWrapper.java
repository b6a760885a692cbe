/*
 * Wraps one drawable and forwards drawing, state, size, tint and most other calls to it. The
 * wrapper registers itself as the inner drawable's callback, so invalidate and schedule requests
 * from the inner drawable are raised again on the wrapper and reach whatever holds the wrapper.
 * Bounds and level changes on the wrapper are pushed down to the inner drawable.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback
{
    public Drawable drawable;

    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.drawable.setVisible(visible, restart);
    }

    public final int getIntrinsicWidth() { return this.drawable.getIntrinsicWidth(); }
    public final int getIntrinsicHeight() { return this.drawable.getIntrinsicHeight(); }
    public final void setChangingConfigurations(int configs) { this.drawable.setChangingConfigurations(configs); }
    public final int getChangingConfigurations() { return this.drawable.getChangingConfigurations(); }
    public final void setDither(boolean dither) { this.drawable.setDither(dither); }
    public final int getMinimumWidth() { return this.drawable.getMinimumWidth(); }
    public final int getMinimumHeight() { return this.drawable.getMinimumHeight(); }
    public final void setFilterBitmap(boolean filter) { this.drawable.setFilterBitmap(filter); }
    public final boolean getPadding(Rect padding) { return this.drawable.getPadding(padding); }
    /**
     * Tint calls go through DrawableCompat so they reach the inner drawable across platform
     * versions.
     */
    public final void setTintList(ColorStateList tint) { DrawableCompat.setTintList(this.drawable, tint); }
    public final void setTint(int tintColor) { DrawableCompat.setTint(this.drawable, tintColor); }
    public final void setTintMode(PorterDuff.Mode tintMode) { DrawableCompat.setTintMode(this.drawable, tintMode); }
    public final void setAutoMirrored(boolean mirrored) { DrawableCompat.setAutoMirrored(this.drawable, mirrored); }
    public final boolean isAutoMirrored() { return DrawableCompat.isAutoMirrored(this.drawable); }
    public final void jumpToCurrentState() { this.drawable.jumpToCurrentState(); }
    public final boolean isStateful() { return this.drawable.isStateful(); }
    /**
     * Returns the inner drawable's current drawable, not the wrapper.
     */
    public final Drawable getCurrent() { return this.drawable.getCurrent(); }
    public final void unscheduleDrawable(Drawable who, Runnable what) { unscheduleSelf(what); }
    public final int getOpacity() { return this.drawable.getOpacity(); }
    public final Region getTransparentRegion() { return this.drawable.getTransparentRegion(); }
    /**
     * The inner drawable's timed runnable is scheduled through the wrapper's own callback at the
     * same time.
     */
    public final void scheduleDrawable(Drawable who, Runnable what, long when) { scheduleSelf(what, when); }
    public final void setAlpha(int alpha) { this.drawable.setAlpha(alpha); }
    /**
     * Turns an invalidation of the inner drawable into one of the wrapper, so whatever shows the
     * wrapper redraws.
     */
    public final void invalidateDrawable(Drawable who) { invalidateSelf(); }
    public final void setColorFilter(ColorFilter cf) { this.drawable.setColorFilter(cf); }
    /**
     * Keeps the inner drawable's bounds equal to the wrapper's whenever the wrapper is resized.
     */
    public final void onBoundsChange(Rect bounds) { this.drawable.setBounds(bounds); }
    public final int[] getState() { return this.drawable.getState(); }
    /**
     * Reports a level change only if the inner drawable says its appearance changed.
     */
    public final boolean onLevelChange(int level) { return this.drawable.setLevel(level); }

    /**
     * Stores the drawable and makes this wrapper its callback; a null drawable is stored without a
     * callback.
     */
    public DrawableWrapper(Drawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    public boolean setState(int[] stateSet) {
        return this.drawable.setState(stateSet);
    }

    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.drawable, x, y);
    }

    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.drawable, left, top, right, bottom);
    }
}
