/*
 * Base adapter that supplies only a trailing loading footer. hasFootView decides everything: with
 * it set, getItemCount is 1 and that last position is the footer, otherwise the count is 0.
 * showLoadMore and hideLoadMore only flip the flag and do not notify the adapter, so callers must
 * trigger the refresh themselves.
 */
package com.minovex.themelibrary.common.ui;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minovex.themelibrary.R;

public class BaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type returned for the footer row; every other position reports -1.
     */
    protected final int TYPE_FOOT_VIEW = 9990;
    private boolean hasFootView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the footer yields a null holder here.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_FOOT_VIEW:
                viewHolder = new FootViewHolder( LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_foot_view, parent, false));
                break;
        }

        return viewHolder;
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_FOOT_VIEW:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // The footer layout's root must be an ImageView holding an AnimationDrawable, or
                // these casts fail. Each bind restarts the animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) footViewHolder.itemView).getDrawable();
                animationDrawable.start();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer shown, getItemCount is 1, so position 0 is the footer.
        if ( hasLoadMore() && position == (getItemCount() - 1)) {
            return TYPE_FOOT_VIEW;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return hasLoadMore() ? 1 : 0;
    }

    public void showLoadMore() {
        hasFootView = true;
    }

    public void hideLoadMore() {
        hasFootView = false;
    }

    public boolean hasLoadMore(){
        return hasFootView;
    }
}
