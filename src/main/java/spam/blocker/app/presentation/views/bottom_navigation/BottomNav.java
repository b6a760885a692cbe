package spam.blocker.app.presentation.views.bottom_navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import q1.h_2;
import q1.i_2;
import q1.m_2;
import q1.n_2;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;

/**
 * Bottom bar whose layout and click actions come from annotations on the attached fragment's
 * class.
 */
public class BottomNav extends ConstraintLayout {

    private View mRoot;
    private ConstraintLayout mContainerLayout;
    private SparseArray<ActionBinding> mActionArray = new SparseArray<>();
    private Bitmap mUserPhotoBitmap = null;
    private boolean mNewNotificationBadgeVisible = false;
    private i_2 mTransition;
    
    public final class ActionBinding {
        public Method method;
        public Fragment fragment;

        public ActionBinding(final Method method, Fragment fragment) {
            this.method = method;
            this.fragment = fragment;
        }
    }

    private void initTransition() {
        n_2 helpTransition = new n_2();
        helpTransition.O(new q1.b_2());
        helpTransition.S(0);
        helpTransition.Q(300L);
        helpTransition.R(new AccelerateInterpolator());
        mTransition = helpTransition;
    }

    private void init(Context context) {
        mRoot = View.inflate(context, R.layout.view_bottom_nav, this);
        mContainerLayout = (ConstraintLayout) mRoot.findViewById(R.id.view_bottom_nav_layout);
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


    public <T extends i_2> void setTransition(final T transition) {
        mTransition = transition;
    }

    /**
     * A fragment that is not a BaseFragment returns here without changing visibility. A
     * BaseFragment class without BottomNavFragment hides the bar.
     */
    public void attachToFragment(Fragment fragment) {
        Class viewClass = fragment.getClass();
        if (!(fragment instanceof BaseFragment)) {
            return;
        }

        if (viewClass.isAnnotationPresent(BottomNavFragment.class)) {
            setVisibility(VISIBLE);
            int layout = ((BottomNavFragment) viewClass.getAnnotation(BottomNavFragment.class)).layoutResId();
            Context context = getContext();
            // Scenes are cached per layout in this view's tag
            SparseArray<h_2> scenes = (SparseArray<h_2>) getTag(R.id.transition_scene_layoutid_cache);
            if (scenes == null) {
                scenes = new SparseArray<h_2>();
                setTag(R.id.transition_scene_layoutid_cache, scenes);
            }
            // One scene is built per layout id and reused on later attaches, because the cache
            // lives in this view's tag.
            h_2 scene = scenes.get(layout);
            if (scene == null) {
                scene = new h_2(this, layout, context);
                scenes.put(layout, scene);
            }

            animateTransition(scene, fragment);
            // getMethods lists only public methods, inherited ones included, so a BottomNavAction
            // method must be public. It is invoked with no arguments, so it must take none.
            Method[] methods = viewClass.getMethods();
            for (final Method method : methods) {
                if (method.isAnnotationPresent(BottomNavAction.class)) {
                    BottomNavAction annotation = method.getAnnotation(BottomNavAction.class);
                    final ActionBinding actionBinding = new ActionBinding(method, fragment);
                    // Setting a listener replaces any earlier one on that element, so clicks go to
                    // the most recently attached fragment. If findViewById returns null here, the
                    // call throws.
                    findViewById(annotation.elementId()).setOnClickListener(v -> {
                        try {
                            actionBinding.method.invoke(actionBinding.fragment);
                        } catch (Exception e) {
                            // Invocation failures are printed and swallowed, so a wrong method
                            // signature only shows up as a click that does nothing.
                            e.printStackTrace();
                        }
                    });
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void animateTransition(final h_2 scene, final Fragment fragment) {
        n_2 transitionSet = new n_2();
        transitionSet.O(new q1.b_2());
        transitionSet.S(0);
        transitionSet.Q(300L);
        transitionSet.R(new AccelerateInterpolator());
        scene.d = () -> {};
        ViewGroup sceneRoot = scene.c;
        // The body runs only when sceneRoot is not yet in m_2.c. The root is added to it before
        // the listeners are registered.
        if (!m_2.c.contains(sceneRoot)) {
            h_2 currentScene = h_2.b(sceneRoot);
            m_2.c.add(sceneRoot);
            i_2 transition = transitionSet.clone();
            if (currentScene != null && currentScene.b > 0) {
                transition.F();
            }
            m_2.c(sceneRoot, transition);
            scene.a();
            m_2.a_2 listener = new m_2.a_2(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }
}
