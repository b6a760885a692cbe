/*
 * Custom bottom bar whose content and actions come from annotations on the fragment being shown.
 * attachToFragment reads BottomNavFragment from the fragment's class to pick a layout and animates
 * into it as a scene. It then wires each public method marked BottomNavAction as the click handler
 * of the view whose id that annotation names. Fragments without the class annotation hide the bar.
 */
package spam.blocker.app.presentation.views.bottom_navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import androidx.transition.ChangeBounds;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;

public class BottomNav extends ConstraintLayout {

    private View mRoot;
    private ConstraintLayout mContainerLayout;
    private SparseArray<ActionBinding> mActionArray = new SparseArray<>();
    private Bitmap mUserPhotoBitmap = null;
    private boolean mNewNotificationBadgeVisible = false;
    /**
     * Used for every scene change. initTransition sets a 300 ms accelerating bounds change, and
     * setTransition may replace it.
     */
    private Transition mTransition;
    
    /**
     * Pairs an action method with the fragment it is invoked on; a click listener captures one
     * binding per annotated method.
     */
    public final class ActionBinding {
        public Method method;
        public Fragment fragment;

        public ActionBinding(final Method method, Fragment fragment) {
            this.method = method;
            this.fragment = fragment;
        }
    }

    private void initTransition() {
        TransitionSet helpTransition = new TransitionSet();
        helpTransition.addTransition(new ChangeBounds());
        helpTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        helpTransition.setDuration(300L);
        helpTransition.setInterpolator(new AccelerateInterpolator());
        mTransition = helpTransition;
    }

    private void init(Context context) {
        // Inflating with this view as parent adds the layout as children of the bar.
        mRoot = View.inflate(context, R.layout.view_bottom_nav, this);
        mContainerLayout = mRoot.findViewById(R.id.view_bottom_nav_layout);
        initTransition();
    }

    public BottomNav(Context context) {
        super(context);
        init(context);
    }

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNav(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public <T extends Transition> void setTransition(final T transition) {
        mTransition = transition;
    }

    public void attachToFragment(Fragment fragment) {
        Class viewClass = fragment.getClass();
        // A fragment that is not a BaseFragment returns before any change, so the bar keeps its
        // current visibility and layout.
        if (!(fragment instanceof BaseFragment)) {
            return;
        }

        if (viewClass.isAnnotationPresent(BottomNavFragment.class)) {
            setVisibility(VISIBLE);
            int layout = ((BottomNavFragment) viewClass.getAnnotation(BottomNavFragment.class)).layoutResId();
            Context context = getContext();
            Scene scene = Scene.getSceneForLayout(this, layout, context);

            // The scene change replaces the bar's children with the new layout. The click
            // listeners below must therefore be set after it, so they attach to the new views.
            animateTransition(scene, fragment);
            // getMethods lists only public methods, inherited ones included, so an annotated
            // non-public method is never bound.
            Method[] methods = viewClass.getMethods();
            for (final Method method : methods) {
                if (method.isAnnotationPresent(BottomNavAction.class)) {
                    BottomNavAction annotation = method.getAnnotation(BottomNavAction.class);
                    final ActionBinding actionBinding = new ActionBinding(method, fragment);
                    findViewById(annotation.elementId()).setOnClickListener(v -> {
                        try {
                            // The method is called with no arguments on the fragment. Any
                            // exception, including one from a wrong parameter count, is printed
                            // and otherwise ignored.
                            actionBinding.method.invoke(actionBinding.fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void animateTransition(final Scene scene, final Fragment fragment) {
        scene.setEnterAction(() -> {});
        // TransitionManager.go enters the scene right away and animates the resulting bounds
        // changes with mTransition.
        TransitionManager.go(scene, mTransition);
    }
}
