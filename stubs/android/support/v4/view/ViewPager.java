// Stand-in for the support library's ViewPager: shows one full-size page at a time. Pages are laid
// out side by side horizontally and the pager scrolls to the current one; a horizontal swipe
// moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    private PagerAdapter mAdapter;
    private Object[] mItems = new Object[0];
    private int mCurItem;

    private final int mTouchSlop;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Instantiates every page of the adapter at once and shows the first one. Page views may be
     * added to the pager later (fragments add theirs when their view is created); each child is
     * matched to its page at layout time through isViewFromObject.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.length; i++) {
                mAdapter.destroyItem(this, i, mItems[i]);
            }
        }
        mAdapter = adapter;
        mItems = new Object[0];
        mCurItem = 0;
        if (adapter != null) {
            // Every page is instantiated here, up front. The support library's ViewPager creates
            // only the current page and its neighbours within the offscreen page limit, which is
            // one on each side by default, and destroys pages as they move out of that range.
            mItems = new Object[adapter.getCount()];
            for (int i = 0; i < mItems.length; i++) {
                mItems[i] = adapter.instantiateItem(this, i);
            }
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mItems.length == 0) {
            return;
        }
        mCurItem = Math.max(0, Math.min(item, mItems.length - 1));
        // The pager jumps straight to the page. The library's setCurrentItem(int) animates the
        // scroll once the pager has had its first layout.
        scrollTo(mCurItem * getWidth(), 0);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    private int pageOf(View child) {
        for (int i = 0; i < mItems.length; i++) {
            if (mAdapter.isViewFromObject(child, mItems[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int pageWidth = width - getPaddingLeft() - getPaddingRight();
        int pageHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = pageOf(child);
            if (page < 0) {
                // Not one of the adapter's pages: it gets no room.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + page * width;
            child.layout(left, getPaddingTop(), left + pageWidth, getPaddingTop() + pageHeight);
        }
        if (!mDragging) {
            scrollTo(mCurItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfSideways(ev);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mItems.length == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfSideways(ev);
                }
                if (mDragging) {
                    int maxScroll = (mItems.length - 1) * getWidth();
                    int x = mDownScrollX + (int) (mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    snapToPage();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setCurrentItem(mCurItem);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownScrollX = getScrollX();
        mDragging = false;
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * After a drag of more than a quarter page the next (or previous) page is shown, otherwise the
     * current one springs back. The move is immediate, without animation.
     */
    private void snapToPage() {
        int width = getWidth();
        int offset = getScrollX() - mCurItem * width;
        // Only how far the finger dragged decides the target page; the speed of a fling is
        // ignored. The library's ViewPager also takes the release velocity into account, so a
        // quick short swipe there can still turn the page.
        int target = mCurItem;
        if (offset > width / 4) {
            target++;
        } else if (offset < -width / 4) {
            target--;
        }
        setCurrentItem(target);
    }
}
