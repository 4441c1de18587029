// Stand-in for the AdMob SDK's mediation network extras type (obfuscated "ads.mediation.b").
package com.google.android.gms.ads.mediation;

public interface b {
}
