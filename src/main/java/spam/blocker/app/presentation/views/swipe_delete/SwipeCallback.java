/*
 * Provides left-swipe-to-delete for RecyclerView rows whose view holders implement SwipeItem,
 * drawing a background and a delete label behind the row while it slides. ItemTouchHelper calls
 * getMovementFlags to decide which rows may move, onChildDraw on each frame of the swipe, and
 * onSwiped once a row is swiped away, which hands the holder's item to the listener given at
 * construction. Paints, colour and the measured label bounds are prepared once in the constructor
 * and reused on every frame.
 */
package spam.blocker.app.presentation.views.swipe_delete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import spam.blocker.app.R;

public class SwipeCallback<I> extends ItemTouchHelper.SimpleCallback {
    private ColorDrawable mBackgroundDrawable;
    private int mBackgroundColor;
    private Paint mDeleteTextPaint;
    private Rect mDeleteTextRect;
    private String mDeleteText;
    private Context mContext;
    private ActionsListener<I> mActionsListener;

    /**
     * Set to the background colour in initUi and used to paint over the area behind the row.
     */
    private Paint clearPaint = new Paint();
    private void clearCanvas(Canvas c, float left, float top, float right, float bottom) {
        c.drawRect(left, top, right, bottom, clearPaint);
    }

    public SwipeCallback(Context context, ActionsListener<I> listener) {
        // No drag directions and only the left swipe direction.
        super(0, ItemTouchHelper.LEFT);
        mContext = context;
        mActionsListener = listener;
        initUi();
    }

    private void initUi() {
        mBackgroundDrawable = new ColorDrawable();
        mBackgroundColor = mContext.getResources().getColor(R.color.background);
        mDeleteTextPaint = new Paint();
        mDeleteTextPaint.setAntiAlias(true);
        mDeleteTextPaint.setColor(mContext.getResources().getColor(R.color.error));
        mDeleteTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.text_size_big));
        mDeleteTextRect = new Rect();
        mDeleteText = mContext.getString(R.string.delete);
        // Measures the label once; its height and width place the text in onChildDraw.
        mDeleteTextPaint.getTextBounds(mDeleteText, 0, mDeleteText.length(), mDeleteTextRect);

        clearPaint.setColor(mContext.getResources().getColor(R.color.background));
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero flags mean holders that do not implement SwipeItem can be neither swiped nor
        // dragged.
        if (!(viewHolder instanceof SwipeItem)) return 0;
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    public interface ActionsListener<I> {
        void onSwiped(I item);
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (!(viewHolder instanceof SwipeItem)) return;

        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getBottom() - itemView.getTop();

        // Clear the area when idle, otherwise draw the delete background
        if (dX == 0.f && !isCurrentlyActive) {
            clearCanvas(canvas, itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        }
        else {
            mBackgroundDrawable.setColor(mBackgroundColor);
            mBackgroundDrawable.setBounds(
                    itemView.getRight() + (int) dX, itemView.getTop(),
                    itemView.getRight(), itemView.getBottom());
            mBackgroundDrawable.draw(canvas);

            // Calculate position of delete text
            int deleteTextMargin = (itemHeight - mDeleteTextRect.height()) / 2;
            // deleteTextTop is the text baseline, since drawText takes y as the baseline; a 120 px
            // row and a 40 px label give a margin of 40 and a baseline 80 px below the row top,
            // centring the label vertically, with its right edge 40 px in from the row's right
            // edge.
            int deleteTextTop = itemView.getTop() +
                    (itemHeight + mDeleteTextRect.height()) / 2;
            int deleteTextRight = itemView.getRight() - deleteTextMargin;
            int deleteTextLeft = deleteTextRight - mDeleteTextRect.width();
            int deleteTextBottom = deleteTextTop + mDeleteTextRect.height();

            // Draw the delete text
            canvas.drawText(mDeleteText, deleteTextLeft, deleteTextTop, mDeleteTextPaint);
        }
        // The superclass call still translates the row by dX, so the row slides over what was
        // drawn here.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Dragging is disabled, so no move is ever accepted.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            if (!(viewHolder instanceof SwipeItem)) return;
            // If getItem or the listener throws, the catch calls the listener again with null and
            // prints the exception.
            mActionsListener.onSwiped((I) ((SwipeItem<?>) viewHolder).getItem());
        } catch (Exception e) {
            mActionsListener.onSwiped(null);
            e.printStackTrace();
        }
    }
}
