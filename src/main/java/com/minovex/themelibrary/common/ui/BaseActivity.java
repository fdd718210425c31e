/*
 * Base AppCompat activity. It updates titles on the support action bar when one exists, finishes
 * on the Up/home item, and accepts fragment interactions with an empty callback.
 */
package com.minovex.themelibrary.common.ui;

import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.minovex.themelibrary.common.controller.AppBarWithTabController;

public class BaseActivity extends AppCompatActivity implements BaseFragment.OnFragmentInteractionListener {
	private AppBarWithTabController mAppBarController;

	public void resetTitle(int resId) {
		resetTitle(getString(resId));
	}

	public void resetTitle(String s) {
		ActionBar ab = getSupportActionBar();
		// With no support action bar set, the plain activity title is used instead.
		if (ab == null) {
			setTitle(s);
		} else {
			ab.setTitle(s);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Returning true consumes the home click, so the superclass does not handle it again.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}
}
