package com.minovex.themelibrary.common.ui;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Common parent for the library's fragments; adds nothing beyond Fragment itself.
 */
public class BaseFragment extends Fragment {

    /**
     * Implemented by the hosting activity to hear from its fragments.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
