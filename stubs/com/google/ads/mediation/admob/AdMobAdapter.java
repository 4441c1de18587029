// Stand-in for the AdMob SDK's com.google.ads.mediation.admob.AdMobAdapter: the key of AdMob's own request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter implements com.google.android.gms.ads.mediation.b {
}
