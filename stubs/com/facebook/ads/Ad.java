// Stand-in for the Facebook Audience Network Ad interface (not the real SDK): marks an ad.
package com.facebook.ads;

public interface Ad {
}
