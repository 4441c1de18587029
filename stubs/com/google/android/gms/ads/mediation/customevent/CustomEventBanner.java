// Stand-in for the AdMob SDK's com.google.android.gms.ads.mediation.customevent.CustomEventBanner.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

public interface CustomEventBanner {
    void onDestroy();

    void onPause();

    void onResume();

    void requestBannerAd(Context context, b listener, String serverParameter,
                         com.google.android.gms.ads.d adSize,
                         com.google.android.gms.ads.mediation.a mediationAdRequest, Bundle extras);
}
