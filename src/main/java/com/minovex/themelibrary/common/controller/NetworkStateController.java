package com.minovex.themelibrary.common.controller;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.minovex.App;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.util.NetWorkUtil;
import com.minovex.util.V;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Network state view controller
 * Including loading state view and retry view
 */
public class NetworkStateController {
    private View mLayout;//The root view of controller
    private AVLoadingIndicatorView mNetworkLoading;//Loading indicator
    private TextView mNetworkRetry;//Retry hint text view
    private OnRetryClickListener mOnRetryClickListener;//Retry click listener

    /**
     * A null container leaves every view null, so validate fails and showLoading(boolean) becomes
     * a no-op returning -1.
     */
    public NetworkStateController(View networkContain){
        if(networkContain == null){
            return;
        }

        mLayout = networkContain;
        mNetworkRetry = V.get(networkContain, R.id.network_retry);
        mNetworkLoading = V.get(networkContain, R.id.network_loading);
        initFunc();
    }

    /**
     * Control the loading state and retry state depend on the current network state
     * @param show show or hide network state view
     * @return -1 if controller is not valid or the view is hidden, 0 if current network is disconnected, 1 if loading is shown
     */
    public int showLoading(boolean show){
        // Stays -1 on hide as well as on an invalid controller, so callers cannot tell the two
        // apart from the result.
        int ret = -1;
        if(validate()) {
            if (show) {
                // The network check happens only on show; with no connection the retry view and a
                // snackbar appear instead of the spinner.
                if (NetWorkUtil.isNetWorkConnected(App.mContext)) {
                    showLoading();
                    ret = 1;
                } else {
                    showRetry();
                    ret = 0;
                }
            } else {
                mLayout.setVisibility(View.GONE);
            }
        }
        return ret;
    }

    /**
     * Set the color of the retry hint
     * @param color color value
     */
    public void setNetworkRetryTextColor(int color){
        if(mNetworkRetry != null){
            mNetworkRetry.setTextColor( color );
        }
    }

    /**
     * Show loading state
     */
    public void showLoading(){
        // Unlike showLoading(boolean), this skips validate and throws if any view is missing or
        // after clearController.
        mLayout.setVisibility(View.VISIBLE);
        mNetworkLoading.setVisibility(View.VISIBLE);
        mNetworkRetry.setVisibility(View.GONE);
    }

    /**
     * Show retry state with default message
     */
    public void showRetry(){
        showRetry(true);
    }

    /**
     * Show retry state
     * @param showMessage whether to show the network error message
     */
    public void showRetry(boolean showMessage){
        // Also unchecked; the layout must be visible too, since hiding earlier sets the whole
        // container to GONE.
        mLayout.setVisibility(View.VISIBLE);
        mNetworkLoading.setVisibility(View.GONE);
        mNetworkRetry.setVisibility(View.VISIBLE);
        if(showMessage) {
            Snackbar.make(mLayout, App.mContext.getString(R.string.network_error_message), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Set retry click listener
     * @param listener called when the retry view is clicked
     */
    public void setOnRetryClickListener( OnRetryClickListener listener ){
        mOnRetryClickListener = listener;
    }

    /**
     * Controller functions initialization
     */
    private void initFunc(){
        // The click listener is attached once, but reads the current field, so a listener set
        // later still gets clicks.
        if(validate()){
            mNetworkRetry.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnRetryClickListener != null){
                        mOnRetryClickListener.onRetry();
                    }
                }
            } );
        }
    }

    /**
     * Check if the controller can work
     * @return true if all views are present
     */
    private boolean validate(){
        return mLayout != null && mNetworkRetry != null && mNetworkLoading != null;
    }

    /**
     * After this call only showLoading(boolean) and setNetworkRetryTextColor stay safe; the other
     * show methods throw.
     */
    public void clearController(){
        mLayout = null;
        mNetworkLoading = null;
        mOnRetryClickListener = null;
        mNetworkRetry = null;
    }

    public interface OnRetryClickListener{
        public void onRetry();
    }

}
