/*
 * Gives each RecyclerView item the same offset on all four sides, taken from the value passed to
 * the constructor.
 */
package com.minovex.themelibrary.ui.skin;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing on every side of each item.
 */
public class SkinSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The offset is in pixels as given by the caller. No dp conversion happens here.
     */
    private final int mSpace;

    public SkinSpacingItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbours add up. With a space of 8, two adjacent items sit 16 apart, while
        // the list edges get only 8.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
