// Stand-in for the support library's LinearLayoutManager: one item per row in a vertical list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    private int mOrientation = OrientationHelper.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Kept for callers; the list is always laid out vertically.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * The last adapter position whose item's top lies above the bottom of the visible area, or -1
     * when there is none (no items, not attached or not laid out yet).
     */
    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? -1 : mRecyclerView.findLastVisiblePosition();
    }
}
