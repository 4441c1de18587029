// Stand-in for the AdMob SDK's custom event banner listener (obfuscated "ads.mediation.customevent.b").
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface b {
    /** Ad loaded, showing this view. */
    void a(View view);

    /** Ad clicked. */
    void a();

    /** Ad opened. */
    void b();

    /** Ad failed to load with this error code. */
    void a(int errorCode);
}
