// Stand-in for the support library's AppCompatActivity: a plain framework Activity whose
// "support" action bar is the framework one (a Toolbar installed with setActionBar).
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Unlike the library's AppCompatActivity, it needs no AppCompat theme.
 */
public class AppCompatActivity extends Activity {

    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns a wrapper around the framework action bar, or null when the window has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            mSupportActionBar = null;
        } else if (mSupportActionBar == null || mSupportActionBar.wraps() != actionBar) {
            mSupportActionBar = new ActionBar(actionBar);
        }
        return mSupportActionBar;
    }
}
