// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: the ad object passed to listeners.
package com.facebook.ads;

public interface Ad {
}
