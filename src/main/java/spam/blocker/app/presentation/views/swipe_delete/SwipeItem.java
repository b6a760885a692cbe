/*
 * Lets a view holder expose the item that SwipeCallback passes to its listener.
 */
package spam.blocker.app.presentation.views.swipe_delete;

public interface SwipeItem<T> {
    T getItem();
}
