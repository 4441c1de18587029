// Stand-in for the AdMob SDK's mediation ad request (obfuscated "ads.mediation.a").
package com.google.android.gms.ads.mediation;

public interface a {
    /** The child-directed tag: 1 when the request is tagged for child-directed treatment, 0 when not, -1 unspecified. */
    int e();
}
