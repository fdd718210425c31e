package com.minovex.themelibrary.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.minovex.App;
import com.minovex.ads.AdsManagerNew;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.controller.AppBarWithTabController;
import com.minovex.themelibrary.ui.skin.SkinShowFragment;
import com.minovex.themelibrary.ui.skin.SkinStoreFragment;
import com.minovex.util.V;

/**
 * The skin screen: page 0 is the skin store, page 1 the lock-screen preview.
 */
public class CommonActivity extends BaseActivity {
    private ViewPager mViewPager;

    /**
     * Opens the skin screen; with no activity it starts from the application context in a new task.
     */
    public static void toSkinActivity(Activity activity) {
        // Without an activity this relies on App.mContext being set already.
        Context context = activity != null ? activity : App.mContext;
        Intent intent = new Intent(context, CommonActivity.class);
        if (activity == null) {
            // Android refuses to start an activity from a non-activity context unless it is given
            // this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a newly loaded ad config takes effect before the store asks for its ads
        AdsManagerNew.updateConfigIfNeed();
        setContentView(R.layout.activity_common);

        AppBarWithTabController appBarController = new AppBarWithTabController(this, V.get(this, R.id.app_bar));
        appBarController.setDisplayHomeAsUpEnabled(true);

        mViewPager = V.get(this, R.id.main_view_pager);
        // FragmentPagerAdapter asks getItem only for positions it holds no fragment for yet, so
        // each page is created once and then reused.
        mViewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the preview page, so getCount must stay in step
                // with this test.
                return position == 0 ? SkinStoreFragment.newInstance() : SkinShowFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    /**
     * Null until onCreate has run.
     */
    public ViewPager getMainViewPage() {
        return mViewPager;
    }
}
