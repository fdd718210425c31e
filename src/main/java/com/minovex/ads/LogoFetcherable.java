/*
 * Contract for loading a brand logo into a given image view.
 */
package com.minovex.ads;

import android.widget.ImageView;

public interface LogoFetcherable {
    void fetchAndSetLogo(final ImageView imgBrand);
}
