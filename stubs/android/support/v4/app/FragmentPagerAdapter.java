// Stand-in for the support library's FragmentPagerAdapter: each page is a fragment, added to the
// ViewPager (the container, which needs an id) through the framework FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Adds the page's fragment to the container at once; a fragment already known under the
     * page's tag (for example one restored with the activity) is reused instead.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag is built from the position; the library builds it from getItemId(position),
        // which defaults to the position.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            mFragmentManager.beginTransaction()
                    .add(container.getId(), fragment, tag)
                    .commitNowAllowingStateLoss();
        } else if (fragment.isDetached()) {
            mFragmentManager.beginTransaction().attach(fragment).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentManager.beginTransaction()
                .detach((android.app.Fragment) object)
                .commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
