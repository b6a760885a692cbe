/*
 * Feeds a RecyclerView with phone entries in three modes: search history, incoming-call history
 * and blocklist. The Builder copies the caller's list, and build turns it into a flat row list
 * that mixes String date labels with CallInfo entries. History modes put a date label before each
 * run of neighbouring entries that share a label, and the blocklist mode adds none. Adapter
 * positions map onto that list with a one-row shift for the title row that history modes show,
 * while an empty list shows a single empty-list row instead. Clicks go to an ActionsListener, and
 * remove drops rows from the shown list.
 */
package spam.blocker.app.presentation.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import model.CallInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dates.DateFormatter;

import spam.blocker.app.R;
import spam.blocker.app.presentation.views.swipe_delete.SwipeItem;

public class PhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TITLE_VIEW_TYPE = 0;
    private static final int EMPTY_LIST_VIEW_TYPE = 1;
    private static final int DATE_VIEW_TYPE = 2;
    private static final int PHONE_VIEW_TYPE = 3;
    
    public enum ShowType {
        SEARCH_HISTORY,
        INCOMING_CALL_HISTORY,
        BLOCKLIST,
    }
    
    /**
     * Handle the clicks on list items
     */
    public static class ActionsListener {
        public void onItemClick(CallInfo item) {}
        public void onTitleActionClick() {}
        public void onExtraActionClick() {}
        public void onEmptyListActionClick() {}
    }
    
    /**
     * Copy of the list given to the Builder, read only by build.
     */
    private List<CallInfo> mPhoneList;
    /**
     * Rows in display order, made of String date labels and CallInfo entries. It is null until
     * build runs, so every other method needs build first.
     */
    private List<? super Object> mItemList;
    /**
     * Resource ids, where 0 means not set. The title action shows only when both the icon id and
     * the text id are non-zero.
     */
    private int mTitleStringRes = 0;
    private int mActionIconRes = 0;
    private int mActionStringRes = 0;
    private int mEmptyListDescriptionStringRes = 0;
    /**
     * Starts as a no-op listener, so clicks before setActionsListener do nothing.
     */
    private ActionsListener mActionsListener = new ActionsListener();
    private ShowType mCurrentShowType = ShowType.SEARCH_HISTORY;

    /**
     * Only the Builder constructs the adapter.
     */
    private PhoneAdapter() {
        // Do nothing here
    }

    @Override
    public int getItemCount() {
        // An empty list gives one empty-list row. History modes add the title row at position 0,
        // so the rows [label, call, call] give a count of 4. The blocklist has no title row and
        // shows its rows one to one.
        if (mItemList.isEmpty()) {
            return 1;
        }
        else if (mCurrentShowType != ShowType.BLOCKLIST) {
            return mItemList.size() + 1;
        }
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the empty-list row when there are no rows and the title row in history
        // modes. In the blocklist it is the first row itself, either a date label or an entry.
        if (position == 0) {
            if (mItemList.isEmpty()) {
                return EMPTY_LIST_VIEW_TYPE;
            }
            else if (mCurrentShowType != ShowType.BLOCKLIST) {
                return TITLE_VIEW_TYPE;
            }
            else if (!(mItemList.get(position) instanceof CallInfo)) {
                return DATE_VIEW_TYPE;
            }
        }
        else if (!(mItemList.get(position - 1) instanceof CallInfo)) {
            return DATE_VIEW_TYPE;
        }
        return PHONE_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // History modes read row position - 1 to skip the title, and the blocklist reads row
        // position. For example, in a history with rows [label, call], position 2 binds the call
        // at row 1.
        if (getItemViewType(position) == TITLE_VIEW_TYPE) {
            ((TitleViewHolder)holder).bind();
        }
        else if (getItemViewType(position) == EMPTY_LIST_VIEW_TYPE) {
            ((EmptyListViewHolder)holder).bind();
        }
        else if (getItemViewType(position) == DATE_VIEW_TYPE) {
            ((DateViewHolder)holder).bind((String) mItemList.get(mCurrentShowType != ShowType.BLOCKLIST ? (position - 1) : position));
        }
        else {
            ((PhoneViewHolder)holder).bind((CallInfo) mItemList.get(mCurrentShowType != ShowType.BLOCKLIST ? (position - 1) : position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout without attaching it, because RecyclerView adds
        // the view itself.
        if (viewType == TITLE_VIEW_TYPE) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_phone_title, parent, false);
            return new TitleViewHolder(view);
        }
        else if (viewType == EMPTY_LIST_VIEW_TYPE) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_phone_empty_list, parent, false);
            return new EmptyListViewHolder(view);
        }
        else if (viewType == DATE_VIEW_TYPE) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_phone_date, parent, false);
            return new DateViewHolder(view);
        }
        else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_phone, parent, false);
            return new PhoneViewHolder(view);
        }
    }
    
    /**
     * Removes the item from the shown rows only; the copied source list keeps it. All rows are
     * redrawn. A date label left with no entry beneath it goes too, so removing the last entry
     * turns the list into the empty-list row.
     */
    public void remove(CallInfo item) {
        // The index is taken before removal, so afterwards it points at the row that followed the
        // item. For example, with rows [A, c1, B, c2], removing c2 gives index 3 and leaves [A,
        // c1, B]. The index then equals the size and row 2 is a label, so B goes too, leaving [A,
        // c1]. An item not in the list gives index -1 and changes nothing.
        int index = mItemList.indexOf(item);
        mItemList.remove(item);
        if (index > 0 && !(mItemList.get(index - 1) instanceof CallInfo)
                && (index == mItemList.size() || !(mItemList.get(index) instanceof CallInfo))) {
            mItemList.remove(index - 1);
        }
        // Redraws every row, because the title offset and the label removal can shift several
        // positions at once.
        notifyDataSetChanged();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        // Main layout
        private ConstraintLayout mLayout;

        // Inside layout
        private TextView mTitleTextView;
        private ConstraintLayout mActionLayout;
        private ImageView mActionImageView;
        private TextView mActionTextView;

        public TitleViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;

            mTitleTextView = mLayout.findViewById(R.id.item_phone_title_text_view);
            mActionLayout = mLayout.findViewById(R.id.item_phone_title_action_layout);
            mActionImageView = mLayout.findViewById(R.id.item_phone_title_action_image_view);
            mActionTextView = mLayout.findViewById(R.id.item_phone_title_action_text_view);
        }

        public void bind() {
            // A title id of 0 is not a resource, so history lists need setupTitle before the title
            // row binds.
            mTitleTextView.setText(mLayout.getContext().getString(mTitleStringRes));

            if (mActionIconRes != 0 && mActionStringRes != 0) {
                mActionImageView.setImageResource(mActionIconRes);
                mActionTextView.setText(mLayout.getContext().getString(mActionStringRes));
                mActionLayout.setVisibility(View.VISIBLE);
            }
            else {
                mActionLayout.setVisibility(View.GONE);
            }
            // The listener is set again on every bind. It calls the adapter-wide listener and
            // needs no row data.
            mActionLayout.setOnClickListener(view -> onActionClick(this, view));
        }

        public static void onActionClick(TitleViewHolder parent, View view) {
            parent.handleActionClick(view);
        }
        private void handleActionClick(View view) {
            mActionsListener.onTitleActionClick();
        }
    }
    
    public class EmptyListViewHolder extends RecyclerView.ViewHolder {

        // Main layout
        private ConstraintLayout mLayout;

        // Inside layout
        private TextView mDescriptionTextView;

        public EmptyListViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;

            mDescriptionTextView = mLayout.findViewById(R.id.item_phone_empty_list_description_text_view);
        }

        public void bind() {
            // getText keeps any styling in the description resource. The whole row is the click
            // target.
            mDescriptionTextView.setText(mLayout.getContext().getText(mEmptyListDescriptionStringRes));
            mLayout.setOnClickListener(v -> mActionsListener.onEmptyListActionClick());
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        // Main layout
        private ConstraintLayout mLayout;

        // Inside layout
        private TextView mDateTextView;

        public DateViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;

            mDateTextView = mLayout.findViewById(R.id.item_phone_date_text_view);
        }

        public void bind(String date) {
            mDateTextView.setText(date);
        }
    }

    public class PhoneViewHolder extends RecyclerView.ViewHolder implements SwipeItem<CallInfo> {

        // Main layout
        private ConstraintLayout mLayout;
        
        // Inside layout
        private ImageView mSpamTypeImageView;
        private TextView mPhoneNumberTextView;
        private TextView mDescriptionTextView;
        private ImageView mReviewsImageView;
        private TextView mReviewsCountTextView;

        // Current item
        private CallInfo mPhone;
        
        public PhoneViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;
            
            mSpamTypeImageView = mLayout.findViewById(R.id.item_phone_spam_type_image_view);
            mPhoneNumberTextView = mLayout.findViewById(R.id.item_phone_number_text_view);
            mDescriptionTextView = mLayout.findViewById(R.id.item_phone_description_text_view);
            mReviewsImageView = mLayout.findViewById(R.id.item_phone_reviews_image_view);
            mReviewsCountTextView = mLayout.findViewById(R.id.item_phone_reviews_count_text_view);
        }

        public void bind(CallInfo phone) {
            // Kept so that clicks and getItem report the entry currently bound, since holders are
            // reused for other rows.
            mPhone = phone;
            
            mPhoneNumberTextView.setText(phone.phoneNumber);

            switch (mCurrentShowType) {
                case BLOCKLIST:
                    // Blocklist rows show the entry's date as day, month, year and time, or the
                    // current time when the date is null. The review info is hidden.
                    mDescriptionTextView.setText(new SimpleDateFormat("dd MMM yyyy HH:mm").format(
                            mPhone.date != null ? mPhone.date : new Date()));
                    mReviewsImageView.setVisibility(View.GONE);
                    mReviewsCountTextView.setVisibility(View.GONE);
                    break;
                case SEARCH_HISTORY:
                case INCOMING_CALL_HISTORY:
                    // History rows first say that the number is in the blocklist. Otherwise they
                    // show the description, or the no-info text when the description is null or
                    // empty.
                    mDescriptionTextView.setText(
                            mPhone.inBlocklist ? mLayout.getContext().getString(R.string.item_phone_description_in_blocklist)
                                    : (mPhone.description != null && !mPhone.description.isEmpty() ? mPhone.description : mLayout.getContext().getString(R.string.item_phone_description_no_info)));
                    // The review icon and count appear only for a positive count and are hidden
                    // otherwise, so a reused holder drops the state of an earlier row.
                    if (mPhone.reviewsCount > 0) {
                        mReviewsImageView.setVisibility(View.VISIBLE);
                        mReviewsCountTextView.setVisibility(View.VISIBLE);
                        mReviewsCountTextView.setText(mPhone.reviewsCount.toString());
                    }
                    else {
                        mReviewsImageView.setVisibility(View.GONE);
                        mReviewsCountTextView.setVisibility(View.GONE);
                    }
                    break;
            }
            
            // Picks the icon for the spam type, with one drawable for each of the four listed
            // values.
            switch (mPhone.spamType) {
                case POSITIVE:
                    mSpamTypeImageView.setImageResource(R.drawable.ic_spam_positive);
                    break;
                case NEGATIVE:
                    mSpamTypeImageView.setImageResource(R.drawable.ic_spam_negative);
                    break;
                case NEUTRAL:
                    mSpamTypeImageView.setImageResource(R.drawable.ic_spam_neutral);
                    break;
                case UNDEFINED:
                    mSpamTypeImageView.setImageResource(R.drawable.ic_spam_undefined);
                    break;
            }

            // Set again on every bind. The click reads mPhone at click time, so it follows the
            // holder's current entry.
            mLayout.setOnClickListener(view -> onLayoutClick(this, view));
        }

        public static void onLayoutClick(PhoneViewHolder parent, View view) {
            parent.handleItemClick(view);
        }
        private void handleItemClick(View view) {
            mActionsListener.onItemClick(mPhone);
        }

        @Override
        public CallInfo getItem() {
            return mPhone;
        }
    }

    public static final class Builder {

        private PhoneAdapter mInstance = null;
        private Context mContext;

        private Builder() {}

        /**
         * Creates the adapter at once and copies the list, so later changes to the caller's list
         * do not reach it.
         */
        public Builder(Context context, List<CallInfo> phoneList) {
            mInstance = new PhoneAdapter();
            mContext = context;
            mInstance.mPhoneList = new ArrayList<>(phoneList);
        }

        public Builder setupTitle(int titleStringRes) {
            return setupTitle(titleStringRes, 0, 0);
        }
        
        /**
         * Action icon and text ids of 0 hide the title action.
         */
        public Builder setupTitle(int titleStringRes, int actionIconRes, int actionStringRes) {
            mInstance.mTitleStringRes = titleStringRes;
            mInstance.mActionIconRes = actionIconRes;
            mInstance.mActionStringRes = actionStringRes;
            return this;
        }

        public Builder setupEmptyList(int descriptionStringRes) {
            mInstance.mEmptyListDescriptionStringRes = descriptionStringRes;
            return this;
        }

        public Builder setActionsListener(ActionsListener mActionsListener) {
            mInstance.mActionsListener = mActionsListener;
            return this;
        }

        public Builder setShowType(ShowType showType) {
            mInstance.mCurrentShowType = showType;
            return this;
        }

        public PhoneAdapter build() {
            // Builds a new row list on each call, on the same adapter instance.
            mInstance.mItemList = new ArrayList<>();

            for (int i = 0; i < mInstance.mPhoneList.size(); i++) {
                // In history modes a label goes before the first entry and before any entry whose
                // formatted date differs from the previous entry's. At i = 0 the row list is still
                // empty, so i - 1 is never read. For example, labels A, A, B give [A, c1, c2, B,
                // c3], while A, B, A give three labels because only neighbours are compared.
                if ((mInstance.mCurrentShowType == ShowType.SEARCH_HISTORY
                            || mInstance.mCurrentShowType == ShowType.INCOMING_CALL_HISTORY)
                        && (mInstance.mItemList.isEmpty()
                        || !DateFormatter.format(mContext, mInstance.mPhoneList.get(i - 1).date)
                        .equals(DateFormatter.format(mContext, mInstance.mPhoneList.get(i).date)))
                ) {
                    mInstance.mItemList.add(DateFormatter.format(mContext, mInstance.mPhoneList.get(i).date));
                }
                mInstance.mItemList.add(mInstance.mPhoneList.get(i));
            }

            return mInstance;
        }
    }
}
