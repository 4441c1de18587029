// Stand-in for an AdMob SDK internal (obfuscated "ajw"): a second listener kind an ad listener may also be.
package com.google.android.gms.internal;

public interface ajw {
}
