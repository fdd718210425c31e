// Stand-in for the support library's PagerAdapter: supplies the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /**
     * Creates the page for the position, adds its view to the container and returns an object
     * that stands for the page (isViewFromObject ties the object to its view).
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Abstract here; the library's default throws UnsupportedOperationException.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
