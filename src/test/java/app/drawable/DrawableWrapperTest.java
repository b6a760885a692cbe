/*
 * Checks that DrawableWrapper passes drawing, bounds, state and property calls on to the drawable
 * it wraps. It also checks that the wrapper sends that drawable's invalidate and schedule requests
 * to its own host, with itself as the source. Recording logs every forwarded call in order, so one
 * list comparison covers the whole sequence.
 */
package app.drawable;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {
    /**
     * Logs each call it gets. Because it is stateful and its state and level handlers return true,
     * setState and setLevel on the wrapper report a change.
     */
    static final class Recording extends Drawable {
        final List<Object> calls = new ArrayList<>();
        boolean mirrored;

        public void draw(Canvas c) { calls.add("draw"); }
        public void setAlpha(int a) { calls.add("alpha " + a); }
        public void setColorFilter(ColorFilter f) { calls.add(f); }
        public int getOpacity() { return PixelFormat.OPAQUE; }
        public int getIntrinsicWidth() { return 12; }
        public boolean isStateful() { return true; }
        protected boolean onStateChange(int[] s) { calls.add("state"); return true; }
        protected boolean onLevelChange(int l) { calls.add("level " + l); return true; }
        public void setTintList(ColorStateList t) { calls.add(t); }
        public void setAutoMirrored(boolean m) { mirrored = m; }
        public boolean isAutoMirrored() { return mirrored; }
        public void setHotspot(float x, float y) { calls.add("hotspot " + x + "," + y); }
    }

    @Test
    public void forwardsToWrappedAndRelaysItsCallbacks() {
        Recording in = new Recording();
        DrawableWrapper w = new DrawableWrapper(in);
        // The wrapper becomes the wrapped drawable's callback at construction, which is how that
        // drawable's requests are relayed later.
        assertSame(w, in.getCallback());

        w.setBounds(1, 2, 30, 40);
        // Bounds set on the wrapper land on the wrapped drawable.
        assertEquals(new Rect(1, 2, 30, 40), in.getBounds());
        assertEquals(12, w.getIntrinsicWidth());
        assertEquals(PixelFormat.OPAQUE, w.getOpacity());
        assertTrue(w.isStateful());

        ColorFilter filter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        ColorStateList tint = ColorStateList.valueOf(Color.BLUE);
        w.draw(new Canvas());
        w.setAlpha(7);
        w.setColorFilter(filter);
        w.setTintList(tint);
        // This returns true because the wrapped handler reported a change for the new pressed
        // state.
        assertTrue(w.setState(new int[] {android.R.attr.state_pressed}));
        assertTrue(w.setLevel(5));
        w.setHotspot(2f, 3f);
        assertEquals(List.of("draw", "alpha 7", filter, tint, "state", "level 5", "hotspot 2.0,3.0"),
                in.calls);
        w.setAutoMirrored(true);
        assertTrue(in.isAutoMirrored() && w.isAutoMirrored());

        // the wrapped drawable's invalidate and schedule requests reach the host as the wrapper's
        List<Object> host = new ArrayList<>();
        w.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable d) { host.add(d); }
            public void scheduleDrawable(Drawable d, Runnable r, long t) { host.add(r); host.add(d); }
            public void unscheduleDrawable(Drawable d, Runnable r) { host.add(d); }
        });
        Runnable frame = () -> { };
        in.invalidateSelf();
        in.scheduleSelf(frame, 10);
        in.unscheduleSelf(frame);
        // scheduleDrawable logs the runnable before the drawable. The expected list is therefore
        // the wrapper from invalidate, then frame and the wrapper, then the wrapper from
        // unschedule.
        assertEquals(List.of(w, frame, w, w), host);
    }
}
