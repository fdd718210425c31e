/*
 * Binds the toolbar found in the given app bar as the activity's support action bar. On devices
 * older than Lollipop it also inflates a shadow stub under the toolbar. setDisplayHomeAsUpEnabled
 * then works on that same action bar through the activity.
 */
package com.minovex.themelibrary.common.controller;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.ui.BaseActivity;
import com.minovex.util.V;

public class AppBarWithTabController {
	private Toolbar mToolbar;
	private BaseActivity mActivity;
	private ViewGroup mAppBar;

	public AppBarWithTabController(BaseActivity activity, ViewGroup appBar) {
		mActivity = activity;
		mAppBar = appBar;
		// With a null activity or app bar, setup is skipped and getToolbar returns null.
		if (mActivity != null && mAppBar != null) {
			init();
		}
	}

	private void init() {
		mToolbar = V.get(mAppBar, R.id.activity_toolbar);
		mActivity.setSupportActionBar(mToolbar);
		ActionBar ab = mActivity.getSupportActionBar();
		// The shadow is only added when setting the toolbar actually produced an action bar.
		if (ab != null) {
			// set the toolbar shadow for version below 5.0
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// inflate the shadow
				ViewStub stub = V.get(mAppBar, R.id.toolbar_shadow_stub);
				// A missing stub is skipped, so layouts without the shadow stub still work.
				if (stub != null)
					stub.inflate();
			}
		}
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	public void setDisplayHomeAsUpEnabled( boolean showHomeAsUp ) {
		ActionBar ab = mActivity.getSupportActionBar();
		if( ab != null ) {
			ab.setDisplayHomeAsUpEnabled( showHomeAsUp );
		}
	}
}
