// Stand-in for the support library's RecyclerView: a vertically scrolling list built on ScrollView.
// Every item gets a view holder (no recycling while scrolling); items are placed in rows by the
// layout manager, and scroll listeners hear of scrolling and of the scroll coming to rest.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** The scroll counts as at rest once it has not moved for this long. */
    private static final long IDLE_DELAY_MS = 100;

    private final LinearLayout mContent;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State();
    private Adapter<?> mAdapter;
    private LayoutManager mLayoutManager;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mTouching;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // While the finger is down the touch-up schedules the check again.
            if (!mTouching) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        addView(mContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        // Holders belong to the adapter that made them.
        mHolders.clear();
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (mLayoutManager != null) {
            mLayoutManager.mRecyclerView = null;
        }
        mLayoutManager = layoutManager;
        if (layoutManager != null) {
            // A manager already used by another list is taken over here; the library throws
            // IllegalArgumentException.
            layoutManager.mRecyclerView = this;
        }
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        layoutItems();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /**
     * Brings the holders in line with the adapter and lays them out again. A holder is kept for a
     * position whose view type is unchanged (it is only bound again); holders left over are reused
     * for other positions of their type, and new ones are created only where none is left.
     */
    void rebuild() {
        if (mAdapter == null || mLayoutManager == null) {
            mHolders.clear();
            layoutItems();
            return;
        }
        int count = mAdapter.getItemCount();
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = mAdapter.getItemViewType(i);
        }
        ViewHolder[] holders = new ViewHolder[count];
        List<ViewHolder> spare = new ArrayList<>();
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            if (i < count && holder.mItemViewType == types[i]) {
                holders[i] = holder;
            } else {
                spare.add(holder);
            }
        }
        for (int i = 0; i < count; i++) {
            if (holders[i] == null) {
                holders[i] = takeSpare(spare, types[i]);
            }
            if (holders[i] == null) {
                holders[i] = createHolder(types[i]);
            }
        }
        mHolders.clear();
        for (int i = 0; i < count; i++) {
            mHolders.add(holders[i]);
            bind(holders[i], i);
        }
        layoutItems();
    }

    private static ViewHolder takeSpare(List<ViewHolder> spare, int viewType) {
        for (int i = 0; i < spare.size(); i++) {
            if (spare.get(i).mItemViewType == viewType) {
                return spare.remove(i);
            }
        }
        return null;
    }

    private ViewHolder createHolder(int viewType) {
        // The list itself is the parent, so inflating with attachToRoot=false gets layout params.
        ViewHolder holder = mAdapter.onCreateViewHolder(this, viewType);
        if (holder == null) {
            throw new IllegalStateException("onCreateViewHolder returned null for view type " + viewType);
        }
        holder.mItemViewType = viewType;
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        ((Adapter<ViewHolder>) mAdapter).onBindViewHolder(holder, position);
    }

    /**
     * Puts the holders' views into rows: the layout manager gives the number of columns and each
     * item's span; an item that does not fit in what is left of a row starts a new one. Each item
     * sits in a cell as wide as its share of the row, padded by the decorations' offsets.
     */
    private void layoutItems() {
        mContent.removeAllViews();
        for (ViewHolder holder : mHolders) {
            ViewParent parent = holder.itemView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(holder.itemView);
            }
        }
        if (mLayoutManager == null) {
            return;
        }
        int columns = Math.max(1, mLayoutManager.columns());
        LinearLayout row = null;
        int used = 0;
        Rect offsets = new Rect();
        Rect total = new Rect();
        for (int i = 0; i < mHolders.size(); i++) {
            View itemView = mHolders.get(i).itemView;
            // Clamped to 1..columns; the library throws IllegalArgumentException for a span wider
            // than the span count.
            int span = Math.max(1, Math.min(columns, mLayoutManager.spanOf(i)));
            if (row == null || used + span > columns) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setBaselineAligned(false);
                row.setWeightSum(columns);
                mContent.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                used = 0;
            }
            total.setEmpty();
            for (ItemDecoration decoration : mDecorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, itemView, this, mState);
                total.left += offsets.left;
                total.top += offsets.top;
                total.right += offsets.right;
                total.bottom += offsets.bottom;
            }
            FrameLayout cell = new FrameLayout(getContext());
            cell.setPadding(total.left, total.top, total.right, total.bottom);
            if (itemView.getLayoutParams() == null) {
                cell.addView(itemView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                cell.addView(itemView);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, span));
            used += span;
        }
    }

    /**
     * The last position whose item's top lies above the bottom of the visible area, from the last
     * layout and the current scroll position; -1 when nothing has been laid out.
     */
    int findLastVisiblePosition() {
        int visibleBottom = getScrollY() + getHeight() - getPaddingBottom();
        int last = -1;
        for (int i = 0; i < mHolders.size(); i++) {
            int top = 0;
            boolean laidOut = true;
            View view = mHolders.get(i).itemView;
            while (view != this && view != null) {
                laidOut &= view.isLaidOut();
                top += view.getTop();
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
            if (view == this && laidOut && top < visibleBottom) {
                last = i;
            }
        }
        return last;
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        setScrollState(mTouching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING);
        // Only a scroll calls onScrolled here; the library also calls it with 0, 0 after a layout.
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, IDLE_DELAY_MS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            if (mScrollState != SCROLL_STATE_IDLE) {
                removeCallbacks(mIdleCheck);
                postDelayed(mIdleCheck, IDLE_DELAY_MS);
            }
        }
        return handled;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Makes the attached RecyclerView rebuild its items at once.
         */
        public final void notifyDataSetChanged() {
            // The library's version only requests a layout; here the holders are bound before this
            // returns.
            if (mRecyclerView != null) {
                mRecyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Decides how items are put into rows: the number of columns and how many columns each item
     * takes. The default is one item per row.
     */
    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;

        int columns() {
            return 1;
        }

        int spanOf(int position) {
            return 1;
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }
}
