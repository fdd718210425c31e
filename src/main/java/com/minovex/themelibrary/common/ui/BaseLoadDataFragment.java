package com.minovex.themelibrary.common.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.controller.NetworkStateController;
import com.minovex.util.V;

/**
 * A simple RecyclerView fragment that has one shared refresh view，
 * binding recyclerView with refresh listen and state change handle function
 */

public abstract class BaseLoadDataFragment extends BaseFragment {
    protected View mRootView;

    private NetworkStateController mNetworkStateController; //A shared refresh view controller

    protected RecyclerView mRecyclerView; //Composited recyclerView

    private boolean mIsLoading; //Loading state

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the controller must exist before the first request, because
        // handleRequestFirstPageData calls showLoading() on it.
        mRootView = initView(inflater, container);
        initNetworkController();
        handleRequestFirstPageData();
        return mRootView;
    }

    /**
     * Initialize the refresh view controller
     */
    private void initNetworkController(){
        // The subclass layout must contain network_indicator holding both child views, or
        // showLoading() throws during onCreateView.
        View networkView = V.get( mRootView, R.id.network_indicator );
        mNetworkStateController = new NetworkStateController( networkView );
        mNetworkStateController.setOnRetryClickListener( new NetworkStateController.OnRetryClickListener() {
            @Override
            public void onRetry() {
                handleRequestFirstPageData();
            }
        } );
        mNetworkStateController.setNetworkRetryTextColor( Color.BLACK );
    }

    /**
     * Request first page data, if on loading, no do anything
     */
    protected final void handleRequestFirstPageData(){
        // mIsLoading serializes requests; a retry click or scroll while one is in flight is
        // ignored until handleRequestComplete clears it.
        if(!mIsLoading) {
            mIsLoading = true;
            // This shows the spinner without checking connectivity; the retry view appears only
            // when the subclass reports failure.
            mNetworkStateController.showLoading();
            onRequestFirstPageData();
        }
    }

    /**
     * Request next page data, if on loading, no do anything
     */
    protected final void handleRequestNextPageData(){
        if (!mIsLoading) {
            mIsLoading = true;
            onRequestNextPageData();
        }
    }

    /**
     * Set recyclerView and bind with scroll listen
     * @param recyclerView composited recyclerView
     */
    public void setRecyclerView( RecyclerView recyclerView){
        // Each call adds another scroll listener, so setting the same view twice triggers paging
        // checks twice.
        mRecyclerView = recyclerView;
        if(mRecyclerView != null){
            mRecyclerView.addOnScrollListener( new NextPageScrollListener() );
        }
    }

    /**
     * Ask the fragment whether has more data,
     * checked when the scroll arrives at the bottom of recyclerView
     * @return true有 false没有
     */
    protected boolean hasMore(){
        return false;
    }

    /**
     * After network request data completed, call this method
     * @param showRetry show retry view or hide retry view
     */
    protected final void handleRequestComplete(boolean showRetry){
        // Subclasses must call this on both success and failure, otherwise mIsLoading stays true
        // and no further request starts.
        mIsLoading = false;

        if(mNetworkStateController != null) {
            // Hiding first and then showing retry with no snackbar gives a bare retry view,
            // because showRetry makes the container visible again.
            mNetworkStateController.showLoading( false );

            if (showRetry) {
                mNetworkStateController.showRetry( false );
            }
        }
    }

    /**
     * Create shared refresh view, sub classes must has recyclerView
     * @param inflater layout inflater
     * @param container parent view
     * @return root view
     */
    protected abstract View initView( LayoutInflater inflater, ViewGroup container );

    /**
     * Interface for ask sub class request first page data
     */
    protected abstract void onRequestFirstPageData();

    /**
     * Interface for ask sub class request next page data
     */
    protected void onRequestNextPageData(){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views because the fragment may outlive its view; a late
        // handleRequestComplete then only resets the flag.
        if(mNetworkStateController != null){
            mNetworkStateController.clearController();
            mNetworkStateController = null;
        }
    }

    private Snackbar mSnackbar;
    /**
     * Show a message in a snackbar; only one snackbar is shown at a time
     * @param message text to show
     */
    public void showMessage(String message){
        // While one snackbar is showing, further messages are dropped rather than queued.
        if (mSnackbar == null) {
            mSnackbar = Snackbar.make( mRootView, message, Snackbar.LENGTH_LONG );
            mSnackbar.setCallback( new Snackbar.Callback(){
                @Override
                public void onDismissed( Snackbar snackbar, int event ){
                    // Clearing the reference on any dismissal lets the next message create a new
                    // snackbar.
                    mSnackbar = null;
                }
            } );
            mSnackbar.setAction( getString( R.string.ok_upper ), new View.OnClickListener(){

                @Override
                public void onClick( View v ){
                    mSnackbar.dismiss();
                }
            } );
            mSnackbar.show();
        }
    }

    /**
     * Scroll listener handle next request
     */
    private class NextPageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Paging triggers only when scrolling stops, nothing is loading, hasMore is true and
            // the very last item is visible; for example, with 20 items the last visible position
            // must be 19.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mIsLoading && hasMore()) {
                // Assumes a LinearLayoutManager and a set adapter; anything else throws here.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == (totalItemCount - 1)) {
                    handleRequestNextPageData();
                }
            }
        }
    }
}
