/*
 * Shows a list of review strings in a RecyclerView, with one extra row at position 0. That row is
 * a title when reviews exist, or an empty-list description when there are none. getItemViewType
 * picks the row kind from the position and the list size, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills the row, shifting review positions down by one to
 * skip the header row. The adapter can only be made through its Builder, which copies the given
 * list and sets the string resources and the listener on one shared instance.
 */
package spam.blocker.app.presentation.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import spam.blocker.app.R;
import spam.blocker.app.presentation.views.swipe_delete.SwipeItem;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType. The title and empty-list kinds only occur at position
     * 0, and every later position is a review.
     */
    private static final int TITLE_VIEW_TYPE = 0;
    private static final int EMPTY_LIST_VIEW_TYPE = 1;
    private static final int REVIEW_VIEW_TYPE = 2;

    private ActionsListener mActionsListener;
    /**
     * String resource ids for the two header rows. Both start at 0, which names no resource, so
     * callers set them through the builder before the matching row is bound.
     */
    private int mTitleStringRes;
    private int mEmptyListDescriptionStringRes;
    /**
     * Private copy made by the Builder, so later changes to the caller's list do not reach the
     * adapter. It is never null once built.
     */
    private List<String> mReviewList;

    private ReviewAdapter() {
        mTitleStringRes = 0;
        mEmptyListDescriptionStringRes = 0;
        mActionsListener = new ActionsListener();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TITLE_VIEW_TYPE) {
            viewHolder = new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_title, parent, false));
        } else if (viewType == EMPTY_LIST_VIEW_TYPE) {
            viewHolder = new EmptyListViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_empty_list, parent, false));
        } else {
            viewHolder = new ReviewViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Review rows are offset by the header row: with reviews [a, b, c], position 1 binds a and
        // position 3 binds c.
        if (getItemViewType(position) == TITLE_VIEW_TYPE) {
            ((TitleViewHolder) holder).bind();
        } else if (getItemViewType(position) == EMPTY_LIST_VIEW_TYPE) {
            ((EmptyListViewHolder) holder).bind();
        } else {
            ((ReviewViewHolder) holder).bind(mReviewList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // add title if needed
        if (!mReviewList.isEmpty()) {
            // For example, three reviews give four rows: the title plus one per review. An empty
            // list gives one row, the empty-list view.
            return 1 + mReviewList.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // First position holds the title, or the empty-list view when there are no reviews
            if (mReviewList.isEmpty()) {
                return EMPTY_LIST_VIEW_TYPE;
            } else {
                return TITLE_VIEW_TYPE;
            }
        } else {
            return REVIEW_VIEW_TYPE;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;
        private TextView mTitleTextView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
            mTitleTextView = mLayout.findViewById(R.id.item_review_title_text_view);
        }

        public void bind() {
            // getString resolves the id set by setupTitle through the row's own context.
            mTitleTextView.setText(mLayout.getContext().getString(mTitleStringRes));
        }
    }

    public class EmptyListViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;
        private TextView mDescriptionTextView;

        public EmptyListViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
            mDescriptionTextView = mLayout.findViewById(R.id.item_review_empty_list_description_text_view);
        }

        public void bind() {
            // getText, unlike getString, keeps any styling in the resource.
            mDescriptionTextView.setText(mLayout.getContext().getText(mEmptyListDescriptionStringRes));
        }
    }

    /**
     * Keeps the bound review so swipe handling can read back, through getItem, the review this row
     * currently shows.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder implements SwipeItem<String> {

        private ConstraintLayout mLayout;
        private TextView mReviewTextView;
        private String mReview;

        public ReviewViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
            mReviewTextView = mLayout.findViewById(R.id.item_review_text_view);
        }

        public void bind(String review) {
            mReview = review;
            mReviewTextView.setText(review);
        }

        @Override
        public String getItem() {
            return mReview;
        }
    }

    /**
     * Listener type passed through the builder. It declares no callbacks, and the adapter creates
     * a default instance when none is set.
     */
    public static class ActionsListener {

    }

    /**
     * Each setter writes straight into the single adapter created by the public constructor and
     * returns the builder for chaining, so build returns that same instance every time it is
     * called.
     */
    public static final class Builder {

        private ReviewAdapter mInstance;

        private Builder() {
            mInstance = null;
        }

        public Builder(List<String> reviewList) {
            mInstance = new ReviewAdapter();
            // Because of this copy, the row count depends only on the list as it was when the
            // builder was made.
            mInstance.mReviewList = new ArrayList<>(reviewList);
        }

        public ReviewAdapter build() {
            return mInstance;
        }

        public Builder setActionsListener(ActionsListener actionsListener) {
            mInstance.mActionsListener = actionsListener;
            return this;
        }

        public Builder setupTitle(int titleStringRes) {
            mInstance.mTitleStringRes = titleStringRes;
            return this;
        }

        public Builder setupEmptyList(int emptyListDescriptionStringRes) {
            mInstance.mEmptyListDescriptionStringRes = emptyListDescriptionStringRes;
            return this;
        }
    }
}
