// Stand-in for the support library's FragmentActivity: empty; it exists only so that Glide's
// Glide.with(FragmentActivity) overload compiles. The app's activities do not extend it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
