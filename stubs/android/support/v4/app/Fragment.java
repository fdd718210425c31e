// Stand-in for the support library's Fragment: the framework Fragment under the support name
// (getActivity, getContext, isAdded, getString and the lifecycle all come from it).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
