/*
 * Marks a fragment class that shows BottomNav, giving the layout resource BottomNav enters as its
 * scene.
 */
package spam.blocker.app.presentation.views.bottom_navigation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BottomNavFragment {
    int layoutResId();
}
